/*
 * Draws a horizontal strip of eleven sticker tabs and, for three of them, downloads and installs a
 * sticker pack on demand. Tabs 0 to 7 select at once and report a null directory to the
 * OnTabSelectedListener. Tabs 8, 9 and 10 map to the packs "wave", "emojis" and "other", whose
 * state is kept in default SharedPreferences under those keys as null, "downloading" or
 * "downloaded" and is rebuilt from the disk on each bind. A click on a missing pack shows a
 * progress dialog and fetches a zip through OkGo from an entry of the shared serverUrls list. It
 * then checks the zip's entries with checkZipEntries, unzips it into the sticker directory and
 * announces it by a local broadcast. A slow or failed transfer points serverUrls at the other list
 * for later downloads.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.base.common.util.CodeUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.effect.resource.EffectInstaller;
import com.camera.function.main.effect.resource.EffectPaths;
import com.base.common.loading.RotateLoading;
import com.base.common.UI.seekbar.NumberProgressBar;
import com.camera.function.main.util.AppConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Binds one StickerTabHolder per tab position. The selection, the dialog and the current server
 * list live in fields shared by all rows, so a click on one row changes what every row shows on
 * the next redraw.
 */
public final class StickerTabAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Holds only the most recent download dialog. Each pack click replaces it, and the callbacks
     * of an earlier download then dismiss whichever dialog was created last.
     */
    Dialog dialog;
    /**
     * One listener at a time. A later setOnItemClickListener call replaces it, and with none set,
     * clicks still change the selection but report nothing.
     */
    OnTabSelectedListener listener;
    /**
     * Position drawn with its selected icon. Set to -1 when a pack marked "downloaded" has lost
     * its directory, so that no tab is highlighted until the next click.
     */
    public int selectedIndex = 0;
    /**
     * Click handlers for tabs 0 to 7 and 10 write false and those for 8 and 9 write true. Nothing
     * in this class reads it.
     */
    public boolean fromUserClick = false;
    /**
     * The length of this array is the item count, so the icon arrays and both server lists must
     * keep the same length and order. An index past the end of any of them throws when that tab is
     * drawn or clicked.
     */
    public int[] tabIcons = {R.drawable.ic_camera_tab_my, R.drawable.ic_camera_tab_effect, R.drawable.ic_camera_tab_new, R.drawable.ic_camera_tab_summer, R.drawable.ic_tab_scenes_effect, R.drawable.ic_tab_frame_effect, R.drawable.ic_tab_glasses_effect, R.drawable.ic_camera_tab_seal, R.drawable.ic_camera_tab_wave, R.drawable.ic_camera_tab_emojis, R.drawable.ic_camera_tab_other};
    /**
     * Read at the selected position only, and in step with tabIcons by index.
     */
    public int[] selectedTabIcons = {R.drawable.ic_camera_tab_my_select, R.drawable.ic_camera_tab_effect_select, R.drawable.ic_camera_tab_new_select, R.drawable.ic_camera_tab_summer_select, R.drawable.ic_tab_scenes_effect_select, R.drawable.ic_tab_frame_effect_select, R.drawable.ic_tab_glasses_effect_select, R.drawable.ic_camera_tab_seal_select,  R.drawable.ic_camera_tab_wave_select, R.drawable.ic_camera_tab_emojis_select, R.drawable.ic_camera_tab_other_select};
    private File cacheDir;
    /**
     * Encoded download addresses indexed by tab position. CodeUtils.decode turns an entry into the
     * request URL at click time. Only positions 8, 9 and 10 start downloads, so entries 0 to 7 are
     * never decoded. The timeout branches test entries for a fragment that begins each of this
     * list's last three entries.
     */
    public String[] usServerUrls = {
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqFjNRk1KUcWKMus2Kj8i0Jk=",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqAQ1vr7DjqZfUZD0b5Tg5pU=",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqEdNCgSKz51UZYR0jBm9PNM=",
    };
    /**
     * Second list of encoded addresses, with the same indexing as usServerUrls. A slow or failed
     * download switches serverUrls to one of the two lists, depending on AppConfig.useCnServer.
     */
    public String[] cnServerUrls = {
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrroj481ntnYNNADqU0+weR1js=",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrroq0/4fHPtZ7WdmvfZnIWNMg=",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrrome+tOptXt1kMUyDBO2p9bM=",
    };
    /**
     * The list that new downloads read. It is shared by all three packs, so a timeout while
     * fetching one pack also changes where the other two will be fetched from.
     */
    public String[] serverUrls;

    /**
     * Builds the adapter for one context. The sticker directory path is read here and read again
     * from EffectPaths at each use in the bind and click code.
     */
    public StickerTabAdapter(Context context) {
        this.context = context;
        this.cacheDir = new File(EffectPaths.getStickerDir());
        // With the flag true, the starting list is usServerUrls, and the timeout code later
        // switches to cnServerUrls. With it false, the start is cnServerUrls and the switch goes
        // to usServerUrls.
        if (AppConfig.useCnServer) {
            this.serverUrls = usServerUrls;
        } else {
            this.serverUrls = cnServerUrls;
        }
    }

    /**
     * Rejects an archive if any entry would land outside destDir once unpacked. Each entry name is
     * joined to the canonical base and canonicalised, which resolves "..", "." and symbolic links.
     * For example, with base /s, the entry "../x" becomes /s/../x, then /x. That path does not
     * start with "/s/", so an IOException is thrown before anything is extracted.
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        // The base is canonicalised too, so a destDir given through a symbolic link or with ".."
        // still compares equal to the canonical entry paths.
        String base = new File(destDir).getCanonicalPath();
        // The trailing separator stops a sibling folder from passing the prefix test. Base
        // /s/stickers must not accept /s/stickers2/a, which does start with "/s/stickers".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // Opening the file throws ZipException, which is an IOException, when the download is not
        // a readable zip. The callers' catch blocks then skip the unzip and the steps after it.
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String path = new File(base, entries.nextElement().getName()).getCanonicalPath();
                // A path equal to the base itself, as from an entry named "." or "", is allowed.
                // Any other path must sit below the base.
                if (!path.equals(base) && !path.startsWith(prefix)) {
                    throw new IOException("Zip entry outside of target directory");
                }
            }
        } finally {
            // Closing in finally releases the file handle even when an entry is rejected midway
            // through the enumeration.
            zipFile.close();
        }
    }

    /**
     * Counts the tabs, which is the length of tabIcons: eleven positions, 0 to 10.
     */
    @Override
    public final int getItemCount() {
        return this.tabIcons.length;
    }

    /**
     * Stores the callback that the click handlers call after changing the selection.
     */
    public final void setOnItemClickListener(OnTabSelectedListener onTabSelectedListener) {
        this.listener = onTabSelectedListener;
    }

    /**
     * Moves the highlight from code without calling the listener or writing any preference. No
     * range check is made, and a value outside 0 to 10 simply leaves every tab unhighlighted.
     */
    public final void selectTab(int i) {
        this.selectedIndex = i;
        // A full refresh is used because the old and the new selected rows both need their icons
        // redrawn.
        notifyDataSetChanged();
    }

    /**
     * Every position uses the same item layout. The differences between tabs are applied in
     * onBindViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerTabHolder(LayoutInflater.from(this.context).inflate(R.layout.sticker_tab_item_layout, viewGroup, false));
    }

    /**
     * Runs on every redraw, including the full refresh after each selection change. It sets the
     * icon, the red dot and the download indicators, then installs the click handler for the
     * position. The final parameter i is captured by the handlers, so each handler acts for the
     * position it was bound at.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final StickerTabHolder holder = (StickerTabHolder) viewHolder;
        // Here selectedIndex equals i, so the selected icon of this same tab is drawn.
        if (i == this.selectedIndex) {
            holder.tabIcon.setImageResource(this.selectedTabIcons[this.selectedIndex]);
        } else {
            holder.tabIcon.setImageResource(this.tabIcons[i]);
        }

        // Tab 3 carries a red dot until the first click on that tab stores clear_summer_red_point
        // as true. A missing preference counts as false, so the dot shows on a fresh install.
        if (i == 3 && !PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("clear_summer_red_point", false)) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }

        // Rows are recycled, so a holder that last showed a spinner for tab 8 may be rebound to
        // tab 2. Tabs 0 to 7 therefore reset the spinner and the download icon explicitly.
        if (i <= 7) {
            holder.loadingView.setVisibility(View.INVISIBLE);
            holder.loadingView.stop();
            holder.downloadIcon.setVisibility(View.GONE);
        } else if (i == 8) {
            // The stored state is rewritten from the directory on every bind: present means
            // "downloaded", absent means null unless a download is running. A directory removed outside this adapter shows the
            // download icon again on the next redraw.
            File file = new File(EffectPaths.getStickerDir() + File.separator + "wave");
            // Writing with apply() updates the in-memory preferences at once, so the getString
            // just below already sees the value written here.
            if (file.exists() && file.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("wave", "downloaded").apply();
            } else if (!EffectInstaller.isDownloading(this.context, "wave")) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("wave", null).apply();
            }
            // Maps the state to the indicators. "downloading" shows the spinner. Null, or any
            // other value that is not "downloaded", shows the download icon. "downloaded" shows
            // neither.
            String string = PreferenceManager.getDefaultSharedPreferences(this.context).getString("wave", null);
            if (string != null && string.equals("downloading")) {
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (string == null || !string.equals("downloaded")) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            }
        } else if (i == 9) {
            // Same reconciliation as tab 8, but for the "emojis" directory and preference key.
            File file2 = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
            if (file2.exists() && file2.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("emojis", "downloaded").apply();
            } else if (!EffectInstaller.isDownloading(this.context, "emojis")) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("emojis", null).apply();
            }
            // The same three-way mapping as for tab 8: spinner, download icon or nothing.
            String string2 = PreferenceManager.getDefaultSharedPreferences(this.context).getString("emojis", null);
            if (string2 != null && string2.equals("downloading")) {
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (string2 == null || !string2.equals("downloaded")) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            }
        } else if (i == 10) {
            // Same reconciliation for the "other" pack. The directory name and the preference key
            // are the same string.
            File file3 = new File(EffectPaths.getStickerDir() + File.separator + "other");
            if (file3.exists() && file3.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("other", "downloaded").apply();
            } else if (!EffectInstaller.isDownloading(this.context, "other")) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("other", null).apply();
            }
            // The same three-way mapping as for the other two packs.
            String string3 = PreferenceManager.getDefaultSharedPreferences(this.context).getString("other", null);
            if (string3 != null && string3.equals("downloading")) {
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (string3 == null || !string3.equals("downloaded")) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            }
        }
        // Tabs 0 to 7 need no files, so a click selects the tab and reports a null directory to
        // the listener.
        if (i <= 7) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Everything in this handler is wrapped, so an exception thrown by the
                    // listener or by the analytics call is swallowed. Any steps after the throwing
                    // call do not run.
                    try {
                        // The first click on tab 3 removes its red dot for good, because the
                        // redraw just below rereads this preference.
                        if (i == 3) {
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putBoolean("clear_summer_red_point", true).apply();
                        }
                        StickerTabAdapter.this.selectedIndex = i;
                        // The refresh runs before the listener, so the highlight moves even if the
                        // listener throws.
                        StickerTabAdapter.this.notifyDataSetChanged();
                        if (StickerTabAdapter.this.listener != null) {
                            StickerTabAdapter.this.listener.onTabSelected(i, null);
                        }
                        StickerTabAdapter.this.fromUserClick = false;
                        // Sends an analytics event with the tab position as its value.
                        MobclickAgent.onEvent(StickerTabAdapter.this.context, "main_click_stickertab_para", String.valueOf(i));
                        // Records the last tab clicked. The install paths for packs 8 to 10 also
                        // write this key.
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", i).apply();
                    } catch (Exception e) {
                    }
                }
            });
            // Returning keeps this position from also getting one of the pack handlers below.
            return;
        }
        // Handler for the "wave" pack. The stored state decides the outcome. "downloaded" with the
        // folder present selects the tab. "downloaded" without the folder resets the state. Null
        // starts a download when the network is up. "downloading" does nothing.
        if (i == 8) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    StickerTabAdapter.this.fromUserClick = true;
                    // The state is read fresh at click time rather than taken from bind time,
                    // because a download callback may have changed it since the row was drawn.
                    String string = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("wave", null);
                    File file = new File(EffectPaths.getStickerDir() + File.separator + "wave");
                    // Both checks must pass to select. The preference alone is not enough, since
                    // the folder can vanish between redraws.
                    if (string != null && string.equals("downloaded")) {
                        if (file.exists() && file.isDirectory()) {
                            StickerTabAdapter.this.selectedIndex = i;
                            StickerTabAdapter.this.notifyDataSetChanged();
                            if (StickerTabAdapter.this.listener != null) {
                                // Unlike tabs 0 to 7, the listener receives the absolute path of
                                // the unpacked pack folder.
                                StickerTabAdapter.this.listener.onTabSelected(i, file.getAbsolutePath());
                            }
                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "main_click_stickertab_para", "8");
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", 8).apply();
                            return;
                        }
                        // The state said installed but the folder is gone. Clearing the selection
                        // and the key makes the redraw show the download icon, and the next click
                        // takes the download branch.
                        StickerTabAdapter.this.selectedIndex = -1;
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("wave", null).apply();
                        StickerTabAdapter.this.notifyDataSetChanged();
                    } else if (AppConfig.isNetworkAvailable(StickerTabAdapter.this.context)) {
                        try {
                            // Only a null state starts a download. With "downloading" stored, the
                            // click falls through with no effect, so a second tap cannot start a
                            // second transfer for the same pack.
                            if (string == null) {
                                // The row's indicators are switched by hand at once. The stored
                                // "downloading" state keeps a later rebind showing the same thing.
                                holder.loadingView.setVisibility(View.VISIBLE);
                                holder.loadingView.start();
                                holder.downloadIcon.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("wave", "downloading").apply();
                                // Registers the pack name with EffectInstaller before the request
                                // starts. onBindViewHolder asks EffectInstaller.isDownloading for
                                // this name before it clears a state whose folder is missing.
                                EffectInstaller.downloadStarted("wave");
                                // Start time for the elapsed-seconds figure reported when the
                                // transfer completes.
                                final long currentTimeMillis = System.currentTimeMillis();
                                View inflate = View.inflate(StickerTabAdapter.this.context, R.layout.dialog_download, null);
                                ImageView imageView = (ImageView) inflate.findViewById(R.id.logo);
                                ImageView imageView2 = (ImageView) inflate.findViewById(R.id.close);
                                final CoolMarqueeTextView coolMarqueeTextView = (CoolMarqueeTextView) inflate.findViewById(com.photo.posture.R.id.content);
                                final NumberProgressBar numberProgressBar = (NumberProgressBar) inflate.findViewById(R.id.number_bar);
                                // The dialog's logo is this tab's unselected icon.
                                imageView.setImageResource(StickerTabAdapter.this.tabIcons[i]);
                                StickerTabAdapter.this.dialog = new Dialog(StickerTabAdapter.this.context);
                                StickerTabAdapter.this.dialog.setContentView(inflate);
                                StickerTabAdapter.this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // Looks up the platform's title divider by resource name and, if
                                // the dialog has one, paints it with color 0 to hide it. If there
                                // is no such view, the dialog is left as it is.
                                int identifier = StickerTabAdapter.this.context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View findViewById = StickerTabAdapter.this.dialog.findViewById(identifier);
                                if (findViewById != null) {
                                    findViewById.setBackgroundColor(0);
                                }
                                ((GetRequest) OkGo.get(CodeUtils.decode(StickerTabAdapter.this.serverUrls[i])).tag(i)).execute(
                                        new FileCallback(StickerTabAdapter.this.context.getFilesDir().getAbsolutePath() + File.separator + "camera",
                                            "wave" + ".zip") {
                                        @Override
                                        public final void downloadProgress(Progress progress) {
                                            super.downloadProgress(progress);
                                            float current = progress.currentSize;
                                            float total = progress.totalSize;
                                            // Percentage for the bar. For example, 512000 of
                                            // 1024000 bytes gives 0.5 × 100 = 50. If total is 0,
                                            // the float division gives NaN for 0/0, which rounds
                                            // to 0, or Infinity, which rounds to
                                            // Integer.MAX_VALUE.
                                            numberProgressBar.setProgress(Math.round(((current * 1.0f) / total) * 1.0f * 100.0f));
                                            // Completion is detected here, when the byte counts
                                            // match. The text and the timing report therefore
                                            // happen before onSuccess unpacks anything.
                                            if (progress.currentSize == progress.totalSize) {
                                                coolMarqueeTextView.setText(StickerTabAdapter.this.context.getResources().getString(R.string.downloaded));
                                                // Whole seconds by integer division. For example,
                                                // 45900 ms becomes 45, and anything under 1000 ms
                                                // becomes 0.
                                                long elapsedSeconds = (System.currentTimeMillis() - currentTimeMillis) / 1000;
                                                // Times up to 30 s are reported exactly. Longer ones
                                                // are all reported as "31", and only those take the
                                                // timeout reporting and the list switch.
                                                if (elapsedSeconds <= 30) {
                                                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", String.valueOf(elapsedSeconds));
                                                } else {
                                                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", "31");
                                                    // The cn timeout event is sent only when useCnServer
                                                    // is true and the active entry contains the fragment
                                                    // that begins usServerUrls' entries. Every other
                                                    // case sends the us event.
                                                    if (!AppConfig.useCnServer || !StickerTabAdapter.this.serverUrls[i].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                        MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                    } else {
                                                        MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                    }
                                                    // After a slow transfer, later downloads use the
                                                    // other server list. The target is picked from
                                                    // AppConfig.useCnServer, not from the list in use
                                                    // now, so repeated slow downloads keep pointing at
                                                    // the same alternate list. The running download is
                                                    // not restarted.
                                                    if (AppConfig.useCnServer) {
                                                        StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.cnServerUrls;
                                                    } else {
                                                        StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.usServerUrls;
                                                    }
                                                    // A global flag. The success handler sets it back to
                                                    // false.
                                                    AppConfig.useBackupServer = true;
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onSuccess(Response<File> response) {
                                            // Installs the pack only when the response reports
                                            // success. If the response is not successful, the
                                            // state stays "downloading" and the dialog stays open.
                                            if (response.isSuccessful()) {
                                                try {
                                                    // The spinner is stopped before the archive is
                                                    // checked, so a failing check still leaves the
                                                    // spinner stopped, though the download icon is not
                                                    // restored.
                                                    holder.loadingView.setVisibility(View.INVISIBLE);
                                                    holder.loadingView.stop();
                                                    File target = response.body();
                                                    // Checking runs before unzipping, so an archive with
                                                    // an escaping entry throws here, before any file is
                                                    // written. The empty catch then drops the rest of
                                                    // this handler.
                                                    checkZipEntries(target, EffectPaths.getStickerDir());
                                                    // Unpacks into the sticker directory itself. The
                                                    // path sent below is the "wave" subfolder, so the
                                                    // pack is found there only if the archive's entries
                                                    // sit under a folder of that name.
                                                    ZipUtils.unzipFile(target.getAbsolutePath(), EffectPaths.getStickerDir());
                                                    // Marked installed only after a successful unzip. An
                                                    // exception in either step above leaves the state as
                                                    // "downloading".
                                                    PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("wave", "downloaded").apply();
                                                    if (target != null && target.exists()) {
                                                        // The zip is removed once it is unpacked. Only the
                                                        // extracted folder is kept.
                                                        target.delete();
                                                    }
                                                    // The new pack becomes the selected tab at once,
                                                    // without another click.
                                                    StickerTabAdapter.this.selectedIndex = i;
                                                    StickerTabAdapter.this.notifyDataSetChanged();
                                                    // Dismissing runs the dismiss listener set below,
                                                    // which sends start_sleep_timer.
                                                    StickerTabAdapter.this.dialog.dismiss();
                                                    File target2 = new File(EffectPaths.getStickerDir() + File.separator + "wave");
                                                    // On a fresh install, the pack is announced by a
                                                    // local broadcast carrying the folder path. The
                                                    // OnTabSelectedListener is not called on this path.
                                                    Intent intentRemove = new Intent("show_online_sticker");
                                                    intentRemove.putExtra("path", target2.getAbsolutePath());
                                                    LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(intentRemove);
                                                    AppConfig.useBackupServer = false;
                                                    // Records this pack as the last clicked tab, the
                                                    // same key the selection path writes.
                                                    PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", i).apply();
                                                } catch (Exception e) {
                                                }
                                            }
                                        }

                                        @Override
                                        public final void onError(Response<File> response) {
                                            // On failure, the dialog stays open showing a busy
                                            // message. The close button then dismisses it, and the
                                            // row returns to the download icon.
                                            super.onError(response);
                                            coolMarqueeTextView.setText("The server is busy, please try later");
                                            // Cancelling by tag stops any remaining work of this
                                            // request, which was tagged with the position.
                                            OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                            holder.loadingView.setVisibility(View.INVISIBLE);
                                            holder.loadingView.stop();
                                            holder.downloadIcon.setVisibility(View.VISIBLE);
                                            // Clearing the key lets the next click start a new
                                            // download instead of falling through as
                                            // "downloading".
                                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("wave", null).apply();
                                            // The error response may carry no file. The null check
                                            // covers that case, and a partial zip that does exist
                                            // is deleted.
                                            File target = response.body();
                                            if (target != null && target.exists()) {
                                                target.delete();
                                            }
                                            // The same us or cn event choice as in the progress
                                            // callback, made against the list that is active when
                                            // the error arrives.
                                            if (!AppConfig.useCnServer || !StickerTabAdapter.this.serverUrls[i].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                            } else {
                                                MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                            }
                                            // After a failure, later clicks decode from the other
                                            // list. This request is not retried.
                                            if (AppConfig.useCnServer) {
                                                StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.cnServerUrls;
                                            } else {
                                                StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.usServerUrls;
                                            }
                                            AppConfig.useBackupServer = true;
                                        }
                                    });
                                // Closing the dialog aborts the transfer and resets the row and
                                // the state, so the next click starts over from zero.
                                imageView2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        // Dismissal first, so start_sleep_timer goes out even if a
                                        // later step in this handler throws.
                                        StickerTabAdapter.this.dialog.dismiss();
                                        OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                        holder.loadingView.setVisibility(View.INVISIBLE);
                                        holder.loadingView.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("wave", null).apply();
                                    }
                                });
                                // Runs on every dismissal: the close button, a successful install,
                                // or a dismiss from elsewhere. It balances the stop_sleep_timer
                                // broadcast sent when the dialog opens.
                                StickerTabAdapter.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                // Size and position are applied after show(). Width is 330 dp
                                // converted to pixels (990 px at density 3.0), -2 is WRAP_CONTENT
                                // for the height, and 16 is Gravity.CENTER_VERTICAL. A failure
                                // here is swallowed, and the download continues without the
                                // dialog.
                                try {
                                    StickerTabAdapter.this.dialog.show();
                                    android.view.WindowManager.LayoutParams attributes = StickerTabAdapter.this.dialog.getWindow().getAttributes();
                                    attributes.width = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(330.0f));
                                    attributes.height = -2;
                                    attributes.gravity = 16;
                                    // Back presses and outside touches cannot close the dialog. It
                                    // closes only through the close button or a successful
                                    // install.
                                    StickerTabAdapter.this.dialog.setCancelable(false);
                                    StickerTabAdapter.this.dialog.setCanceledOnTouchOutside(false);
                                    StickerTabAdapter.this.dialog.getWindow().setAttributes(attributes);
                                } catch (Exception e2) {
                                }
                                // Sent after the show attempt, whether or not that attempt threw.
                                // It pairs with the start_sleep_timer broadcast sent on dismiss.
                                LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                            }
                        } catch (Exception e3) {
                            // Any exception while building the dialog or the request resets the
                            // row to the download icon, clears the state and shows an error toast.
                            holder.loadingView.setVisibility(View.INVISIBLE);
                            holder.loadingView.stop();
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("wave", null).apply();
                            ToastUtil.makeText(StickerTabAdapter.this.context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            // Without a network, a pack that is not installed only produces this
                            // toast, and no state changes.
                            ToastUtil.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                        } catch (Exception e4) {
                        }
                    }
                }
            });
            return;
        }
        // Handler for the "emojis" pack, with the same flow as tab 8: select if installed and
        // present, reset if the folder is missing, download if the state is null, nothing while
        // downloading.
        if (i == 9) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Like tab 8 and unlike tabs 0 to 7 and 10, this click marks fromUserClick as
                    // true.
                    StickerTabAdapter.this.fromUserClick = true;
                    String string = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("emojis", null);
                    File file2 = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
                    // Both the stored state and the folder's presence are needed before the
                    // listener gets the pack path.
                    if (string != null && string.equals("downloaded")) {
                        if (file2.exists() && file2.isDirectory()) {
                            StickerTabAdapter.this.selectedIndex = i;
                            StickerTabAdapter.this.notifyDataSetChanged();
                            if (StickerTabAdapter.this.listener != null) {
                                StickerTabAdapter.this.listener.onTabSelected(i, file2.getAbsolutePath());
                            }
                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "main_click_stickertab_para", "9");
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", 9).apply();
                            return;
                        }
                        // A stale "downloaded" with no folder is cleared, so the redraw offers the
                        // download again.
                        StickerTabAdapter.this.selectedIndex = -1;
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", null).apply();
                        StickerTabAdapter.this.notifyDataSetChanged();
                    } else if (AppConfig.isNetworkAvailable(StickerTabAdapter.this.context)) {
                        try {
                            // A stored "downloading" makes this click a no-op, which keeps one
                            // transfer per pack.
                            if (string == null) {
                                holder.loadingView.setVisibility(View.VISIBLE);
                                holder.loadingView.start();
                                holder.downloadIcon.setVisibility(View.GONE);
                                // Writing "downloading" before the request lets any rebind during
                                // the transfer keep the spinner.
                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", "downloading").apply();
                                EffectInstaller.downloadStarted("emojis");
                                // Start time for this pack's elapsed-seconds report.
                                final long currentTimeMillis2 = System.currentTimeMillis();
                                View inflate2 = View.inflate(StickerTabAdapter.this.context, R.layout.dialog_download, null);
                                ImageView imageView3 = (ImageView) inflate2.findViewById(R.id.logo);
                                ImageView imageView4 = (ImageView) inflate2.findViewById(R.id.close);
                                final CoolMarqueeTextView coolMarqueeTextView2 = (CoolMarqueeTextView) inflate2.findViewById(com.photo.posture.R.id.content);
                                final NumberProgressBar numberProgressBar2 = (NumberProgressBar) inflate2.findViewById(R.id.number_bar);
                                imageView3.setImageResource(StickerTabAdapter.this.tabIcons[i]);
                                StickerTabAdapter.this.dialog = new Dialog(StickerTabAdapter.this.context);
                                StickerTabAdapter.this.dialog.setContentView(inflate2);
                                StickerTabAdapter.this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int identifier2 = StickerTabAdapter.this.context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View findViewById2 = StickerTabAdapter.this.dialog.findViewById(identifier2);
                                if (findViewById2 != null) {
                                    findViewById2.setBackgroundColor(0);
                                }
                                ((GetRequest) OkGo.get(CodeUtils.decode(StickerTabAdapter.this.serverUrls[i])).tag(i)).execute(new FileCallback(StickerTabAdapter.this.context.getFilesDir().getAbsolutePath() + File.separator + "camera", "emojis" + ".zip") {
                                    @Override
                                    public final void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        float current = progress.currentSize;
                                        float total = progress.totalSize;
                                        // Same percentage rule: bytes received over the total,
                                        // times 100, rounded. For example, 300 of 1200 gives 25.
                                        numberProgressBar2.setProgress(Math.round(((current * 1.0f) / total) * 1.0f * 100.0f));
                                        if (progress.currentSize == progress.totalSize) {
                                            coolMarqueeTextView2.setText(StickerTabAdapter.this.context.getResources().getString(R.string.downloaded));
                                            // Elapsed whole seconds since the click. The local
                                            // variable holds seconds despite its name.
                                            long currentTimeMillis = (System.currentTimeMillis() - currentTimeMillis2) / 1000;
                                            if (currentTimeMillis <= 30) {
                                                MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", String.valueOf(currentTimeMillis));
                                            } else {
                                                MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", "31");
                                                // Same event choice as for tab 8, made against the
                                                // list active at completion time.
                                                if (!AppConfig.useCnServer || !StickerTabAdapter.this.serverUrls[i].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                } else {
                                                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                }
                                                if (AppConfig.useCnServer) {
                                                    StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.cnServerUrls;
                                                } else {
                                                    StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.usServerUrls;
                                                }
                                                AppConfig.useBackupServer = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onSuccess(Response<File> response) {
                                        // Unpacking and all later steps run only for a successful
                                        // response. A throw inside is swallowed, which leaves the
                                        // state as "downloading".
                                        if (response.isSuccessful()) {
                                            try {
                                                holder.loadingView.setVisibility(View.INVISIBLE);
                                                holder.loadingView.stop();
                                                File target = response.body();
                                                // The containment check runs before the unzip, so an
                                                // escaping entry stops the install before anything
                                                // is written.
                                                checkZipEntries(target, EffectPaths.getStickerDir());
                                                ZipUtils.unzipFile(target.getAbsolutePath(), EffectPaths.getStickerDir());
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", "downloaded").apply();
                                                if (target != null && target.exists()) {
                                                    target.delete();
                                                }
                                                StickerTabAdapter.this.selectedIndex = i;
                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                StickerTabAdapter.this.dialog.dismiss();
                                                // The broadcast path is the "emojis" subfolder of
                                                // the sticker directory, which the unzip must have
                                                // created for the pack to load.
                                                File file = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
                                                Intent intentRemove2 = new Intent("show_online_sticker");
                                                intentRemove2.putExtra("path", file.getAbsolutePath());
                                                LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(intentRemove2);
                                                // A completed install clears the backup flag set by
                                                // an earlier slow or failed transfer.
                                                AppConfig.useBackupServer = false;
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", i).apply();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onError(Response<File> response) {
                                        super.onError(response);
                                        // The message stays in the still-open dialog until the
                                        // user presses close.
                                        coolMarqueeTextView2.setText("The server is busy, please try later");
                                        OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                        holder.loadingView.setVisibility(View.INVISIBLE);
                                        holder.loadingView.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", null).apply();
                                        File target = response.body();
                                        if (target != null && target.exists()) {
                                            target.delete();
                                        }
                                        // The same choice as in the progress callback, written in
                                        // the positive form: the cn event only when useCnServer is
                                        // true and the entry contains the fragment.
                                        if (AppConfig.useCnServer && StickerTabAdapter.this.serverUrls[i].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                        } else {
                                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                        }
                                        // Later clicks on any pack decode their address from the
                                        // list picked here.
                                        if (AppConfig.useCnServer) {
                                            StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.cnServerUrls;
                                        } else {
                                            StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.usServerUrls;
                                        }
                                        AppConfig.useBackupServer = true;
                                    }
                                });
                                // The close button aborts the transfer by its tag and returns the
                                // row to its not-downloaded look.
                                imageView4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        StickerTabAdapter.this.dialog.dismiss();
                                        OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                        holder.loadingView.setVisibility(View.INVISIBLE);
                                        holder.loadingView.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", null).apply();
                                    }
                                });
                                // Pairs with the stop_sleep_timer broadcast sent after the dialog
                                // is shown.
                                StickerTabAdapter.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                // Failures while showing or sizing the dialog are ignored, and the
                                // request already queued keeps running.
                                try {
                                    StickerTabAdapter.this.dialog.show();
                                    android.view.WindowManager.LayoutParams attributes2 = StickerTabAdapter.this.dialog.getWindow().getAttributes();
                                    attributes2.width = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(330.0f));
                                    attributes2.height = -2;
                                    attributes2.gravity = 16;
                                    StickerTabAdapter.this.dialog.setCancelable(false);
                                    StickerTabAdapter.this.dialog.setCanceledOnTouchOutside(false);
                                    StickerTabAdapter.this.dialog.getWindow().setAttributes(attributes2);
                                } catch (Exception e) {
                                }
                                // The timer stop is sent for this pack's dialog just as it is for
                                // tab 8's.
                                LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                            }
                        } catch (Exception e2) {
                            // An exception while preparing the download puts the row back to the
                            // download icon and clears the stored state, so another click can
                            // retry.
                            holder.loadingView.setVisibility(View.INVISIBLE);
                            holder.loadingView.stop();
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", null).apply();
                            ToastUtil.makeText(StickerTabAdapter.this.context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            ToastUtil.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                        } catch (Exception e3) {
                        }
                    }
                }
            });
            return;
        }
        // Handler for the "other" pack. The state rules are the same as for tabs 8 and 9.
        if (i == 10) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Unlike tabs 8 and 9, this handler writes false here.
                    StickerTabAdapter.this.fromUserClick = false;
                    String string = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("other", null);
                    File file3 = new File(EffectPaths.getStickerDir() + File.separator + "other");
                    // An installed state is trusted only if the folder also exists. Otherwise the
                    // state is reset below.
                    if (string != null && string.equals("downloaded")) {
                        if (file3.exists() && file3.isDirectory()) {
                            StickerTabAdapter.this.selectedIndex = i;
                            StickerTabAdapter.this.notifyDataSetChanged();
                            if (StickerTabAdapter.this.listener != null) {
                                StickerTabAdapter.this.listener.onTabSelected(i, file3.getAbsolutePath());
                            }
                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "main_click_stickertab_para", "10");
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", 10).apply();
                            return;
                        }
                        // Clearing both the selection and the key makes the next redraw show the
                        // download icon for this tab.
                        StickerTabAdapter.this.selectedIndex = -1;
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", null).apply();
                        StickerTabAdapter.this.notifyDataSetChanged();
                    } else if (AppConfig.isNetworkAvailable(StickerTabAdapter.this.context)) {
                        try {
                            // Only the null state starts a transfer, so repeated taps while one is
                            // running do nothing.
                            if (string == null) {
                                holder.loadingView.setVisibility(View.VISIBLE);
                                holder.loadingView.start();
                                holder.downloadIcon.setVisibility(View.GONE);
                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", "downloading").apply();
                                // Registers "other" with EffectInstaller, which onBindViewHolder
                                // consults before it clears a missing folder's state.
                                EffectInstaller.downloadStarted("other");
                                final long currentTimeMillis3 = System.currentTimeMillis();
                                View inflate3 = View.inflate(StickerTabAdapter.this.context, R.layout.dialog_download, null);
                                ImageView imageView5 = (ImageView) inflate3.findViewById(R.id.logo);
                                ImageView imageView6 = (ImageView) inflate3.findViewById(R.id.close);
                                final CoolMarqueeTextView coolMarqueeTextView3 = (CoolMarqueeTextView) inflate3.findViewById(com.photo.posture.R.id.content);
                                final NumberProgressBar numberProgressBar3 = (NumberProgressBar) inflate3.findViewById(R.id.number_bar);
                                imageView5.setImageResource(StickerTabAdapter.this.tabIcons[i]);
                                StickerTabAdapter.this.dialog = new Dialog(StickerTabAdapter.this.context);
                                StickerTabAdapter.this.dialog.setContentView(inflate3);
                                StickerTabAdapter.this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int identifier3 = StickerTabAdapter.this.context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View findViewById3 = StickerTabAdapter.this.dialog.findViewById(identifier3);
                                if (findViewById3 != null) {
                                    findViewById3.setBackgroundColor(0);
                                }
                                ((GetRequest) OkGo.get(CodeUtils.decode(StickerTabAdapter.this.serverUrls[i])).tag(i)).execute(new FileCallback(StickerTabAdapter.this.context.getFilesDir().getAbsolutePath() + File.separator + "camera", "other" + ".zip") {
                                    @Override
                                    public final void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        float current = progress.currentSize;
                                        float total = progress.totalSize;
                                        // Bar value in percent of bytes received, rounded to the
                                        // nearest whole number.
                                        numberProgressBar3.setProgress(Math.round(((current * 1.0f) / total) * 1.0f * 100.0f));
                                        if (progress.currentSize == progress.totalSize) {
                                            coolMarqueeTextView3.setText(StickerTabAdapter.this.context.getResources().getString(R.string.downloaded));
                                            // Whole seconds since the click. Anything over 30 is
                                            // reported as "31" and switches the server list.
                                            long currentTimeMillis = (System.currentTimeMillis() - currentTimeMillis3) / 1000;
                                            if (currentTimeMillis <= 30) {
                                                MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", String.valueOf(currentTimeMillis));
                                            } else {
                                                MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", "31");
                                                if (!AppConfig.useCnServer || !StickerTabAdapter.this.serverUrls[i].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                                } else {
                                                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                                }
                                                if (AppConfig.useCnServer) {
                                                    StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.cnServerUrls;
                                                } else {
                                                    StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.usServerUrls;
                                                }
                                                AppConfig.useBackupServer = true;
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onSuccess(Response<File> response) {
                                        // The pack is installed only for a successful response.
                                        // Any exception in the steps below is swallowed.
                                        if (response.isSuccessful()) {
                                            try {
                                                holder.loadingView.setVisibility(View.INVISIBLE);
                                                holder.loadingView.stop();
                                                File target = response.body();
                                                // Entries that would resolve outside the sticker
                                                // directory make this throw, so the unzip below is
                                                // skipped.
                                                checkZipEntries(target, EffectPaths.getStickerDir());
                                                ZipUtils.unzipFile(target.getAbsolutePath(), EffectPaths.getStickerDir());
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", "downloaded").apply();
                                                if (target != null && target.exists()) {
                                                    target.delete();
                                                }
                                                StickerTabAdapter.this.selectedIndex = i;
                                                StickerTabAdapter.this.notifyDataSetChanged();
                                                StickerTabAdapter.this.dialog.dismiss();
                                                // The folder announced in the broadcast is the
                                                // sticker directory's "other" subfolder.
                                                File file = new File(EffectPaths.getStickerDir() + File.separator + "other");
                                                Intent intentRemove3 = new Intent("show_online_sticker");
                                                intentRemove3.putExtra("path", file.getAbsolutePath());
                                                LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(intentRemove3);
                                                AppConfig.useBackupServer = false;
                                                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", i).apply();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public final void onError(Response<File> response) {
                                        super.onError(response);
                                        // The dialog remains on screen with this message until the
                                        // close button is pressed.
                                        coolMarqueeTextView3.setText("The server is busy, please try later");
                                        OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                        holder.loadingView.setVisibility(View.INVISIBLE);
                                        holder.loadingView.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", null).apply();
                                        File target = response.body();
                                        if (target != null && target.exists()) {
                                            target.delete();
                                        }
                                        // Event choice as in tab 9's error handler, written in the
                                        // positive form.
                                        if (AppConfig.useCnServer && StickerTabAdapter.this.serverUrls[i].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.serverLabel);
                                        } else {
                                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.serverLabel);
                                        }
                                        if (AppConfig.useCnServer) {
                                            StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.cnServerUrls;
                                        } else {
                                            StickerTabAdapter.this.serverUrls = StickerTabAdapter.this.usServerUrls;
                                        }
                                        AppConfig.useBackupServer = true;
                                    }
                                });
                                // Closing aborts the request by its tag and clears the "other"
                                // state.
                                imageView6.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View view) {
                                        StickerTabAdapter.this.dialog.dismiss();
                                        OkGo.getInstance().cancelTag(Integer.valueOf(i));
                                        holder.loadingView.setVisibility(View.INVISIBLE);
                                        holder.loadingView.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", null).apply();
                                    }
                                });
                                // Each dismissal of this dialog sends start_sleep_timer.
                                StickerTabAdapter.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                // Width of 330 dp, wrapped height and vertical centring are
                                // applied after show(). Errors are ignored.
                                try {
                                    StickerTabAdapter.this.dialog.show();
                                    android.view.WindowManager.LayoutParams attributes3 = StickerTabAdapter.this.dialog.getWindow().getAttributes();
                                    attributes3.width = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(330.0f));
                                    attributes3.height = -2;
                                    attributes3.gravity = 16;
                                    StickerTabAdapter.this.dialog.setCancelable(false);
                                    StickerTabAdapter.this.dialog.setCanceledOnTouchOutside(false);
                                    StickerTabAdapter.this.dialog.getWindow().setAttributes(attributes3);
                                } catch (Exception e) {
                                }
                                // Sent once the dialog has been shown, or the show attempt has
                                // failed.
                                LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                            }
                        } catch (Exception e2) {
                            // Setup failures restore the download icon and the null state and show
                            // an error toast.
                            holder.loadingView.setVisibility(View.INVISIBLE);
                            holder.loadingView.stop();
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", null).apply();
                            ToastUtil.makeText(StickerTabAdapter.this.context, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            // The toast is the only effect of a click on an uninstalled pack while
                            // offline.
                            ToastUtil.makeText(StickerTabAdapter.this.context, "No network", Toast.LENGTH_SHORT).show();
                        } catch (Exception e3) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Caches the four views of one tab row, so binding does not search the layout again.
     */
    final class StickerTabHolder extends RecyclerView.ViewHolder {
        /**
         * Shown when a pack has no usable local copy, and hidden while it downloads or once it is
         * installed.
         */
        ImageView downloadIcon;
        ImageView tabIcon;
        /**
         * Spinner shown during a download. Binding stops it whenever it is hidden.
         */
        RotateLoading loadingView;
        /**
         * The dot is visible only on tab 3, until that tab is first clicked.
         */
        View redPoint;

        StickerTabHolder(View view) {
            super(view);
            this.tabIcon = (ImageView) view.findViewById(R.id.sticker_tab);
            this.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
            this.loadingView = (RotateLoading) view.findViewById(R.id.progress_bar);
            this.redPoint = view.findViewById(R.id.red_point);
        }
    }

    /**
     * Callback for selection changes made by a tap. The path is null for tabs 0 to 7 and the
     * absolute pack folder for tabs 8 to 10. A freshly installed pack is announced by broadcast
     * instead of through this callback.
     */
    public interface OnTabSelectedListener {
        public void onTabSelected(int position, String dirPath);
    }
}
