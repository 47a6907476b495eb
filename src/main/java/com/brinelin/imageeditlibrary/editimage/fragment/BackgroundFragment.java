/*
 * Drives the background panel of the image editor, which lets the user set a plain color or a
 * downloaded picture behind the current image. There are four tabs: color, dream, light and
 * graphic. The color tab always works; each of the other three first needs its zip pack, which
 * onClick downloads if absent. Opening a tab puts that tab's adapter on the one shared horizontal
 * list, sets the fill type on the host's BackgroundView and copies the displayed image into it.
 * The adapter then reports picks through onImageSelected or onColorSelected. The host calls
 * enterBackgroundMode and exitBackgroundMode around a session, and onActivityCreated must run
 * before any tab click, since it looks up every view.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.helper.PreferenceHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.loading.RotateLoading;
import com.base.common.toast.ToastUtil;
import com.base.common.utils.DownloadStats;
import com.base.common.utils.NetworkUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.background.ColorBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.DreamBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.GraphicBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.background.LightBackgroundAdapter;
import com.brinelin.imageeditlibrary.editimage.utils.download.BackgroundDownloadHelper;
import com.brinelin.imageeditlibrary.editimage.utils.download.DownloadListener;
import com.brinelin.imageeditlibrary.editimage.utils.download.ZipDownloader;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class BackgroundFragment extends BaseActivityFragment
        implements View.OnClickListener, BackgroundItemListener {
    /**
     * The four tab containers are public and onClick tells them apart by reference, comparing the
     * clicked view with each field.
     */
    public FrameLayout dreamLayout;
    public FrameLayout bgColorLayout;
    public FrameLayout graphicLayout;
    public FrameLayout lightLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView colorText;
    private TextView graphicText;
    private TextView lightText;
    private TextView dreamText;
    /**
     * Each downloadable tab has a spinner and a download icon. onStart hides the icon, onFailure
     * shows it again, and onActivityCreated hides it when that tab's pack is already on disk.
     */
    RotateLoading dreamLoading;
    RotateLoading graphicLoading;
    RotateLoading lightLoading;
    ImageView dreamDownload;
    ImageView graphicDownload;
    ImageView lightDownload;
    private View rootView;

    /**
     * Adapters are created lazily on first use and nulled by releaseAdapters, so after a session
     * ends the next one builds fresh ones.
     */
    public DreamBackgroundAdapter dreamAdapter;
    public ColorBackgroundAdapter colorAdapter;
    public LightBackgroundAdapter lightAdapter;
    public GraphicBackgroundAdapter graphicAdapter;

    public BackgroundView backgroundView;

    /**
     * Chooses how resetEditState restores the main image. Within this class it is only read there
     * and then reset to false.
     */
    public boolean hasBackup;
    /**
     * Writable copy of the host's main bitmap, taken in enterBackgroundMode. It stays null if the
     * main bitmap was null at that moment.
     */
    private Bitmap backupBitmap;

    /**
     * Decode settings used for every picked background file, built in onActivityCreated.
     */
    private BitmapFactory.Options decodeOptions;

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only once, and later onCreateView calls return the same view, so
        // the references found in onActivityCreated stay the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_background,
                    null);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on super.onActivityCreated having already set the inherited activity field; if
        // this ran before that call, it would throw NullPointerException.
        backgroundView = activity.backgroundView;

        bgColorLayout = (FrameLayout) rootView.findViewById(R.id.bg_color);
        dreamLayout = (FrameLayout) rootView.findViewById(R.id.bg_dream);
        graphicLayout = (FrameLayout) rootView.findViewById(R.id.bg_graphic);
        lightLayout = (FrameLayout) rootView.findViewById(R.id.bg_light);
        colorText = (TextView) rootView.findViewById(R.id.bg_color_text);
        dreamText = (TextView) rootView.findViewById(R.id.bg_dream_text);
        graphicText = (TextView) rootView.findViewById(R.id.bg_graphic_text);
        lightText = (TextView) rootView.findViewById(R.id.bg_light_text);
        dreamLoading = (RotateLoading) rootView.findViewById(R.id.loading_dream);
        graphicLoading = (RotateLoading) rootView.findViewById(R.id.loading_graphic);
        lightLoading = (RotateLoading) rootView.findViewById(R.id.loading_light);
        dreamDownload = (ImageView) rootView.findViewById(R.id.download_dream);
        graphicDownload = (ImageView) rootView.findViewById(R.id.download_graphic);
        lightDownload = (ImageView) rootView.findViewById(R.id.download_light);

        // inSampleSize 1 decodes at full size. RGB_565 uses 2 bytes per pixel with no alpha
        // instead of 4, so a 1000x1000 file takes about 2 MB rather than 4 MB.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        decodeOptions.inPreferredConfig = Bitmap
                .Config.RGB_565;

        bgColorLayout
                .setOnClickListener(this);
        dreamLayout
                .setOnClickListener(this);
        graphicLayout
                .setOnClickListener(this);
        lightLayout
                .setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.background_list);
        // One horizontal list serves all four tabs; opening a tab only swaps its adapter.
        layoutManager = new SpeedLinearLayoutManager(getContext());

        layoutManager.setOrientation(
                LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The helper is initialised before the three isType...Downloaded checks below, which
        // decide whether each download icon is shown.
        if (getContext() != null) {
            BackgroundDownloadHelper.init(getContext());
        }
        if (BackgroundDownloadHelper.isTypeOneDownloaded(getContext().getApplicationContext())) {
            dreamDownload.setVisibility(View.GONE);
        }
        if (BackgroundDownloadHelper.isTypeThreeDownloaded(getContext().getApplicationContext())) {
            lightDownload.setVisibility(View.GONE);
        }
        if (BackgroundDownloadHelper.isTypeFourDownloaded(getContext().getApplicationContext())) {
            graphicDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Tab mode local to this fragment. The download callbacks compare it with the tab that started
     * the download, so a finished download opens its panel only if the user is still on that tab.
     */
    private final int modeNone = 0;
    private final int modeDream = 1;
    private final int modeColor = 2;
    private final int modeLight = 3;
    private final int modeGraphic = 4;

    private int currentMode = modeNone;

    @Override
    public void onClick(View v) {
        // The mode is set before any download starts, so a later tap on another tab changes
        // currentMode and stops the slower callback from switching panels.
        if (v == dreamLayout) {
            currentMode = modeDream;
            if (BackgroundDownloadHelper.isTypeOneDownloaded(getContext().getApplicationContext())) {
                showDreamPanel();
            } else {
                // With no network the user only gets a toast. Any failure while showing it is
                // swallowed so the click handler itself does not throw.
                if (!NetworkUtils.isNetworkAvailable(getContext()
                        .getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(),
                                    R.string.no_network_tip,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        } catch (Exception e) {
                        }
                    }

                } else {
                    // The spinner's loading flag stops a second download of the same pack while
                    // one is running.
                    if (!dreamLoading.loading) {
                        // A final array lets onStart and onSuccess share the start and end times.
                        // For example, a start at 1000 ms and an end at 3500 ms records 2500 ms.
                        final long[] timestamps = new
                                long[2];
                        // Index 0 of downloadUrls and downloadKeys belongs to the dream pack, 1 to
                        // the light pack and 2 to the graphic pack. The color tab has no download.
                        ZipDownloader.download(getContext()
                                        .getApplicationContext(),
                                BackgroundDownloadHelper.downloadUrls[0],
                                BackgroundDownloadHelper.getTypeOneDir(getContext()
                                        .getApplicationContext()),
                                "ByTypeOne.zip",
                                BackgroundDownloadHelper.downloadKeys[0],
                                new DownloadListener() {

                                    @Override
                                    public void onStart() {
                                        timestamps[0] =
                                                System.currentTimeMillis();
                                        dreamLoading.start();
                                        dreamDownload
                                                .setVisibility(
                                                        View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        timestamps[1] =
                                                System.currentTimeMillis();
                                        if (getContext() != null) {
                                            DownloadStats
                                                    .record(
                                                            getContext(), timestamps[1] -
                                                                    timestamps[0]);
                                        }
                                        // The spinner stops and the duration is recorded before
                                        // the isAdded() check, so both happen even when the panel is not
                                        // shown.
                                        dreamLoading.stop();
                                        // All three checks must pass: the fragment is still
                                        // attached, the dream tab is still chosen and the host is
                                        // still in mode 12, which enterBackgroundMode sets.
                                        if (!isAdded() || currentMode != modeDream
                                                || activity.currentMode != 12) {
                                            return;
                                        }
                                        showDreamPanel();
                                    }

                                    @Override
                                    public void onFailure() {
                                        // On failure the icon comes back so the user can tap to
                                        // retry, and the pack stays not downloaded.
                                        dreamLoading.stop();
                                        dreamDownload
                                                .setVisibility(
                                                        View.VISIBLE);
                                    }
                                },
                                getActivity());
                    }
                }
            }

        } else if (v == bgColorLayout) {
            // Colors need no download, so this branch builds the adapter if needed and shows it at
            // once. The chosen tab's label gets the highlight color and the other three are reset.
            currentMode = modeColor;
            if (colorAdapter == null) {
                colorAdapter = new ColorBackgroundAdapter(getContext(),
                        this);
            }
            recyclerView.setAdapter(colorAdapter);
            applyColorType();
            colorText.setTextColor(0xFFF7B935);
            dreamText.setTextColor(0xFFFFFFFF);
            lightText.setTextColor(0xFFFFFFFF);
            graphicText.setTextColor(0xFFFFFFFF);
        } else if (v == lightLayout) {
            // Same flow as the dream tab, but it uses the light pack and its own spinner and icon.
            currentMode = modeLight;
            if (BackgroundDownloadHelper.isTypeThreeDownloaded(getContext().getApplicationContext())) {
                showLightPanel();
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext()
                        .getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(),
                                    R.string.no_network_tip,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        } catch (Exception e) {
                        }
                    }

                } else {
                    if (!lightLoading.loading) {
                        final long[] timestamps = new
                                long[2];
                        ZipDownloader.download(getContext()
                                        .getApplicationContext(),
                                BackgroundDownloadHelper.downloadUrls[1],
                                BackgroundDownloadHelper.getTypeThreeDir(getContext()
                                        .getApplicationContext()),
                                "ByTypeThree.zip",
                                BackgroundDownloadHelper.downloadKeys[1],
                                new DownloadListener() {

                                    @Override
                                    public void onStart() {
                                        timestamps[0] =
                                                System.currentTimeMillis();
                                        lightLoading.start();
                                        lightDownload
                                                .setVisibility(
                                                        View.GONE);

                                    }

                                    @Override
                                    public void onSuccess() {
                                        timestamps[1] =
                                                System.currentTimeMillis();
                                        if (getContext() != null) {
                                            DownloadStats
                                                    .record(
                                                            getContext(), timestamps[1] -
                                                                    timestamps[0]);
                                        }
                                        // The spinner stops before the guard, so it ends even when
                                        // the panel is no longer wanted.
                                        lightLoading.stop();
                                        if (!isAdded() || currentMode != modeLight
                                                || activity.currentMode != 12) {
                                            return;
                                        }
                                        showLightPanel();

                                    }

                                    @Override
                                    public void onFailure() {
                                        lightLoading.stop();
                                        lightDownload
                                                .setVisibility(
                                                        View.VISIBLE);
                                    }
                                },
                                getActivity());
                    }
                }
            }

        } else if (v == graphicLayout) {
            // Same flow as the dream tab, but it uses the graphic pack and its own spinner and
            // icon.
            currentMode = modeGraphic;
            if (BackgroundDownloadHelper.isTypeFourDownloaded(getContext().getApplicationContext())) {
                showGraphicPanel();
            } else {
                if (!NetworkUtils.isNetworkAvailable(getContext()
                        .getApplicationContext())) {
                    if (getActivity() != null) {
                        try {
                            ToastUtil.makeText(getActivity(),
                                    R.string.no_network_tip,
                                    Toast.LENGTH_SHORT)
                                    .show();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (!graphicLoading.loading) {
                        final long[] timestamps = new
                                long[2];
                        ZipDownloader.download(getContext()
                                        .getApplicationContext(),
                                BackgroundDownloadHelper.downloadUrls[2],
                                BackgroundDownloadHelper.getTypeFourDir(getContext()
                                        .getApplicationContext()),
                                "ByTypeFour.zip",
                                BackgroundDownloadHelper.downloadKeys[2],
                                new DownloadListener() {

                                    @Override
                                    public void onStart() {
                                        timestamps[0] =
                                                System.currentTimeMillis();
                                        graphicLoading.start();
                                        graphicDownload
                                                .setVisibility(
                                                        View.GONE);

                                    }

                                    @Override
                                    public void onSuccess() {
                                        timestamps[1] =
                                                System.currentTimeMillis();
                                        if (getContext() != null) {
                                            DownloadStats
                                                    .record(
                                                            getContext(), timestamps[1] -
                                                                    timestamps[0]);
                                        }
                                        graphicLoading.stop();
                                        // Without this guard, a download that ends after the user
                                        // has left background mode or changed tab would still swap
                                        // the list's adapter.
                                        if (!isAdded() || currentMode != modeGraphic
                                                || activity.currentMode != 12) {
                                            return;
                                        }
                                        showGraphicPanel();


                                    }

                                    @Override
                                    public void onFailure() {
                                        graphicLoading.stop();
                                        graphicDownload
                                                .setVisibility(
                                                        View.VISIBLE);
                                    }
                                },
                                getActivity());
                    }
                }
            }

        }
    }

    /**
     * Hands the image from the main view over to the background view. When no bounds can be read,
     * or any step throws, the main view is made visible again so the image does not vanish.
     */
    private void updateBackgroundView() {
        try {
            RectF rect = activity.mainImageView.getBitmapRect();
            activity.mainImageView.setVisibility(View.GONE);

            if (rect != null) {
                // copy the displayed image bounds and a scaled copy of the image into the background view
                backgroundView.imageRect = rect;
                backgroundView.rectLeft = backgroundView.imageRect.left;
                backgroundView.rectTop = backgroundView.imageRect.top;
                backgroundView.rectRight = backgroundView.imageRect.right;
                backgroundView.rectBottom = backgroundView.imageRect.bottom;
                // The copy matches the size shown on screen, not the bitmap's own size. Bounds
                // 720.4 by 540.6 give a 720x541 bitmap after Math.round.
                backgroundView.sourceBitmap = Bitmap.createScaledBitmap(activity.mainBitmap,
                        Math.round(backgroundView.imageRect.width()),
                        Math.round(backgroundView.imageRect.height()), true);
                backgroundView.sourceWidth = backgroundView.sourceBitmap.getWidth();
                backgroundView.sourceHeight = backgroundView.sourceBitmap.getHeight();
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.refresh();
                // Every tab switch starts from a plain color fill, and the adapter's default
                // selection then sets what follows.
                backgroundView.setIsFillColor(true);
                backgroundView.setFillColor(0xFFFFFFFF);
            } else {
                activity.mainImageView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            activity.mainImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both on a direct click when the pack is present and from a finished download. Creating
     * the adapter here first is what lets applyDreamType use dreamAdapter safely.
     */
    final void showDreamPanel() {
        if (dreamAdapter == null) {
            dreamAdapter = new DreamBackgroundAdapter(getContext(),
                    this);
        }
        recyclerView.setAdapter(dreamAdapter);
        applyDreamType();
        colorText.setTextColor(0xFFFFFFFF);
        dreamText.setTextColor(0xFFF7B935);
        lightText.setTextColor(0xFFFFFFFF);
        graphicText.setTextColor(0xFFFFFFFF);
    }

    /**
     * Order matters: the fill type is set, then the image is copied over, then the adapter makes
     * its default pick against that state. dreamAdapter must already exist.
     */
    protected void applyDreamType() {
        backgroundView.setFillBitmapType("type_one");
        updateBackgroundView();
        dreamAdapter.selectDefault();
    }

    /**
     * Instead of a default call, this selects entry 1 by hand: it marks it, refreshes the list and
     * fires the listener with colors[1], as if the user had tapped the second entry. The colors
     * array therefore needs at least two items, and colorAdapter must exist, which the color
     * branch of onClick ensures.
     */
    protected void applyColorType() {
        backgroundView.setFillBitmapType("type_two");
        updateBackgroundView();
        int position = 1;
        ColorBackgroundAdapter adapter = colorAdapter;
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (adapter.listener != null) {
            adapter.listener.onColorSelected(
                    position,
                    adapter.colors[position]);
        }
    }

    /**
     * Same as showDreamPanel, but for the light adapter and label.
     */
    final void showLightPanel() {
        if (lightAdapter == null) {
            lightAdapter = new LightBackgroundAdapter(getContext(),
                    this);
        }
        recyclerView.setAdapter(lightAdapter);
        applyLightType();
        colorText.setTextColor(0xFFFFFFFF);
        dreamText.setTextColor(0xFFFFFFFF);
        lightText.setTextColor(0xFFF7B935);
        graphicText.setTextColor(0xFFFFFFFF);
    }

    /**
     * Same order as applyDreamType. lightAdapter must already exist.
     */
    protected void applyLightType() {
        backgroundView.setFillBitmapType("type_three");
        updateBackgroundView();
        lightAdapter.selectDefault();
    }

    /**
     * Same as showDreamPanel, but for the graphic adapter and label.
     */
    final void showGraphicPanel() {
        if (graphicAdapter == null) {
            graphicAdapter = new GraphicBackgroundAdapter(getContext(),
                    this);
        }
        recyclerView.setAdapter(graphicAdapter);
        applyGraphicType();
        colorText.setTextColor(0xFFFFFFFF);
        dreamText.setTextColor(0xFFFFFFFF);
        lightText.setTextColor(0xFFFFFFFF);
        graphicText.setTextColor(0xFFF7B935);
    }

    /**
     * Same order as applyDreamType. graphicAdapter must already exist.
     */
    protected void applyGraphicType() {
        backgroundView.setFillBitmapType("type_four");
        updateBackgroundView();
        graphicAdapter.selectDefault();
    }

    /**
     * Starts a session. It does nothing if the host is not attached, and any exception is
     * swallowed, which can leave setup only partly applied.
     */
    public void enterBackgroundMode() {
        try {
            if (activity == null) {
                return;
            }
            // Mode 12 is the value that each download callback checks before it opens a panel.
            activity.currentMode = 12;
            activity.originalImageView
                    .setImageBitmap(activity
                            .mainBitmap);
            activity.originalImageView
                    .setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            activity.originalImageView
                    .setScaleEnabled(false);
            activity.originalImageView
                    .setVisibility(View.GONE);

            // A copy is taken before anything changes, so resetEditState can put it back through
            // onBitmapChanged.
            if (activity.mainBitmap != null) {
                backupBitmap = activity.mainBitmap
                        .copy(activity.mainBitmap
                                        .getConfig(),
                                true);
            }
            activity.mainImageView
                    .setImageBitmap(activity
                            .mainBitmap);
            activity.mainImageView
                    .setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            activity.mainImageView
                    .setScaleEnabled(false);
            // Undo and sticker views are hidden here, and showPreviewViews brings them back after
            // the first real pick.
            activity.undoImageView.setVisibility(View.GONE);
            activity.stickerLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout
                    .LayoutParams) activity.viewPager.getLayoutParams();
            params.width = ViewGroup.LayoutParams
                    .MATCH_PARENT;
            // The bottom pager grows to 100 dp for the panel; exitBackgroundMode sets it back to
            // 70 dp.
            params.height = com.blankj.utilcode.util.SizeUtils.dp2px(100.0F);
            activity.viewPager.setLayoutParams(params);

            activity.getWindow().getDecorView()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // About 200 ms after entry, a simulated tap on the color tab goes
                            // through onClick, so every session opens on the color panel.
                            bgColorLayout.performClick();
                        }
                    }, 200L);
        } catch (Exception e) {

        }


    }

    /**
     * Called after each non-zero pick, so the undo and sticker views come back only once a real
     * background is chosen.
     */
    private void showPreviewViews() {
        activity.undoImageView.setVisibility(View.VISIBLE);
        activity.stickerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a session. The image and views are restored first, then the adapters are released, then
     * the pager goes back to its 70 dp height.
     */
    public final void exitBackgroundMode() {
        resetEditState();
        releaseAdapters();

        LinearLayout.LayoutParams params = (LinearLayout
                .LayoutParams) activity.viewPager.getLayoutParams();
        params.width = ViewGroup.LayoutParams
                .MATCH_PARENT;
        params.height = com.blankj.utilcode.util.SizeUtils.dp2px(70.0F);
        activity.viewPager.setLayoutParams(params);
    }

    /**
     * Leaves background mode: the host mode goes to 0, the pager returns to its first page and the
     * toolbar is hidden.
     */
    protected void resetEditState() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.toolbarLayout.setVisibility(View.GONE);
        activity.leftTextView.setText("");
        if (backgroundView != null) {

            try {
                // Both bitmaps are recycled and their fields cleared, so the view keeps no
                // reference to recycled memory. Any error while doing this is ignored so the rest
                // of the reset still runs.
                if (backgroundView.sourceBitmap != null && !backgroundView.sourceBitmap
                        .isRecycled()) {
                    backgroundView.sourceBitmap.recycle();
                    backgroundView.sourceBitmap = null;
                }

                if (backgroundView.fillBitmap != null && !backgroundView.fillBitmap
                        .isRecycled()) {
                    backgroundView.fillBitmap.recycle();
                    backgroundView.fillBitmap = null;
                }
            } catch (Exception ex) {
            }

            backgroundView.setVisibility(View.GONE);
        }

        // When hasBackup is true the current main image is kept. Otherwise the copy from
        // enterBackgroundMode is passed to onBitmapChanged, and that copy is null if there was no
        // main bitmap on entry.
        if (hasBackup) {
            activity.mainImageView.setVisibility(View
                    .VISIBLE);
            activity.mainImageView
                    .setScaleEnabled(true);
        } else {
            activity.onBitmapChanged(backupBitmap);
            activity.mainImageView.setVisibility(View
                    .VISIBLE);
            activity.mainImageView
                    .setScaleEnabled(true);
        }
        // Cleared so the next session starts with the flag unset.
        hasBackup = false;
        activity.originalImageView.setVisibility(View
                .GONE);
        activity.stickerLayout.setVisibility(View.GONE);
    }

    /**
     * Each adapter is released and its field nulled, so the next show...Panel call builds a new
     * one. A null field is skipped, so calling this twice is harmless.
     */
    public final void releaseAdapters() {
        DreamBackgroundAdapter dreamAdapter = this
                .dreamAdapter;
        if (dreamAdapter != null) {
            dreamAdapter.release();
            this.dreamAdapter = null;
        }
        ColorBackgroundAdapter colorAdapter = this
                .colorAdapter;
        if (colorAdapter != null) {
            colorAdapter.release();
            this.colorAdapter = null;
        }
        LightBackgroundAdapter lightAdapter = this
                .lightAdapter;
        if (lightAdapter != null) {
            lightAdapter.release();
            this.lightAdapter = null;
        }
        GraphicBackgroundAdapter graphicAdapter = this
                .graphicAdapter;
        if (graphicAdapter != null) {
            graphicAdapter.release();
            this.graphicAdapter = null;
        }
    }

    /**
     * Adapter callback for a picture pick. Entry 0 means no picture: the fill becomes plain color
     * and the method returns without scrolling or showing the preview views.
     */
    @Override
    public void onImageSelected(int position, String path) {

        if (position == 0) {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(0xFFFFFFFF);
            return;
        } else {
            scrollToPosition(position);
        }
        try {
            // The file is decoded with the shared full-size RGB_565 options. OutOfMemoryError is
            // caught with the other errors, so a file too large for the heap shows an error toast
            // instead of crashing.
            Bitmap bitmap = BitmapFactory.decodeFile(path,
                    decodeOptions);
            backgroundView.setIsFillColor(false);
            backgroundView.setFillBitmap(bitmap);
            backgroundView.refresh();
            showPreviewViews();
        } catch (Exception |
                OutOfMemoryError e) {
            if (getActivity() != null) {
                try {
                    ToastUtil.makeText(getActivity(),
                            R.string.error,
                            Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Passes the shared list and the index to PreferenceHelper.scrollToPosition. Both selection
     * callbacks call it for every index except 0.
     */
    protected final void scrollToPosition(int position) {
        PreferenceHelper.scrollToPosition(recyclerView, position);
    }

    /**
     * Adapter callback for a color pick. As in onImageSelected, entry 0 resets the fill to plain
     * color and returns early.
     */
    @Override
    public void onColorSelected(int position, String hex) {
        if (position == 0) {
            backgroundView.setIsFillColor(true);
            backgroundView.setFillColor(0xFFFFFFFF);
            return;
        } else {
            scrollToPosition(position);
        }
        backgroundView.setIsFillColor(true);

        // The adapter sends hex digits without a leading '#', so "FF0000" becomes "#FF0000", an
        // opaque color. Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse, and nothing here catches it.
        int color = Color.parseColor("#" +
                String.valueOf(hex));
        backgroundView.setFillColor(color);
        backgroundView.refresh();
        showPreviewViews();
    }

}
