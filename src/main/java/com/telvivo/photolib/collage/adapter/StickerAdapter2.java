/*
 * Shows a fixed strip of ten sticker-category tiles. A tap either passes a folder path to
 * EditorFragment.loadStickerGroup or downloads that category's zip archive. onBindViewHolder draws
 * each tile from three things: a SharedPreferences key per category (non-null once its archive is
 * unpacked), a per-category downloading flag and selectedIndex. For positions 1 to 9 the tap
 * handler starts an OkGo request with a progress dialog. Its callbacks either unzip into
 * stickerDir, set the key, and select and load the folder, or reset that state on failure or
 * close. Each state change is followed by notifyDataSetChanged, so all tiles are redrawn from the
 * shared fields.
 */
package com.telvivo.photolib.collage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.UI.MarqueeTextView;
import com.base.common.UI.seekbar.NumberProgressBar;
import com.base.common.toast.ToastUtil;
import com.base.common.util.CodeUtils;
import com.base.common.utils.DownloadStats;
import com.base.common.utils.NetworkUtils;
import com.base.common.loading.RotateLoading;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.fragment.EditorFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * Position is the category index everywhere. It indexes tabIcons and downloadUrls, picks the case
 * in both the bind switch and the click switch, and tags the download request. These must stay
 * aligned, from position 1 (heart_love) to position 9 (stars), because nothing maps names to
 * indices except array order and case labels. There is a single view type, so every position uses
 * the same ViewHolder layout.
 */
public final class StickerAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Asset path for the tile at position 0, which never downloads. Its only element is the
     * initial selectedPath and the path given to loadStickerGroup from the position-0 branch. That
     * branch indexes it by position, which is always 0 there.
     */
    public static final String[] watermarkPaths = {
            "stickers/watermark"};
    public static final String[] previewFileNames = {
            "emoji_00.png",
            "people_00.png"};

    /**
     * One drawable per tile, in the same order as downloadUrls and the switch cases. Its length of
     * ten is the item count. An icon added here without matching cases would bind only its image,
     * keep whatever spinner and badge state a recycled holder had, and do nothing on tap. The same
     * drawables reappear as the dialog logos inside each download branch.
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_watermark,
            R.drawable.ic_tab_heart_love,
            R.drawable.ic_tab_diary_love,
            R.drawable.ic_tab_wave,
            R.drawable.ic_tab_emojis,
            R.drawable.ic_tab_face,
            R.drawable.ic_tab_glass,
            R.drawable.ic_tab_heart,
            R.drawable.ic_tab_shines,
            R.drawable.ic_tab_stars
    };

    /**
     * Prefix for every archive address, produced by CodeUtils.decode when the adapter is built.
     * downloadUrls appends a file name directly to it, so the decoded text must already end with
     * whatever separator the server paths need. Java runs field initialisers in textual order, so
     * this field must stay above downloadUrls. If the two were swapped, the array would be built
     * while this field is still null, and every entry would begin with the text "null".
     */
    private final String baseUrl = CodeUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrromf9i6KMZpyQ");
    /**
     * Indexed by adapter position and passed to OkGo.get from the click branches. Entry 0 is the
     * literal text "null" and is never requested, because the position-0 branch only loads
     * watermarkPaths[0]. Each of entries 1 to 9 ends in the same name as its category's preference
     * key, folder and saved zip. The array is public and its elements can be reassigned, so any
     * caller could replace an entry before a tap.
     */
    public String[] downloadUrls = {
            "null",
            baseUrl + "heart_love.zip",
            baseUrl + "diary_love.zip",
            baseUrl + "wave.zip",
            baseUrl + "emojis.zip",
            baseUrl + "face.zip",
            baseUrl + "glass.zip",
            baseUrl + "heart.zip",
            baseUrl + "shines.zip",
            baseUrl + "stars.zip"
    };

    /**
     * Root under the app's private files directory into which every archive is unpacked. A
     * category counts as present on disk when stickerDir/<key> exists, for example
     * stickerDir/heart_love. Downloaded zips are saved one level up in <files>/PhotoEditor, so
     * deleting them afterwards never touches the unpacked folders.
     */
    private final String stickerDir;
    /**
     * Built once from stickerDir and checked on every bind. When the whole Sticker directory is
     * absent, onBindViewHolder clears all nine preference keys so that no tile claims to be
     * downloaded.
     */
    private File stickerFolder;
    /**
     * Taken once at construction. It is used for the rest of the adapter's life for preference
     * reads and writes, dialogs, inflation, the network check and toasts. Only the DownloadStats
     * calls fetch fragment.getContext() again.
     */
    private Context context;
    /**
     * Receives loadStickerGroup(path, position) from taps and from successful downloads, and
     * serves as the lifecycle owner for the Glide icon loads.
     */
    private EditorFragment fragment;

    /**
     * One flag per downloadable category, in position order from 1 (heart_love) to 9 (stars). A
     * flag becomes true when a tap starts its request. It becomes false on success, on error, on
     * an unzip failure, when the dialog's close button is pressed, or when a tap finds the
     * category ready. onBindViewHolder reads it only while the category's key is null, to decide
     * whether the spinner keeps running after a rebind caused by any tile.
     */
    private boolean downloadingHeartLove;
    private boolean downloadingDiaryLove;
    private boolean downloadingWave;
    private boolean downloadingEmojis;
    private boolean downloadingFace;
    private boolean downloadingGlass;
    private boolean downloadingHeart;
    private boolean downloadingShines;
    private boolean downloadingStars;

    /**
     * Position drawn with the highlight background. It moves to the tapped position when a ready
     * tile is tapped or a download finishes unpacking. It returns to 0 when a download fails or
     * its dialog is closed. It is public and can be changed from outside, but tiles only show the
     * change after a rebind.
     */
    public int selectedIndex = 0;
    /**
     * Last path handed to loadStickerGroup, or the empty string after the same path was tapped a
     * second time. It starts equal to watermarkPaths[0] even though this adapter has not called
     * loadStickerGroup yet, which decides how the first tap on tile 0 behaves.
     */
    public String selectedPath = watermarkPaths[0];

    /**
     * The context from fragment.getContext() is used for preferences, files and dialogs, and its files
     * directory roots stickerDir. The fragment also receives the loadStickerGroup calls.
     */
    public StickerAdapter2(EditorFragment fragment) {
        this.fragment = fragment;
        // The fragment must already be attached: a null context here would make the next line
        // throw while building stickerDir.
        this.context = fragment.getContext();
        // For example, if getFilesDir() returns <files>, stickerDir becomes
        // <files>/PhotoEditor/Sticker, joined with the platform separator. The constructor creates
        // no directory; the unzip step writes into this path when an archive is unpacked.
        this.stickerDir = (context.getFilesDir() + File.separator + "PhotoEditor" + File.separator + "Sticker");
        this.stickerFolder = new File(stickerDir);
    }

    @Override
    public final int getItemCount() {
        // Always ten, the length of tabIcons, whatever archives are present. The bind and click
        // switches have cases for exactly positions 0 to 9.
        return tabIcons.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item its layout params from the
        // RecyclerView, while leaving the attaching to the RecyclerView itself.
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_sticker_type_item, parent, false);
        // Every position gets this same holder class, and onBindViewHolder casts back to it
        // without checking.
        return new ViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder is the only place this adapter creates
        // holders.
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Set on every bind, so each tile draws its icon centred and scaled down only when it is
        // larger than the view, whatever a recycled holder carried.
        viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            // Loading through the fragment ties the request to its lifecycle, and the placeholder
            // shows until the drawable resource is decoded. Any exception raised while starting
            // the load is swallowed, so the bind goes on to set the background and states. The
            // icon then keeps whatever it showed before.
            Glide.with(fragment).load(tabIcons[position]).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.sticker_place_holder_icon).into(viewHolder.icon);
        } catch (Exception e) {
        }

        // Both branches set a background because holders are reused. Without the reset to 0, a
        // holder moved from the selected position to another one would carry the highlight with
        // it.
        if (selectedIndex == position)
            viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_filter_item_bg_sticker);
        else {
            viewHolder.itemLayout.setBackgroundResource(0);
        }

        // Runs on each bind of any tile. When the Sticker root is missing, as before the first
        // archive has been unpacked, all nine keys are cleared so the switch below treats every
        // category as not downloaded. The spinner on the tile being bound is stopped and hidden
        // first. If that category is still downloading, the switch starts it again, so the final
        // state follows the flag.
        if ((stickerFolder != null) && (!stickerFolder.exists())) {
            viewHolder.progressBar.stop();
            viewHolder.progressBar.setVisibility(View.GONE);
            // Putting a null string removes the key. Each line opens its own editor and applies
            // asynchronously, but apply updates the in-memory preferences at once, so the reads in
            // the switch below already see the keys as absent.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart_love", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("diary_love", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wave", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).apply();
        }

        // Position 0 has nothing to download, so it never shows a spinner or badge. Positions 1 to
        // 9 follow one rule. If the key is present, both are hidden. If the key is absent, the
        // badge is shown and the spinner runs only while that category's flag is true. A position
        // outside 0 to 9 would match no case and keep a recycled holder's previous spinner and
        // badge.
        switch (position) {
            case 0:
                viewHolder.progressBar.stop();
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                break;
            case 1:
                // Only whether the stored value is null matters; the path saved there names a zip
                // that is deleted right after unpacking. The bind does not look at the folder,
                // while the tap handler also requires stickerDir/heart_love to exist. So with the
                // key set and the folder gone, the tile shows no badge, yet a tap downloads again.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("heart_love", null) != null)) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    // The badge is shown in both sub-cases below. After a rebind during a download
                    // it therefore sits beside the running spinner, whereas the tap that started
                    // the download hid it.
                    if (downloadingHeartLove) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressBar.stop();
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // Same three-way rule as position 1, driven by the diary_love key and
                // downloadingDiaryLove.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("diary_love", null) != null)) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingDiaryLove) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressBar.stop();
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // Position 3 reads the wave key and downloadingWave with the same rule.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("wave", null) != null)) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingWave) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.start();
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.progressBar.stop();
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // From position 4 on, start or stop is called before the visibility change instead
                // of after it. The resulting state is the same as for positions 1 to 3. This case
                // reads the emojis key and downloadingEmojis.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null) != null)) {
                    viewHolder.progressBar.stop();
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingEmojis) {
                        viewHolder.progressBar.start();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.stop();
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                // Position 5 reads the face key and downloadingFace.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("face", null) != null)) {
                    viewHolder.progressBar.stop();
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingFace) {
                        viewHolder.progressBar.start();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.stop();
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                // Position 6 reads the glass key and downloadingGlass.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null) != null)) {
                    viewHolder.progressBar.stop();
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingGlass) {
                        viewHolder.progressBar.start();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.stop();
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                // Position 7 reads the heart key and downloadingHeart. Preference keys match as
                // whole strings, so this is independent of heart_love at position 1.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null) != null)) {
                    viewHolder.progressBar.stop();
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingHeart) {
                        viewHolder.progressBar.start();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.stop();
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                // Position 8 reads the shines key and downloadingShines.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null) != null)) {
                    viewHolder.progressBar.stop();
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingShines) {
                        viewHolder.progressBar.start();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.stop();
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 9:
                // Position 9, the last index of tabIcons, reads the stars key and
                // downloadingStars.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null) != null)) {
                    viewHolder.progressBar.stop();
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (downloadingStars) {
                        viewHolder.progressBar.start();
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.progressBar.stop();
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                break;
        }

        // A new listener replaces the old one on every bind, capturing this bind's position and
        // holder. The download callbacks created inside it act on that holder object, not on
        // whichever view shows the position later. The notifyDataSetChanged calls they make redraw
        // all visible tiles from the shared fields. Only the icon gets a listener, so taps
        // elsewhere on the tile do nothing.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each case handles one category. There is no default, so a position beyond 9
                // would make the tap do nothing.
                switch (position) {
                    case 0:
                        // The highlight moves before the path toggle, so even a tap that only
                        // clears selectedPath leaves tile 0 highlighted.
                        selectedIndex = position;
                        notifyDataSetChanged();

                        String path = watermarkPaths[position];
                        // Toggle on the path. If it matches, selectedPath is cleared without
                        // calling the fragment; if it differs, the path is loaded and recorded.
                        // Traced from construction, selectedPath already equals
                        // "stickers/watermark". The first tap on tile 0 therefore only sets it to
                        // "", and the second tap calls loadStickerGroup("stickers/watermark", 0).
                        if (selectedPath.equals(path)) {
                            EditorFragment target = fragment;
                            selectedPath = "";
                        } else {
                            fragment.loadStickerGroup(path, position);
                            selectedPath = path;
                        }
                        break;
                    case 1:
                        // A category is ready only when its unpacked folder exists and its key is
                        // non-null. If either is missing, the tap goes to the download path when
                        // the network check passes, or to a toast when it does not.
                        String flag1 = PreferenceManager.getDefaultSharedPreferences(context).getString("heart_love", null);
                        final File folder1 = new File(stickerDir + File.separator + "heart_love");
                        if ((folder1.exists()) && (flag1 != null)) {
                            // The flag is cleared here even though the bind ignores it while the
                            // key is set. If the key were cleared later, a leftover true would
                            // bring back a running spinner.
                            downloadingHeartLove = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            // Same toggle as tile 0, but on the absolute folder path. A second tap
                            // on a loaded category clears selectedPath without reloading, and a
                            // third tap loads it again.
                            if (selectedPath.equals(folder1.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder1.getAbsolutePath(), position);
                                selectedPath = folder1.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // Set before any UI change, so rebinds caused by other tiles during
                            // this download keep this tile's spinner running through the bind
                            // switch.
                            downloadingHeartLove = true;

                            // Immediate feedback on this holder only. No rebind happens here, so
                            // other tiles stay as they are until the next notifyDataSetChanged.
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.start();
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            // Inflated without a parent because the Dialog becomes its container.
                            // The four views found below are captured by the callbacks and the
                            // close listener, which update the text and bar for this one download.
                            View v1 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo1 = (ImageView) v1.findViewById(R.id.logo);
                            ImageView close1 = (ImageView) v1.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v1.findViewById(R.id.content);
                            final NumberProgressBar numberBar1 = (NumberProgressBar) v1.findViewById(R.id.number_bar);

                            // The dialog logo repeats the tab icon of the same position; each
                            // later case sets its own drawable.
                            logo1.setImageResource(R.drawable.ic_tab_heart_love);

                            // A new Dialog for each download tap. It lives only in this branch's
                            // locals, so only the success path and the close listener below can
                            // dismiss it.
                            final Dialog dialog2 = new Dialog(context);
                            dialog2.setContentView(v1);
                            // Replaces the window's default background with a transparent one, so
                            // only the inflated layout draws.
                            dialog2.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            // Looks up the framework title divider by its fully qualified name.
                            // When no such view is found, the result is null and the colour step
                            // is skipped.
                            View divider2 = dialog2.findViewById(
                                    context.getResources().getIdentifier(
                                            "android:id/titleDivider", null,
                                            null));
                            if (divider2 != null)
                                divider2.setBackgroundColor(0);

                            // One-element arrays let the anonymous callback write the timestamps,
                            // since captured locals must be effectively final. For example, a
                            // start of 1000 and an end of 4500 record 3500 ms.
                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Taken just before the next statement queues a GET for
                            // downloadUrls[1], tagged with the position so that
                            // cancelTag(position) in onError and the close listener finds it. The
                            // FileCallback saves the body as heart_love.zip in
                            // <files>/PhotoEditor, one level above stickerDir. Its three overrides
                            // below handle progress, success and failure for this download alone.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "heart_love.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            // When the response is not successful, nothing below
                                            // runs: no timing, no unzip, no dismissal. The flag
                                            // then stays true until the close button resets it.
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                // Reports the elapsed milliseconds, reading the
                                                // fragment's context at callback time rather than
                                                // using the one captured at construction.
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                // Unpacking, marking, cleanup, selection and loading
                                                // share one try, so a throw at any step skips all
                                                // the later ones. An unzip failure, for example,
                                                // leaves the key unset, and the rebind in the catch
                                                // then shows the download badge again.
                                                try {
                                                    // Unpacks into stickerDir itself, not into a
                                                    // category folder. The archive has to supply the
                                                    // heart_love directory that the ready check and the
                                                    // load below point at.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);
                                                    // Written only after unzipFile returns. It stores
                                                    // the zip's path, which is deleted a few lines
                                                    // below, so every reader tests it for null only.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart_love", response.body().getAbsolutePath()).apply();

                                                    // Hides the spinner on the captured holder straight
                                                    // away. The rebind below would hide it too, since
                                                    // the key is now set.
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    viewHolder.progressBar.stop();
                                                    // The archive is deleted once unpacked. Only the
                                                    // folder under stickerDir remains, and the key is
                                                    // the only record that the download finished.
                                                    File file = response.body();
                                                    if ((file != null) && (file.exists()))
                                                        file.delete();
                                                    // The flag is cleared and the selection moved before
                                                    // the rebind, so the rebind draws this tile
                                                    // highlighted with neither spinner nor badge.
                                                    downloadingHeartLove = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    // The fresh folder is loaded directly rather than
                                                    // through the toggle. A finished download therefore
                                                    // always ends with this category loaded and
                                                    // selectedPath pointing at it, even if selectedPath
                                                    // already held that path.
                                                    File folder1 = new File(stickerDir + File.separator + "heart_love");
                                                    String path = folder1.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;

                                                } catch (Exception e) {
                                                    // Catches failures from unzipping, the preference
                                                    // write, file deletion and loadStickerGroup alike.
                                                    // selectedIndex keeps whatever value it reached
                                                    // before the throw. The rebind redraws tiles from
                                                    // the key, which stays null if unzipping failed.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingHeartLove = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }

                                                // This is a separate try. When extraction or loading
                                                // above threw, the dialog stays open until closed.
                                                try {
                                                    dialog2.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            // The base handler runs first, then every request
                                            // tagged with this position is cancelled; tags are per
                                            // position, so only this category is affected. The
                                            // tile returns to idle: badge shown, spinner stopped,
                                            // key cleared, selection back to 0 and any partly
                                            // written zip deleted. The dialog stays up showing the
                                            // busy text until its close button is used.
                                            super.onError(response);
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);

                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart_love", null).apply();
                                            selectedIndex = 0;
                                            // The body may be null on an error response, hence the
                                            // null check before deleting.
                                            File file = response.body();
                                            if ((file != null) && (file.exists()))
                                                file.delete();
                                            downloadingHeartLove = false;
                                            // Every tile is redrawn so the highlight moves to tab 0.
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // Float arithmetic keeps the fraction: 512000 of
                                            // 2048000 bytes gives 0.25, which becomes 25 after
                                            // scaling and rounding. With a totalSize of 0 the
                                            // division yields NaN or infinity, which Math.round
                                            // turns into 0 or Integer.MAX_VALUE before it reaches
                                            // the bar.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);
                                            numberBar1.setProgress(v);
                                            // The text changes to the finished wording only when
                                            // the two byte counts are exactly equal; any
                                            // shortfall, even one byte, keeps the in-progress
                                            // wording.
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // The dialog is made non-cancelable below, so this button is its only
                            // exit apart from a successful unzip. It resets the tile the same way
                            // onError does and then dismisses the dialog. This holds whether the
                            // request is still running, has already failed or stopped at an unzip
                            // error.
                            close1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    // Cancelling by tag stops this category's transfer if it is
                                    // still running, before the state is reset.
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart_love", null).apply();
                                    // Only the highlight returns to tile 0. selectedPath and the
                                    // group the fragment last loaded are left as they were.
                                    selectedIndex = 0;
                                    downloadingHeartLove = false;
                                    notifyDataSetChanged();

                                    try {
                                        dialog2.dismiss();
                                    } catch (Exception e){
                                    }
                                }
                            });
                            // Sizing is applied after show(). The width is 330 dp in pixels, for
                            // example 990 px at a density of 3.0. A height of -2 is WRAP_CONTENT,
                            // and gravity 16 is Gravity.CENTER_VERTICAL. Any exception here is
                            // swallowed, and the request queued above keeps running either way.
                            try {
                                dialog2.show();
                                WindowManager.LayoutParams lp2 = dialog2.getWindow().getAttributes();
                                lp2.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp2.height = -2;
                                lp2.gravity = 16;

                                // With both flags off, the back key and outside taps no longer
                                // dismiss the dialog. Its only exits are the close button and the
                                // success path.
                                dialog2.setCancelable(false);
                                dialog2.setCanceledOnTouchOutside(false);
                                dialog2.getWindow().setAttributes(lp2);
                            } catch (Exception e){
                            }
                        } else {
                            // Without a connection nothing else changes: no flag, no dialog, no
                            // selection. The toast is wrapped, so a failure to show it cannot
                            // escape the click handler.
                            try {
                                ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // Position 2 repeats the position-1 flow, using diary_love as the name of the
                    // key, folder and archive, downloadingDiaryLove as the flag and
                    // ic_tab_diary_love as the logo. The nine cases share no helper, so any change
                    // to the flow must be made in each of them.
                    case 2:
                        String flag2 = PreferenceManager.getDefaultSharedPreferences(context).getString("diary_love", null);
                        final File folder2 = new File(stickerDir + File.separator + "diary_love");
                        // Both conditions again: stickerDir/diary_love exists on disk and the
                        // diary_love key is non-null.
                        if ((folder2.exists()) && (flag2 != null)) {
                            downloadingDiaryLove = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder2.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder2.getAbsolutePath(), position);
                                selectedPath = folder2.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // The flag is set first, so rebinds triggered meanwhile by other tiles
                            // keep this tile's spinner running.
                            downloadingDiaryLove = true;

                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.start();
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v2 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo2 = (ImageView) v2.findViewById(R.id.logo);
                            ImageView close2 = (ImageView) v2.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v2.findViewById(R.id.content);
                            final NumberProgressBar numberBar2 = (NumberProgressBar) v2.findViewById(R.id.number_bar);

                            logo2.setImageResource(R.drawable.ic_tab_diary_love);

                            // A fresh dialog for each tap, held only by the callbacks and the
                            // close listener below.
                            final Dialog dialog3 = new Dialog(context);
                            dialog3.setContentView(v2);
                            dialog3.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            View divider3 = dialog3.findViewById(
                                    context.getResources().getIdentifier(
                                            "android:id/titleDivider", null,
                                            null));
                            if (divider3 != null)
                                divider3.setBackgroundColor(0);

                            // The difference between the two timestamps is what DownloadStats
                            // receives once the download succeeds.
                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Queues downloadUrls[2] with tag 2, saving diary_love.zip in
                            // <files>/PhotoEditor.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "diary_love.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                try {
                                                    // The archive must hold a diary_love directory at
                                                    // its top level, because the ready check looks for
                                                    // stickerDir/diary_love.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);
                                                    // The key is set only after a clean unzip; its value
                                                    // is tested for null only.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("diary_love", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    viewHolder.progressBar.stop();
                                                    File file2 = response.body();
                                                    if ((file2 != null) && (file2.exists()))
                                                        file2.delete();
                                                    downloadingDiaryLove = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder2 = new File(stickerDir + File.separator + "diary_love");
                                                    String path = folder2.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;
                                                } catch (Exception e) {
                                                    // Any failure in the block above ends here with the
                                                    // busy text. The dialog stays open and the tiles are
                                                    // redrawn from the key.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingDiaryLove = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }

                                                // Reached only when every step in the block above
                                                // succeeded.
                                                try {
                                                    dialog3.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            // Same reset as position 1: tag 2 is cancelled, the
                                            // tile goes idle, the key is cleared, the selection
                                            // returns to 0 and any partial file is deleted. The
                                            // dialog keeps showing the busy text.
                                            super.onError(response);
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("diary_love", null).apply();
                                            selectedIndex = 0;
                                            File file2 = response.body();
                                            if ((file2 != null) && (file2.exists()))
                                                file2.delete();
                                            downloadingDiaryLove = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 750000 of 1000000 bytes gives 0.75 and
                                            // a bar value of 75.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);
                                            numberBar2.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // The same reset as onError plus dismissal; it is the only user exit
                            // because the dialog is non-cancelable.
                            close2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("diary_love", null).apply();
                                    selectedIndex = 0;
                                    downloadingDiaryLove = false;
                                    notifyDataSetChanged();
                                    try {
                                        dialog3.dismiss();
                                    } catch (Exception e){
                                    }
                                }
                            });
                            // 330 dp wide, wrapped height, centred vertically and non-cancelable;
                            // any failure while showing is swallowed.
                            try {
                                dialog3.show();
                                WindowManager.LayoutParams lp3 = dialog3.getWindow().getAttributes();
                                lp3.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp3.height = -2;
                                lp3.gravity = 16;
                                dialog3.setCancelable(false);
                                dialog3.setCanceledOnTouchOutside(false);
                                dialog3.getWindow().setAttributes(lp3);
                            } catch (Exception e) {
                            }
                        } else {
                            // No network: only the toast, with no change to flags or selection.
                            try {
                                ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // Position 3 follows the same flow with wave as the name of the key, folder
                    // and archive, downloadingWave as the flag and ic_tab_wave as the logo.
                    case 3:
                        String flag3 = PreferenceManager.getDefaultSharedPreferences(context).getString("wave", null);
                        final File folder3 = new File(stickerDir + File.separator + "wave");
                        if ((folder3.exists()) && (flag3 != null)) {
                            downloadingWave = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder3.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder3.getAbsolutePath(), position);
                                selectedPath = folder3.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // Raised before the dialog is built, so any rebind from here on keeps
                            // the spinner running.
                            downloadingWave = true;

                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.start();
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v3 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo3 = (ImageView) v3.findViewById(R.id.logo);
                            ImageView close3 = (ImageView) v3.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v3.findViewById(R.id.content);
                            final NumberProgressBar numberBar3 = (NumberProgressBar) v3.findViewById(R.id.number_bar);

                            logo3.setImageResource(R.drawable.ic_tab_wave);

                            final Dialog dialog4 = new Dialog(context);
                            dialog4.setContentView(v3);
                            dialog4.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            View divider4 = dialog4.findViewById(
                                    context.getResources().getIdentifier(
                                            "android:id/titleDivider", null,
                                            null));
                            if (divider4 != null)
                                divider4.setBackgroundColor(0);

                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Timing starts just before downloadUrls[3] is queued with tag 3 and
                            // saved as wave.zip.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "wave.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                try {
                                                    // After this call, the ready check expects
                                                    // stickerDir/wave to exist.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);
                                                    // The key is set only once the unzip has returned
                                                    // without throwing.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wave", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    viewHolder.progressBar.stop();
                                                    File file3 = response.body();
                                                    if ((file3 != null) && (file3.exists()))
                                                        file3.delete();
                                                    downloadingWave = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder3 = new File(stickerDir + File.separator + "wave");
                                                    String path = folder3.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;
                                                } catch (Exception e) {
                                                    // Shows the busy text and keeps the dialog up; the
                                                    // early return skips the dismissal below.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingWave = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }

                                                try {
                                                    dialog4.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            // Tag 3 is cancelled and the wave key cleared, so the
                                            // next tap on this tile downloads again.
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.progressBar.stop();
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wave", null).apply();
                                            selectedIndex = 0;
                                            File file3 = response.body();
                                            if ((file3 != null) && (file3.exists()))
                                                file3.delete();
                                            downloadingWave = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 1 of 3 bytes gives 33.33 after scaling,
                                            // which rounds to 33.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);

                                            numberBar3.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // Cancels tag 3, resets the tile to idle, moves the highlight to 0 and
                            // closes the dialog.
                            close3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wave", null).apply();
                                    selectedIndex = 0;
                                    downloadingWave = false;
                                    notifyDataSetChanged();
                                    try {
                                        dialog4.dismiss();

                                    } catch (Exception e) {
                                    }
                                }
                            });

                            // Shown first, then sized to 330 dp wide and locked against back and
                            // outside taps.
                            try {
                                dialog4.show();
                                WindowManager.LayoutParams lp4 = dialog4.getWindow().getAttributes();
                                lp4.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp4.height = -2;
                                lp4.gravity = 16;
                                dialog4.setCancelable(false);
                                dialog4.setCanceledOnTouchOutside(false);
                                dialog4.getWindow().setAttributes(lp4);
                            } catch (Exception e) {
                            }
                        } else {
                            // The toast is guarded here as in positions 1 and 2.
                            try {
                                ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // Position 4 follows the same flow for emojis: key, folder and archive named
                    // emojis, flag downloadingEmojis and logo ic_tab_emojis. Here and in the later
                    // cases the spinner is started before it is made visible, and the no-network
                    // toast is not wrapped in a try.
                    case 4:
                        String flag4 = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
                        final File folder4 = new File(stickerDir + File.separator + "emojis");
                        if ((folder4.exists()) && (flag4 != null)) {
                            downloadingEmojis = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder4.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder4.getAbsolutePath(), position);
                                selectedPath = folder4.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // Set before the spinner starts, so rebinds during the transfer keep
                            // this tile busy.
                            downloadingEmojis = true;

                            viewHolder.progressBar.start();
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v4 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo4 = (ImageView) v4.findViewById(R.id.logo);
                            ImageView close4 = (ImageView) v4.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v4.findViewById(R.id.content);
                            final NumberProgressBar numberBar4 = (NumberProgressBar) v4.findViewById(R.id.number_bar);

                            logo4.setImageResource(R.drawable.ic_tab_emojis);
                            final Dialog dialog5 = new Dialog(context);
                            dialog5.setContentView(v4);
                            dialog5.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            View divider5 = dialog5.findViewById(
                                    context.getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (divider5 != null)
                                divider5.setBackgroundColor(0);

                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Timing starts just before downloadUrls[4] is queued with tag 4 and
                            // saved as emojis.zip.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "emojis.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                try {
                                                    // The archive must contain an emojis folder at its
                                                    // top level for the ready check and the load below
                                                    // to find it.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);

                                                    // Marks the category as downloaded only after a
                                                    // clean unzip.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.stop();
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    File file4 = response.body();
                                                    if ((file4 != null) && (file4.exists()))
                                                        file4.delete();
                                                    downloadingEmojis = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder4 = new File(stickerDir + File.separator + "emojis");
                                                    String path = folder4.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;
                                                } catch (Exception e) {
                                                    // Busy text, flag cleared and tiles redrawn; the
                                                    // dialog stays until closed.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingEmojis = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }

                                                try {
                                                    dialog5.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            // Tag 4 is cancelled, the tile goes idle and the
                                            // emojis key is removed.
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.stop();
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
                                            selectedIndex = 0;
                                            File file4 = response.body();
                                            if ((file4 != null) && (file4.exists()))
                                                file4.delete();
                                            downloadingEmojis = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 4096 of 4096 bytes gives 100, and the
                                            // equality test switches the text to the finished
                                            // wording.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);
                                            numberBar4.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // The only user exit from this non-cancelable dialog; it resets the
                            // category and then dismisses.
                            close4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.stop();
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("emojis", null).apply();
                                    selectedIndex = 0;
                                    downloadingEmojis = false;
                                    notifyDataSetChanged();

                                    try {
                                        dialog5.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // Shown, then sized and locked as in the earlier cases.
                            try {
                                dialog5.show();
                                WindowManager.LayoutParams lp5 = dialog5.getWindow().getAttributes();
                                lp5.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp5.height = -2;
                                lp5.gravity = 16;
                                dialog5.setCancelable(false);
                                dialog5.setCanceledOnTouchOutside(false);
                                dialog5.getWindow().setAttributes(lp5);
                            } catch (Exception e) {
                            }
                        } else {
                            // Unlike positions 1 to 3, this toast is not wrapped in a try, so an
                            // exception from ToastUtil leaves the click handler.
                            ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 5 follows the same flow for face: key, folder and archive named
                    // face, flag downloadingFace and logo ic_tab_face.
                    case 5:
                        String flag5 = PreferenceManager.getDefaultSharedPreferences(context).getString("face", null);
                        final File folder5 = new File(stickerDir + File.separator + "face");
                        if ((folder5.exists()) && (flag5 != null)) {
                            downloadingFace = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder5.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder5.getAbsolutePath(), position);
                                selectedPath = folder5.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // The flag goes up first, so a rebind caused by another tile keeps
                            // this spinner running.
                            downloadingFace = true;

                            viewHolder.progressBar.start();
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v5 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo5 = (ImageView) v5.findViewById(R.id.logo);
                            ImageView close5 = (ImageView) v5.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v5.findViewById(R.id.content);
                            final NumberProgressBar numberBar5 = (NumberProgressBar) v5.findViewById(R.id.number_bar);

                            logo5.setImageResource(R.drawable.ic_tab_face);

                            final Dialog dialog6 = new Dialog(context);
                            dialog6.setContentView(v5);
                            dialog6.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                            View divider6 = dialog6.findViewById(
                                    context.getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (divider6 != null)
                                divider6.setBackgroundColor(0);

                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Timing starts just before downloadUrls[5] is queued with tag 5 and
                            // saved as face.zip.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "face.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {

                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                try {
                                                    // Unpacks into stickerDir; the archive has to create
                                                    // the face folder checked by the ready test.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);

                                                    // The face key is set only after a clean unzip.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.stop();
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    File file5 = response.body();
                                                    if ((file5 != null) && (file5.exists()))
                                                        file5.delete();
                                                    downloadingFace = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder5 = new File(stickerDir + File.separator + "face");
                                                    String path = folder5.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;
                                                } catch (Exception e) {
                                                    // Any failure in the block ends here with the busy
                                                    // text, and the dialog stays open.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingFace = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }

                                                try {
                                                    dialog6.dismiss();

                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            // Tag 5 is cancelled, the tile is reset, the face key
                                            // is cleared and the selection returns to 0.
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.stop();
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).apply();
                                            selectedIndex = 0;
                                            File file5 = response.body();
                                            if ((file5 != null) && (file5.exists()))
                                                file5.delete();
                                            downloadingFace = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 999 of 1000 bytes gives 99.9, which
                                            // rounds to 100. The text still says in progress,
                                            // because the byte counts are not yet equal.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);
                                            numberBar5.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // Resets the face category, moves the highlight to 0 and dismisses the
                            // dialog.
                            close5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.stop();
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("face", null).apply();
                                    selectedIndex = 0;
                                    downloadingFace = false;
                                    notifyDataSetChanged();

                                    try {
                                        dialog6.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                            });
                            // Shown first, then sized to 330 dp wide and made non-cancelable.
                            try {
                                dialog6.show();
                                WindowManager.LayoutParams lp6 = dialog6.getWindow().getAttributes();
                                lp6.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp6.height = -2;
                                lp6.gravity = 16;
                                dialog6.setCancelable(false);
                                dialog6.setCanceledOnTouchOutside(false);
                                dialog6.getWindow().setAttributes(lp6);
                            } catch (Exception e) {
                            }
                        } else {
                            // The toast is unguarded, as in position 4.
                            ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 6 follows the same flow for glass: key, folder and archive named
                    // glass, flag downloadingGlass and logo ic_tab_glass.
                    case 6:
                        String flag6 = PreferenceManager.getDefaultSharedPreferences(context).getString("glass", null);
                        final File folder6 = new File(stickerDir + File.separator + "glass");
                        if ((folder6.exists()) && (flag6 != null)) {
                            downloadingGlass = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder6.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder6.getAbsolutePath(), position);
                                selectedPath = folder6.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // Raised before any view changes, so the bind switch keeps the spinner
                            // running across rebinds.
                            downloadingGlass = true;

                            viewHolder.progressBar.start();
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v6 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo6 = (ImageView) v6.findViewById(R.id.logo);
                            ImageView close6 = (ImageView) v6.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v6.findViewById(R.id.content);
                            final NumberProgressBar numberBar6 = (NumberProgressBar) v6.findViewById(R.id.number_bar);

                            logo6.setImageResource(R.drawable.ic_tab_glass);

                            final Dialog dialog7 = new Dialog(context);
                            dialog7.setContentView(v6);

                            dialog7.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);

                            View divider7 = dialog7.findViewById(
                                    context.getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (divider7 != null)
                                divider7.setBackgroundColor(0);

                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Timing starts just before downloadUrls[6] is queued with tag 6 and
                            // saved as glass.zip.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "glass.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                try {
                                                    // After unpacking, stickerDir/glass must exist for
                                                    // this tile to count as ready on its next tap.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);
                                                    // The glass key is written only when unzipping
                                                    // finished without throwing.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.stop();
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    File file6 = response.body();
                                                    if ((file6 != null) && (file6.exists()))
                                                        file6.delete();
                                                    downloadingGlass = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder6 = new File(stickerDir + File.separator + "glass");
                                                    String path = folder6.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;
                                                } catch (Exception e) {
                                                    // The busy text shows in the still-open dialog, and
                                                    // tiles are redrawn from the unchanged key.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingGlass = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }
                                                try {
                                                    dialog7.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            // Tag 6 is cancelled and the glass key cleared, so the
                                            // next tap retries the download.
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.stop();
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).apply();
                                            selectedIndex = 0;
                                            File file6 = response.body();
                                            if ((file6 != null) && (file6.exists()))
                                                file6.delete();
                                            downloadingGlass = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 6 of 1000 bytes gives 0.6, which rounds
                                            // to 1, while 4 of 1000 rounds to 0.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);
                                            numberBar6.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // The same reset as onError, followed by dismissal of this tap's
                            // dialog.
                            close6.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.stop();
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glass", null).apply();
                                    selectedIndex = 0;
                                    downloadingGlass = false;
                                    notifyDataSetChanged();

                                    try {
                                        dialog7.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // Shown, then sized to 330 dp wide, wrapped height and vertical
                            // centring.
                            try {
                                dialog7.show();
                                WindowManager.LayoutParams lp7 = dialog7.getWindow().getAttributes();
                                lp7.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp7.height = -2;
                                lp7.gravity = 16;

                                dialog7.setCancelable(false);
                                dialog7.setCanceledOnTouchOutside(false);
                                dialog7.getWindow().setAttributes(lp7);
                            } catch (Exception e) {
                            }
                        } else {
                            // With no connection only the toast appears, and it is not wrapped in
                            // a try.
                            ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 7 follows the same flow for heart: key, folder and archive named
                    // heart, flag downloadingHeart and logo ic_tab_heart.
                    case 7:
                        String flag7 = PreferenceManager.getDefaultSharedPreferences(context).getString("heart", null);
                        final File folder7 = new File(stickerDir + File.separator + "heart");
                        if ((folder7.exists()) && (flag7 != null)) {
                            downloadingHeart = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder7.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder7.getAbsolutePath(), position);
                                selectedPath = folder7.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // The flag is set before the spinner starts, so the bind switch shows
                            // this tile as busy on any rebind.
                            downloadingHeart = true;

                            viewHolder.progressBar.start();
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v7 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo7 = (ImageView) v7.findViewById(R.id.logo);
                            ImageView close7 = (ImageView) v7.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v7.findViewById(R.id.content);
                            final NumberProgressBar numberBar7 = (NumberProgressBar) v7.findViewById(R.id.number_bar);

                            logo7.setImageResource(R.drawable.ic_tab_heart);

                            final Dialog dialog8 = new Dialog(context);
                            dialog8.setContentView(v7);
                            dialog8.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);

                            View divider8 = dialog8.findViewById(
                                    context.getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (divider8 != null)
                                divider8.setBackgroundColor(0);

                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Timing starts just before downloadUrls[7] is queued with tag 7 and
                            // saved as heart.zip.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "heart.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                try {
                                                    // The archive has to produce stickerDir/heart,
                                                    // separate from stickerDir/heart_love.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);

                                                    // The heart key is set only after unzipping
                                                    // succeeds.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.stop();
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    File file7 = response.body();
                                                    if ((file7 != null) && (file7.exists()))
                                                        file7.delete();
                                                    downloadingHeart = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder7 = new File(stickerDir + File.separator + "heart");
                                                    String path = folder7.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;
                                                } catch (Exception e) {
                                                    // The busy text shows, the flag drops and the tiles
                                                    // are redrawn; the dismissal below is skipped.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingHeart = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }

                                                try {
                                                    dialog8.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            // Tag 7 is cancelled, the heart key is cleared and the
                                            // highlight goes back to 0.
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.stop();
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).apply();
                                            selectedIndex = 0;
                                            File file7 = response.body();
                                            if ((file7 != null) && (file7.exists()))
                                                file7.delete();
                                            downloadingHeart = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 2500 of 10000 bytes gives 25 on the bar
                                            // while the text stays in progress.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);

                                            numberBar7.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // Resets the heart category and dismisses the dialog; the only exit
                            // besides success.
                            close7.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.stop();
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("heart", null).apply();
                                    selectedIndex = 0;
                                    downloadingHeart = false;
                                    notifyDataSetChanged();

                                    try {
                                        dialog8.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // Shown, then sized and made non-cancelable like the other dialogs.
                            try {
                                dialog8.show();
                                WindowManager.LayoutParams lp8 = dialog8.getWindow().getAttributes();
                                lp8.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp8.height = -2;
                                lp8.gravity = 16;

                                dialog8.setCancelable(false);
                                dialog8.setCanceledOnTouchOutside(false);
                                dialog8.getWindow().setAttributes(lp8);
                            } catch (Exception e) {
                            }
                        } else {
                            // Toast only, without a guarding try.
                            ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 8 follows the same flow for shines: key, folder and archive named
                    // shines, flag downloadingShines and logo ic_tab_shines.
                    case 8:
                        String flag8 = PreferenceManager.getDefaultSharedPreferences(context).getString("shines", null);
                        final File folder8 = new File(stickerDir + File.separator + "shines");
                        if ((folder8.exists()) && (flag8 != null)) {
                            downloadingShines = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder8.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder8.getAbsolutePath(), position);
                                selectedPath = folder8.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // Set before the spinner starts, so rebinds during the transfer keep
                            // this tile busy.
                            downloadingShines = true;

                            viewHolder.progressBar.start();
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v8 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo8 = (ImageView) v8.findViewById(R.id.logo);
                            ImageView close8 = (ImageView) v8.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v8.findViewById(R.id.content);
                            final NumberProgressBar numberBar8 = (NumberProgressBar) v8.findViewById(R.id.number_bar);

                            logo8.setImageResource(R.drawable.ic_tab_shines);

                            final Dialog dialog9 = new Dialog(context);
                            dialog9.setContentView(v8);
                            dialog9.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);

                            View divider9 = dialog9.findViewById(
                                    context.getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (divider9 != null)
                                divider9.setBackgroundColor(0);

                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Timing starts just before downloadUrls[8] is queued with tag 8 and
                            // saved as shines.zip.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "shines.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);
                                                try {
                                                    // Unpacks into stickerDir; the shines folder has to
                                                    // come from the archive itself.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);
                                                    // The shines key is written only after a clean
                                                    // unzip, and readers test it for null only.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.stop();
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    File file8 = response.body();
                                                    if ((file8 != null) && (file8.exists()))
                                                        file8.delete();
                                                    downloadingShines = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder8 = new File(stickerDir + File.separator + "shines");
                                                    String path = folder8.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;

                                                } catch (Exception e) {
                                                    // Busy text with the dialog left open; the early
                                                    // return skips the dismissal.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingShines = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }
                                                try {
                                                    dialog9.dismiss();

                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            // Tag 8 is cancelled, the tile goes idle and the
                                            // shines key is removed.
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.stop();
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).apply();
                                            selectedIndex = 0;
                                            File file8 = response.body();
                                            if ((file8 != null) && (file8.exists()))
                                                file8.delete();
                                            downloadingShines = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 90 of 100 bytes gives 90 on the bar.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);

                                            numberBar8.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // Cancels tag 8, resets the shines state and dismisses the dialog.
                            close8.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.stop();
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("shines", null).apply();
                                    selectedIndex = 0;
                                    downloadingShines = false;
                                    notifyDataSetChanged();

                                    try {
                                        dialog9.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // Shown, then sized to 330 dp wide and locked against back and outside
                            // taps.
                            try {
                                dialog9.show();
                                WindowManager.LayoutParams lp9 = dialog9.getWindow().getAttributes();
                                lp9.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp9.height = -2;
                                lp9.gravity = 16;

                                dialog9.setCancelable(false);
                                dialog9.setCanceledOnTouchOutside(false);
                                dialog9.getWindow().setAttributes(lp9);
                            } catch (Exception e) {
                            }
                        } else {
                            // Toast only, without a guarding try.
                            ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 9, the last tile, follows the same flow for stars: key, folder and
                    // archive named stars, flag downloadingStars and logo ic_tab_stars.
                    case 9:
                        String flag9 = PreferenceManager.getDefaultSharedPreferences(context).getString("stars", null);
                        final File folder9 = new File(stickerDir + File.separator + "stars");
                        if ((folder9.exists()) && (flag9 != null)) {
                            downloadingStars = false;
                            selectedIndex = position;
                            notifyDataSetChanged();
                            if (selectedPath.equals(folder9.getAbsolutePath())) {
                                EditorFragment target = fragment;
                                selectedPath = "";
                            } else {
                                fragment.loadStickerGroup(folder9.getAbsolutePath(), position);
                                selectedPath = folder9.getAbsolutePath();
                            }
                        } else if (NetworkUtils.isConnected(context)) {
                            // Raised first, so rebinds caused elsewhere keep this tile's spinner
                            // running.
                            downloadingStars = true;

                            viewHolder.progressBar.start();
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.downloadIcon.setVisibility(View.GONE);

                            View v9 = View.inflate(context, R.layout.dialog_base_download, null);
                            ImageView logo9 = (ImageView) v9.findViewById(R.id.logo);
                            ImageView close9 = (ImageView) v9.findViewById(R.id.close);
                            final MarqueeTextView content = (MarqueeTextView) v9.findViewById(R.id.content);
                            final NumberProgressBar numberBar9 = (NumberProgressBar) v9.findViewById(R.id.number_bar);

                            logo9.setImageResource(R.drawable.ic_tab_stars);

                            final Dialog dialog10 = new Dialog(context);
                            dialog10.setContentView(v9);
                            dialog10.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            View divider10 = dialog10.findViewById(
                                    context.getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (divider10 != null)
                                divider10.setBackgroundColor(0);

                            final long[] start = {0L};
                            final long[] end = {0L};
                            // Timing starts just before downloadUrls[9] is queued with tag 9 and
                            // saved as stars.zip.
                            start[0] = System.currentTimeMillis();
                            ((GetRequest) OkGo.get(downloadUrls[position]).tag(position))
                                    .execute(new FileCallback(
                                            context.getFilesDir().getAbsolutePath() + File.separator + "PhotoEditor",
                                            "stars.zip") {
                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            if (response.isSuccessful()) {
                                                end[0] = System.currentTimeMillis();
                                                DownloadStats.record(fragment.getContext(), end[0] - start[0]);

                                                try {
                                                    // The archive must unpack a stars folder at the top
                                                    // of stickerDir.
                                                    ZipUtils.unzipFile(response.body().getAbsolutePath(), stickerDir);
                                                    // The stars key is set only once unzipping has
                                                    // returned.
                                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", response.body().getAbsolutePath()).apply();

                                                    viewHolder.progressBar.stop();
                                                    viewHolder.progressBar.setVisibility(View.GONE);
                                                    File file9 = response.body();
                                                    if ((file9 != null) && (file9.exists())) {
                                                        file9.delete();
                                                    }
                                                    downloadingStars = false;
                                                    selectedIndex = position;
                                                    notifyDataSetChanged();

                                                    File folder9 = new File(stickerDir + File.separator + "stars");
                                                    String path = folder9.getAbsolutePath();
                                                    fragment.loadStickerGroup(path, position);
                                                    selectedPath = path;

                                                } catch (Exception e) {
                                                    // Any failure in the block lands here; the dialog
                                                    // shows the busy text until closed.
                                                    content.setText("The server is busy, please try later");
                                                    downloadingStars = false;
                                                    notifyDataSetChanged();
                                                    return;
                                                }

                                                try {
                                                    dialog10.dismiss();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            super.onError(response);
                                            // Tag 9 is cancelled, the stars key is cleared and the
                                            // selection returns to tile 0.
                                            content.setText("The server is busy, please try later");
                                            OkGo.getInstance().cancelTag(position);
                                            viewHolder.progressBar.stop();
                                            viewHolder.progressBar.setVisibility(View.GONE);
                                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).apply();
                                            selectedIndex = 0;
                                            File file9 = response.body();
                                            if ((file9 != null) && (file9.exists())) {
                                                file9.delete();
                                            }
                                            downloadingStars = false;
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            // For example, 1 of 2 bytes gives exactly 50.
                                            int v = Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);

                                            numberBar9.setProgress(v);
                                            if (progress.currentSize == progress.totalSize)
                                                content.setText("Downloaded");
                                            else
                                                content.setText("Downloading");
                                        }
                                    });
                            // The same reset as onError, then dismissal; the only user exit from
                            // this dialog.
                            close9.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    OkGo.getInstance().cancelTag(position);
                                    viewHolder.progressBar.stop();
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stars", null).apply();
                                    selectedIndex = 0;
                                    downloadingStars = false;
                                    notifyDataSetChanged();

                                    try {
                                        dialog10.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // Shown first, then sized to 330 dp wide with wrapped height and
                            // vertical centring.
                            try {
                                dialog10.show();
                                WindowManager.LayoutParams lp10 = dialog10.getWindow().getAttributes();
                                lp10.width = Math.round(SizeUtils.dp2px(330.0F));
                                lp10.height = -2;
                                lp10.gravity = 16;

                                dialog10.setCancelable(false);
                                dialog10.setCanceledOnTouchOutside(false);
                                dialog10.getWindow().setAttributes(lp10);
                            } catch (Exception e) {
                            }
                        } else {
                            // Toast only, without a guarding try.
                            ToastUtil.makeText(context, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Holds one tile's four views, found once per inflation so binds avoid repeated lookups. It is
     * a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public final class ViewHolder
            extends RecyclerView.ViewHolder {
        /**
         * Receives the highlight background, or background 0, on each bind.
         */
        public FrameLayout itemLayout;
        /**
         * Shows the tab icon loaded through Glide and is the only view given the click listener.
         */
        public ImageView icon;
        /**
         * Download badge, shown while a category's key is absent.
         */
        public ImageView downloadIcon;
        /**
         * Spinner that is both started or stopped and shown or hidden. The two calls always go
         * together in this adapter, so the animation state matches the visibility.
         */
        public RotateLoading progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            // The casts rely on view_sticker_type_item containing these ids with these view types.
            // A different type would throw here, and a missing id would leave a null that the
            // first bind dereferences.
            itemLayout = ((FrameLayout) itemView.findViewById(R.id.sticker_item_layout));
            icon = ((ImageView) itemView.findViewById(R.id.icon));
            downloadIcon = ((ImageView) itemView.findViewById(R.id.download_icon));
            progressBar = ((RotateLoading) itemView.findViewById(R.id.progress_bar));
        }
    }
}
