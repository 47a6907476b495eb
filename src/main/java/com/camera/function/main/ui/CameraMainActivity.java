/*
 * Builds the screen in onCreate in a fixed order: views are bound, the CameraEngine and its render
 * are made over the GLRootView, the parts and listeners are registered, and only then is the saved
 * mode selected. Most shared state lives in fields and the static flags; cameraModes holds the
 * settings as name_on or name_off strings read by position. A photo goes from
 * startCaptureWithTimer through takePicture to the engine, whose callback returns to the main
 * thread to store the file, update the gallery thumbnail and open the review or feed the collage.
 * onResume reopens the camera; onPause stops recording and releases it.
 */
package com.camera.function.main.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.MediaSaver;
import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.camera.SaveCallback;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.CameraEngine;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.glessential.GLRootView;
import com.camera.function.main.indicator.IndicatorScroller;
import com.camera.function.main.indicator.IndicatorState;
import com.camera.function.main.indicator.IndicatorView;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.a.ColorPanel;
import com.camera.function.main.ui.a.EffectAdapter;
import com.camera.function.main.ui.a.FocusModePanel;
import com.camera.function.main.ui.a.IsoPanel;
import com.camera.function.main.ui.a.ScenePanel;
import com.camera.function.main.ui.a.WhiteBalancePanel;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.util.CameraHelper;
import com.camera.function.main.util.FileNames;
import com.photo.posture.PostureImageView;
import com.photo.posture.PostureSelectAdapter;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera screen (the app's launcher): the preview with the mode indicator, shutter, flash,
 * zoom, ratio, filters, beauty, stickers, collage and the pro panels. Its parts are the
 * CameraMainActivity$N classes and the listeners, handlers and tasks of this package, which reach
 * its fields and the methods below; the static methods at the end are the steps they call.
 */
public class CameraMainActivity extends AppCompatActivity {
    /** A popup tip over the preview; hide() takes it away. */
    static final class TipPopup {
        final View view;

        TipPopup(View view) {
            this.view = view;
        }

        /**
         * GONE rather than INVISIBLE, so isPopupShowing reads false afterwards.
         */
        void hide() {
            view.setVisibility(View.GONE);
        }
    }

    /** The stickers placed on the preview; clear() takes them all away. */
    final class PlacedStickers {
        /**
         * Empties the bank directly, so StickerView's OnHideListener, which only a tap-removal
         * fires, is not told; refresh then shows the layer and redraws it empty.
         */
        void clear() {
            stickerView.getBank().clear();
            stickerView.refresh();
        }
    }

    /** What the pro adjust control drives: the open panel's value. */
    interface AdjustListener {
        /**
         * Called as the pro control moves; each panel's listener either pushes back the panel's
         * hide countdown or applies the exposure on the GL thread.
         */
        void onAdjust();
    }

    /**
     * Three minutes without a restartSleepTimer call before message 273 shows the sleep text.
     */
    static final long SLEEP_DELAY_MS = 3 * 60 * 1000L;
    /**
     * How long a pro panel stays open after its last adjust; refreshPanel restarts this countdown
     * on each call.
     */
    static final long PANEL_HIDE_DELAY_MS = 4000L;
    /**
     * Each entry is a setting name with its state after the last underscore. Code reads them by
     * position, so the order matters: index 2 is the timer, 9 collage, 12 night and 13 speed.
     */
    static final String[] DEFAULT_MODES = {"settings", "hdr_off", "timer_off", "touch_off", "grid_off", "level_off",
            "sound_off", "blur_off", "reduction_off", "collage_off", "mirror_off", "location_off", "night_off", "speed_off"};

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer screen created in the meantime keeps its entry.
     */
    private static CameraMainActivity instance;

    static float accelerometerY;
    static boolean auto_focus = true;
    static boolean autoFocusEnabled = true;
    static boolean cameraEnabled;
    static boolean cameraPaused;
    static boolean cameraReady;
    static boolean encoderRecording = true;
    static boolean filterEnabled;
    static float focusY;
    static boolean isCameraOpened;
    /** The full-screen (16:9) ratio is chosen in photo mode. */
    static boolean isCameraReady;
    static boolean isVideoPaused;
    static float previewHeight;
    static float previewWidth;
    /**
     * Screen height over width; onCreate replaces this 16:9 default unless the width reads 0. A
     * 2340 × 1080 display gives about 2.17.
     */
    static double screenRatio = 16.0 / 9.0;

    /**
     * Filled from DEFAULT_MODES in each onCreate; toggleSetting and resetCameraModes rewrite its
     * entries in place.
     */
    List<String> cameraModes = new ArrayList<>();
    boolean adapterDirty;
    ImageView autoCollageButton;
    boolean autoFocus = true; // the rear zoom starts at 1x
    ImageView autoIcon;
    Handler backgroundHandler;
    boolean beautyApplied;
    BubbleSeekBar beautyBubbleSeekBar;
    ImageView beautyButton;
    View beautyButton2;
    View beautyButton3;
    View beautyButton4;
    FrameLayout beautyLayout;
    View beautyList;
    View beautyList2;
    boolean beautyLocked;
    IsoPanel beautyNameAdapter;
    View beautyNameList;
    List<String> beautyNames = new ArrayList<>();
    ViewPager beautyPager;
    boolean bigEyesMode;
    ObjectAnimator blinkAnimator;
    View blurView;
    View bottomBar2;
    View bottomBar3;
    View bottomIndicatorView;
    View bottomLeft;
    View bottomRight;
    View bottomRightLayout;
    boolean busy;
    boolean cameraBusy;
    CameraEngine cameraEngine;
    CameraHelper cameraHelper;
    CollageComposer cameraListener;
    boolean cameraReady2;
    /**
     * The same list object as cameraModes, as is quickSettings, so a change through any of the
     * three shows in all.
     */
    List<String> cameraSettings = cameraModes;
    View cameraSwitchHint;
    View captureLayout;
    boolean captureRequested;
    View collageIndicator;
    boolean collageMode;
    boolean collageMode2;
    boolean collageReady;
    boolean collageSaving;
    View collageToggleButton;
    FocusModePanel colorAdapter;
    ColorPanel colorAdapter2;
    ImageView colorButton;
    List<String> colorItems = new ArrayList<>();
    TextView colorLabel;
    View colorLayout;
    View colorList;
    ImageView colorTempButton;
    TextView continuousCountText;
    Handler continuousShotHandler;
    View controlBar;
    View cover;
    boolean effectActive;
    boolean effectApplied;
    View effectList;
    List<String> effectNames = new ArrayList<>();
    boolean effectOn;
    View effectRecycler;
    View effectScrollView;
    EffectStrips effectStrips;
    TextView evText;
    View exposureBar;
    ImageView exposureButton;
    View exposureIcon;
    TextView exposureLabel;
    View exposureLayout;
    ImageView exposureLockButton;
    boolean exposureLocked;
    SeekBar exposureSeekBar;
    FilterListView extraRecycler;
    boolean faceliftMode;
    boolean fastSwitching;
    List<String> favoriteFilterNames = new ArrayList<>();
    ImageView fhdItemIcon;
    TextView fhdLabel;
    FilterAdapter filterAdapter;
    boolean filterApplied;
    ImageView filterButton;
    View filterList;
    boolean filterLocked;
    ScenePanel filterNameAdapter;
    View filterNameList;
    List<String> filterNames = new ArrayList<>();
    View filterPanel;
    boolean filterReady;
    List<String> filterTypeNames = new ArrayList<>();
    View flashButton;
    ImageView flashButton2;
    ImageView flashButton3;
    String flashMode;
    String flashMode2;
    ImageView focusButton;
    TextView focusDistanceText;
    View focusIndicator;
    List<String> focusItems = new ArrayList<>();
    TextView focusLabel;
    View focusLayout;
    View focusList;
    RectF focusRect = new RectF();
    View focusRing;
    int frameCount;
    boolean frontCameraDisabled;
    ImageView frontCameraIcon;
    boolean frontCameraSelected;
    ImageView galleryButton;
    CameraEngine glController;
    GLRender glRender;
    ImageView gridIcon;
    boolean gridOn;
    ImageView hdItemIcon;
    TextView hdLabel;
    boolean hdrActive;
    ImageView hdrIcon;
    View hdrLoadingView;
    boolean hdSupported;
    /** No clip is being recorded: a zoom drag on the shutter doesn't bring the video buttons back. */
    boolean hideVideoControls = true;
    TextView hintText2;
    TextView hintText3;
    List<String> historyPaths = new ArrayList<>();
    HorizontalScrollView horizontalScrollView;
    IndicatorScroller indicatorScroller;
    IndicatorView indicatorView;
    boolean isActive;
    boolean isActivityTypeVideo;
    boolean isCameraReady2;
    boolean isCapturing;
    boolean isCapturingPhoto;
    boolean isContinuousShooting;
    boolean isFlashFirstTime;
    boolean isGridShown;
    boolean isHidden;
    boolean isModeSwitching;
    ImageView isoButton;
    TextView isoLabel;
    View isoLayout;
    boolean isRecording;
    boolean isRecordingVideo;
    boolean isVideoMode;
    /**
     * Set by restartSleepTimer to the wall-clock time of the last reset.
     */
    long lastActivityTime;
    Bitmap lastBitmap;
    int lastClickTime;
    /**
     * startRecording sets this and recordStartTime to the same wall-clock start.
     */
    long lastFrameTime;
    long lastPreviewTime;
    View leftDock;
    boolean levelOn;
    Handler mainHandler;
    TextView marqueeFilterText;
    TextView marqueeStickerText;
    TextView memoryText;
    View modeLayout;
    View modeText;
    Bitmap overlayBitmap;
    View overlayView;
    int pendingAction;
    boolean pendingSave;
    boolean pendingSwitch;
    boolean photoPreviewShowing;
    /**
     * Wraps the long-press tip view, the same view recordIndicator holds.
     */
    TipPopup popupView;
    View postureButtonA;
    PostureImageView postureImage;
    PostureSelectAdapter postureSelectAdapter;
    View previewContainer;
    boolean proLocked;
    View proModeHideShowLayout;
    List<String> quickSettings = cameraModes;
    ImageView ratioButton;
    ImageView recordButton;
    Handler recordHandler;
    View recordIndicator;
    long recordStartTime;
    TextView resolutionText;
    ImageView sceneButton;
    ImageView sceneIcon;
    View sceneLayout;
    Object selectedEffect;
    Object selectedEffectItem;
    List<String> selectedPaths = new ArrayList<>();
    EffectAdapter settingsAdapter;
    View settingsButton;
    TakePhotoButton shutterButton;
    boolean skipExposureScroll;
    Handler sleepHandler;
    TextView speedFasterText;
    boolean squareLocked;
    PlacedStickers stickerAdapter = new PlacedStickers();
    View stickerButton;
    View stickerList;
    WhiteBalancePanel stickerNameAdapter;
    View stickerNameList;
    List<String> stickerNames = new ArrayList<>();
    StickerView stickerView;
    ImageView switchCameraButton;
    TakePhotoButton takePhotoButton;
    CameraMainLayout uiController;
    View videoControlButton;
    boolean videoLocked;
    ImageView videoPauseButton;
    ImageView whiteBalanceButton;
    View whiteBalanceLayout;

    GLRootView glRootView;
    FocusOverlayRenderer focusOverlay;
    SharedPreferences prefs;
    HandlerThread workerThread;
    /**
     * The single pro panel hide task pending on mainHandler, or null before the first adjust.
     */
    Runnable panelHideTask;
    AdjustListener adjustListener;
    /**
     * What startCompare saved for endCompare; all three stay null until a compare has started.
     */
    FilterType filterBeforeCompare;
    String filterFileBeforeCompare;
    float[] beautyBeforeCompare;
    /**
     * The tip on screen, kept so the next showTip can cancel it.
     */
    Toast tipToast;
    boolean menuShowing;
    boolean zoomHidePending;
    boolean tiltShiftOn;
    /** The clip being recorded, until its review opens. */
    String recordingPath;
    /** The shot in review and what the gallery button showed before it, for a Discard. */
    File reviewedFile;
    android.graphics.drawable.Drawable galleryBeforeReview;
    /**
     * Only clears the flag; prepareZoom posts it 2 s ahead, and isZoomHideActive reads the flag
     * meanwhile.
     */
    final Runnable zoomHide = new Runnable() {
        @Override
        public void run() {
            zoomHidePending = false;
        }
    };

    /**
     * Registered with LocalBroadcastManager in onCreate for the actions listed there and
     * unregistered in onDestroy, so it hears only in-process local broadcasts while this screen
     * lives.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action string; an action not matched below does nothing.
            String action = intent.getAction();
            if ("show_prime_view".equals(action)) {
                startActivity(new Intent(CameraMainActivity.this, PrimeActivity.class));
            } else if ("start_main_activity".equals(action)) {
                Intent main = new Intent(CameraMainActivity.this, CameraMainActivity.class);
                // REORDER_TO_FRONT brings an existing instance of this screen forward instead of
                // stacking a new one; with the PrimePurchaseFragment extra the prime screen then
                // opens over it.
                main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(main);
                if (intent.hasExtra("PrimePurchaseFragment")) {
                    startActivity(new Intent(CameraMainActivity.this, PrimeActivity.class));
                }
            } else if ("stop_sleep_timer".equals(action)) {
                // Cancels the pending sleep message; the countdown starts again only on
                // start_sleep_timer or another restartSleepTimer call.
                sleepHandler.removeMessages(273);
            } else if ("start_sleep_timer".equals(action)) {
                restartSleepTimer();
            } else if ("remove_scenes_effect_when_not_full_mode".equals(action)) {
                // Drops the scenes effect from the render and hides its adjust layout, so a ratio
                // other than full screen shows no scenes effect.
                CameraApplication.hasScenesEffect = false;
                glRender.setEffect(null);
                effectActive = false;
                bottomRightLayout.setVisibility(View.GONE);
            } else if ("show_online_sticker".equals(action)) {
                effectStrips.showPack(intent.getStringExtra("path"));
            } else if ("show_review_picture".equals(action)) {
                showReviewPicture(intent.getStringExtra("review_picture_data"));
            } else if ("reset_enter_production_activity_count".equals(action)) {
                prefs.edit().putInt("enter_production_activity_count", 0).apply();
            }
        }
    };

    /**
     * The current screen, or null once its onDestroy has run.
     */
    public static CameraMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else here; until bindViews and registerParts finish, a caller of
        // getInstance sees fields that are still null.
        instance = this;
        setContentView(R.layout.activity_camera_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The settings list starts from the defaults on each creation of the screen.
        cameraModes.addAll(Arrays.asList(DEFAULT_MODES));
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        // A zero width would give an infinite ratio, so the previous value is kept then.
        screenRatio = dm.widthPixels == 0 ? screenRatio : (double) dm.heightPixels / dm.widthPixels;
        mainHandler = new Handler(Looper.getMainLooper());
        // A named thread for the worker handler; it must be started before its looper is taken,
        // and onDestroy quits it.
        workerThread = new HandlerThread("camera-worker");
        workerThread.start();
        backgroundHandler = new CameraMainActivity$83(this, workerThread.getLooper());
        // Message 273 arrives SLEEP_DELAY_MS after the last restartSleepTimer and shows the sleep
        // text.
        sleepHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 273) {
                    modeText.setVisibility(View.VISIBLE);
                }
            }
        };
        // Message 275 starts a recording on the main thread.
        recordHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 275) {
                    startRecording();
                }
            }
        };
        // Ticks every 300 ms while continuous shooting is on. A tick that finds a capture still
        // running skips the shot but still schedules the next; clearing the flag ends the loop at
        // the next tick.
        continuousShotHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // takePicture(false) skips the review, so each shot of the burst only goes to the
                // gallery.
                if (isContinuousShooting && !glController.isCapturing) {
                    takePicture(false);
                }
                if (isContinuousShooting) {
                    sendEmptyMessageDelayed(0, 300);
                }
            }
        };
        // Views first: resetFlashMode and everything after it use the bound fields.
        bindViews();
        // Icon from the saved rear flash choice; the front flash choice is kept apart in
        // flashMode2, off unless saved otherwise.
        resetFlashMode();
        flashMode2 = prefs.getString("preference_front_flash", "front_flash_off");
        glRootView = findViewById(R.id.gl_root_view);
        // The engine owns the render; glController and cameraEngine are the one engine, and
        // glRender is its render.
        glController = new CameraEngine(this, glRootView);
        cameraEngine = glController;
        glRender = glController.render;
        cameraHelper = new CameraHelper(this);
        popupView = new TipPopup(findViewById(R.id.long_press_tip));
        uiController = new CameraMainLayout(this);
        cameraListener = new CollageComposer(this, (CollageIndicatorView) findViewById(R.id.rl_collage_indicator));
        focusOverlay = new FocusOverlayRenderer(this);
        // Runs after the engine, render, controllers and views exist, since the listeners it
        // installs use them.
        registerParts();
        // The same action list the receiver checks; an action left out here never reaches it.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"show_prime_view", "start_main_activity", "stop_sleep_timer",
                "start_sleep_timer", "remove_scenes_effect_when_not_full_mode", "show_review_picture", "show_online_sticker",
                "reset_enter_production_activity_count"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        new Thread(new LoadDataTask(this)).start();
        // Posted to the decor view, so $23 runs on a later main-thread turn, after onCreate has
        // returned.
        getWindow().getDecorView().post(new CameraMainActivity$23(this));
        // The screen opens on the mode (and photo ratio) it had when the home button left it.
        isCameraReady = prefs.getBoolean("is_ratio_fs_when_exit_app", false);
        // Removed at once, so the saved ratio applies to this start only.
        prefs.edit().remove("is_ratio_fs_when_exit_app").apply();
        // Runs after the indicator listener is installed, so a restored mode reaches it. select
        // ignores the current mode and any index outside the strip, so while the mode is still 2,
        // a saved 2 or a missing key changes nothing.
        indicatorView.select(prefs.getInt("indicator_select_index_when_finish", 2), false);
    }

    /**
     * Binds the layout's views to fields; shutterButton and takePhotoButton get the same view, as
     * do recordIndicator and the tip that popupView wraps.
     */
    void bindViews() {
        autoCollageButton = findViewById(R.id.ib_auto_collage);
        autoIcon = findViewById(R.id.video_item_1_1_icon);
        beautyBubbleSeekBar = findViewById(R.id.beauty_bubble_seek_bar);
        beautyButton = findViewById(R.id.ib_compare);
        beautyButton2 = findViewById(R.id.ib_random_filter);
        beautyButton3 = findViewById(R.id.beauty_button3);
        beautyButton4 = findViewById(R.id.ib_beauty);
        beautyLayout = findViewById(R.id.beauty_layout);
        beautyList = findViewById(R.id.beauty_list);
        beautyList2 = findViewById(R.id.sticker_list);
        beautyNameList = findViewById(R.id.beauty_name_list);
        beautyPager = findViewById(R.id.beauty_pager);
        blurView = findViewById(R.id.blur_view);
        bottomBar2 = findViewById(R.id.bottom_bar2);
        bottomBar3 = findViewById(R.id.bottom_bar);
        bottomIndicatorView = findViewById(R.id.bottom_indicator_view);
        bottomLeft = findViewById(R.id.bottom_left);
        bottomRight = findViewById(R.id.pro_mode);
        bottomRightLayout = findViewById(R.id.bottom_right_layout);
        cameraSwitchHint = findViewById(R.id.camera_switch_hint);
        captureLayout = findViewById(R.id.capture_layout);
        collageIndicator = findViewById(R.id.rl_collage_indicator);
        collageToggleButton = findViewById(R.id.ib_more);
        colorButton = findViewById(R.id.color_button);
        colorLabel = findViewById(R.id.color_label);
        colorLayout = findViewById(R.id.color_layout);
        colorList = findViewById(R.id.color_list);
        colorTempButton = findViewById(R.id.ib_color_temperature);
        continuousCountText = findViewById(R.id.take_photo_count);
        controlBar = findViewById(R.id.ll_video_time);
        cover = findViewById(R.id.cover);
        effectList = findViewById(R.id.effect_list);
        effectRecycler = findViewById(R.id.posture_kind_list);
        effectScrollView = findViewById(R.id.sticker_tab_list);
        evText = findViewById(R.id.video_item_1_1_text);
        exposureBar = findViewById(R.id.exposure_bar);
        exposureButton = findViewById(R.id.exposure_button);
        exposureIcon = findViewById(R.id.exposure_icon);
        exposureLabel = findViewById(R.id.exposure_label);
        exposureLayout = findViewById(R.id.exposure_layout);
        exposureLockButton = findViewById(R.id.exposure_lock_button);
        exposureSeekBar = findViewById(R.id.exposure_seek_bar);
        extraRecycler = findViewById(R.id.filter_list);
        fhdItemIcon = findViewById(R.id.video_item_fhd_icon);
        fhdLabel = findViewById(R.id.video_item_fhd_text);
        filterButton = findViewById(R.id.ib_filter);
        filterList = findViewById(R.id.posture_list); // the posture button ($102) shows it
        filterNameList = findViewById(R.id.filter_name_list);
        filterPanel = findViewById(R.id.filter_panel);
        flashButton = findViewById(R.id.posture_show);
        flashButton2 = findViewById(R.id.ib_flash);
        flashButton3 = findViewById(R.id.ib_led);
        focusButton = findViewById(R.id.focus_button);
        focusDistanceText = findViewById(R.id.video_item_vga_text);
        focusIndicator = findViewById(R.id.focus_indicator);
        focusLabel = findViewById(R.id.focus_label);
        focusLayout = findViewById(R.id.focus_layout);
        focusList = findViewById(R.id.focus_list);
        focusRing = findViewById(R.id.focus_ring);
        frontCameraIcon = findViewById(R.id.front_zoom);
        galleryButton = findViewById(R.id.ib_posture);
        gridIcon = findViewById(R.id.rear_zoom);
        hdItemIcon = findViewById(R.id.video_item_hd_icon);
        hdLabel = findViewById(R.id.video_item_hd_text);
        hdrIcon = findViewById(R.id.video_item_vga_icon);
        hdrLoadingView = findViewById(R.id.hdr_loading_view);
        hintText2 = findViewById(R.id.hint_text2);
        hintText3 = findViewById(R.id.video_item_uhd_text);
        horizontalScrollView = findViewById(R.id.horizontal_scroll_view);
        indicatorScroller = findViewById(R.id.indicator_scroller);
        indicatorView = findViewById(R.id.indicator_view);
        isoButton = findViewById(R.id.iso_button);
        isoLabel = findViewById(R.id.iso_label);
        isoLayout = findViewById(R.id.iso_layout);
        leftDock = findViewById(R.id.left_dock);
        marqueeFilterText = findViewById(R.id.marquee_filter_text);
        marqueeStickerText = findViewById(R.id.marquee_sticker_text);
        memoryText = findViewById(R.id.video_speed_2);
        modeLayout = findViewById(R.id.video_speed_layout);
        modeText = findViewById(R.id.sleep_text);
        overlayView = findViewById(R.id.overlay_view);
        postureButtonA = findViewById(R.id.posture_mirror);
        postureImage = findViewById(R.id.posture_image);
        previewContainer = findViewById(R.id.preview);
        proModeHideShowLayout = findViewById(R.id.pro_mode_hide_show);
        ratioButton = findViewById(R.id.ib_ratio);
        recordButton = findViewById(R.id.ib_video_size);
        recordIndicator = findViewById(R.id.long_press_tip);
        resolutionText = findViewById(R.id.video_speed_3);
        sceneButton = findViewById(R.id.scene_button);
        sceneIcon = findViewById(R.id.video_item_uhd_icon);
        sceneLayout = findViewById(R.id.scene_layout);
        settingsButton = findViewById(R.id.posture_close);
        shutterButton = findViewById(R.id.tpb);
        speedFasterText = findViewById(R.id.video_speed_1);
        stickerButton = findViewById(R.id.ib_sticker);
        stickerList = findViewById(R.id.online_effect_list);
        stickerNameList = findViewById(R.id.sticker_name_list);
        stickerView = findViewById(R.id.sticker_view);
        switchCameraButton = findViewById(R.id.switch_camera);
        takePhotoButton = findViewById(R.id.tpb);
        videoControlButton = findViewById(R.id.video_progress);
        videoPauseButton = findViewById(R.id.video_pause_button);
        whiteBalanceButton = findViewById(R.id.white_balance_button);
        whiteBalanceLayout = findViewById(R.id.white_balance_layout);
    }

    void registerParts() {
        // A single editor goes to all five pro select handlers, which share its pending edits.
        SharedPreferences.Editor editor = prefs.edit();
        beautyNameAdapter = new IsoPanel(this, beautyNames);
        // Each pro panel is built over its item list and given its select handler before it is
        // attached to a list below.
        beautyNameAdapter.setIsoSelectListener(new IsoSelectHandler(this, editor));
        filterNameAdapter = new ScenePanel(this, filterNames);
        filterNameAdapter.setSceneSelectListener(new SceneSelectHandler(this, editor));
        stickerNameAdapter = new WhiteBalancePanel(this, stickerNames);
        stickerNameAdapter.setWhiteBalanceSelectListener(new WhiteBalanceSelectHandler(this, editor));
        colorAdapter2 = new ColorPanel(this, colorItems);
        colorAdapter2.setColorSelectListener(new ColorSelectHandler(this, editor));
        colorAdapter = new FocusModePanel(this, focusItems);
        colorAdapter.setFocusModeSelectListener(new FocusModeSelectHandler(this, editor));
        // Each pro list is a horizontal row with its own touch listener; the settings menu,
        // filters and postures get none.
        setList((RecyclerView) beautyNameList, beautyNameAdapter, new IsoTouchListener(this));
        setList((RecyclerView) filterNameList, filterNameAdapter, new SceneTouchListener(this));
        setList((RecyclerView) stickerNameList, stickerNameAdapter, new WhiteBalanceTouchListener(this));
        setList((RecyclerView) colorList, colorAdapter2, new ColorTouchListener(this));
        setList((RecyclerView) focusList, colorAdapter, new FocusModeTouchListener(this));
        // The settings menu shows cameraModes itself, so toggleSetting's rewrites appear after its
        // notifyDataSetChanged.
        settingsAdapter = new EffectAdapter(this, cameraModes);
        settingsAdapter.setMenuItemListener(new SettingsMenuItemListener(this));
        setList((RecyclerView) findViewById(R.id.settings_menu), settingsAdapter, null);
        // Both callbacks apply the filter to the render, show or hide the filter panel and the
        // compare button, and toast the filter's name.
        filterAdapter = new FilterAdapter(this, new FilterAdapter.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(FilterType type, int position) {
                glRender.setFilter(type);
                // Only ORIGINAL counts as no filter; the compare button stays while either a
                // filter or a beauty level is applied, and INVISIBLE keeps its space in the
                // layout.
                filterApplied = type != FilterType.ORIGINAL;
                filterPanel.setVisibility(filterApplied ? View.VISIBLE : View.GONE);
                beautyButton.setVisibility(filterApplied || beautyApplied ? View.VISIBLE : View.INVISIBLE);
                showTip(com.camera.function.main.filter.helper.FilterNames.getName(type));
            }

            @Override
            public void onGroupFilterSelected(String file, String name) {
                glRender.setFilterFile(file);
                // A group filter loaded from a file always counts as applied.
                filterApplied = true;
                filterPanel.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.VISIBLE);
                showTip(name);
            }
        });
        setList(extraRecycler, filterAdapter, null);
        // The four posture outlines, in this order, feed the posture list.
        postureSelectAdapter = new PostureSelectAdapter(this, Arrays.asList(R.drawable.posture_outline_1,
                R.drawable.posture_outline_2, R.drawable.posture_outline_3, R.drawable.posture_outline_4),
                new PostureSelectAdapter.OnPostureSelectListener() {
                    @Override
                    public void onPostureSelected(int drawableId) { // the outline and its mirror, show and close buttons
                        postureImage.setImageResource(drawableId);
                        postureImage.setVisibility(View.VISIBLE);
                        postureButtonA.setVisibility(View.VISIBLE);
                        flashButton.setVisibility(View.VISIBLE);
                        settingsButton.setVisibility(View.VISIBLE);
                    }
                });
        setList((RecyclerView) filterList, postureSelectAdapter, null);

        beautyButton4.setOnClickListener(new CameraMainActivity$101(this));
        galleryButton.setOnClickListener(new CameraMainActivity$102(this));
        postureButtonA.setOnClickListener(new CameraMainActivity$103(this));
        flashButton.setOnClickListener(new CameraMainActivity$104(this));
        settingsButton.setOnClickListener(new CameraMainActivity$105(this));
        filterButton.setOnClickListener(new CameraMainActivity$106(this));
        colorTempButton.setOnClickListener(new CameraMainActivity$107(this));
        autoCollageButton.setOnClickListener(new CameraMainActivity$109(this));
        stickerButton.setOnClickListener(new CameraMainActivity$110(this));
        effectStrips = new EffectStrips(this);
        switchCameraButton.setOnClickListener(new CameraMainActivity$111(this));
        flashButton2.setOnClickListener(new CameraMainActivity$114(this));
        flashButton3.setOnClickListener(new CameraMainActivity$115(this));
        findViewById(R.id.ib_homepage).setOnClickListener(new CameraMainActivity$116(this));
        findViewById(R.id.ib_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the settings menu; hideMenu also clears the flag, so the flag and
                // the menu's visibility stay in step.
                menuShowing = !menuShowing;
                findViewById(R.id.settings_menu).setVisibility(menuShowing ? View.VISIBLE : View.GONE);
            }
        });
        ratioButton.setOnClickListener(new CameraMainActivity$117(this));
        findViewById(R.id.civ_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // the gallery, as the home page's gallery tile opens it
                startActivity(new Intent(CameraMainActivity.this, com.image.singleselector.ImageProductionActivity.class));
                overridePendingTransition(R.anim.activity_in, 0);
            }
        });
        recordButton.setOnClickListener(new CameraMainActivity$118(this));
        findViewById(R.id.vidoe_size_uhd_layout).setOnClickListener(new CameraMainActivity$90(this));
        findViewById(R.id.vidoe_size_fhd_layout).setOnClickListener(new CameraMainActivity$91(this));
        findViewById(R.id.vidoe_size_hd_layout).setOnClickListener(new CameraMainActivity$92(this));
        findViewById(R.id.vidoe_size_1_1_layout).setOnClickListener(new CameraMainActivity$93(this));
        findViewById(R.id.vidoe_size_vga_layout).setOnClickListener(new CameraMainActivity$94(this));
        speedFasterText.setOnClickListener(new CameraMainActivity$95(this));
        memoryText.setOnClickListener(new CameraMainActivity$96(this));
        resolutionText.setOnClickListener(new CameraMainActivity$98(this));
        collageToggleButton.setOnClickListener(new CameraMainActivity$120(this));
        findViewById(R.id.cancel_pro_mode).setOnClickListener(new CameraMainActivity$121(this));
        modeText.setOnClickListener(new CameraMainActivity$100(this));
        isoLayout.setOnClickListener(new CameraMainActivity$77(this, prefs));
        exposureLayout.setOnClickListener(new CameraMainActivity$78(this));
        focusLayout.setOnClickListener(new CameraMainActivity$79(this, prefs));
        sceneLayout.setOnClickListener(new SceneButtonClickListener(this, prefs));
        whiteBalanceLayout.setOnClickListener(new WhiteBalanceButtonClickListener(this, prefs));
        colorLayout.setOnClickListener(new ColorButtonClickListener(this, prefs));
        focusIndicator.setOnClickListener(new CameraMainActivity$80(this));
        proModeHideShowLayout.setOnClickListener(new CameraMainActivity$81(this));
        findViewById(R.id.beauty_tab_skin).setOnClickListener(new CameraMainActivity$24(this));
        findViewById(R.id.beauty_tab_tone).setOnClickListener(new CameraMainActivity$25(this));
        findViewById(R.id.beauty_tab_facelift).setOnClickListener(new FaceliftClickListener(this));
        findViewById(R.id.beauty_tab_big_eyes).setOnClickListener(new BigEyesClickListener(this));
        beautyPager.addOnPageChangeListener(new BeautyPageChangeListener(this));
        beautyPager.setAdapter(new android.support.v4.view.PagerAdapter() { // a level bar per beauty tab
            @Override
            public int getCount() {
                // Four pages, one per beauty tab; the page index 0–3 is the beauty index passed to
                // setBeautyLevel.
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(android.view.ViewGroup container, final int position) {
                // Built fresh each time the pager asks, since destroyItem removes it; a rebuilt
                // page starts at progress 0 whatever level the render holds.
                SeekBar bar = new SeekBar(CameraMainActivity.this);
                bar.setTag(position);
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The bar's default 0–100 range becomes 0–1: progress 35 sets level 0.35
                        // for this page's index. Any change, even back to 0, marks beauty as
                        // applied.
                        glRender.setBeautyLevel(position, progress / 100f);
                        beautyApplied = true;
                        beautyButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                container.addView(bar);
                return bar;
            }

            @Override
            public void destroyItem(android.view.ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The array order fixes each button's code: 1x2 gets 1, 2x1 2, 2x2 3, 1x3 4, 3x1 5 and 3x3
        // 6.
        int[] collageIds = {R.id.ib_collage_1x2, R.id.ib_collage_2x1, R.id.ib_collage_2x2, R.id.ib_collage_1x3,
                R.id.ib_collage_3x1, R.id.ib_collage_3x3};
        for (int i = 0; i < collageIds.length; i++) {
            final int layout = i + 1; // CollageComposer's layout codes 1..6
            findViewById(collageIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraListener.setLayout(layout);
                    // Choosing a layout also closes the collage picker.
                    resetMoreButton();
                }
            });
        }
        // The compare button works on touch, not on click.
        beautyButton.setOnTouchListener(new CompareTouchListener(this));
        exposureLockButton.setOnClickListener(new ExposureLockListener(this));
        findViewById(R.id.filter_close).setOnClickListener(new FilterCloseListener(this));
        findViewById(R.id.bottom_right_close).setOnClickListener(new BottomRightCloseListener(this));
        beautyButton2.setOnClickListener(new RandomFilterListener(this));
        gridIcon.setOnClickListener(new ZoomToggleClickListener(this));
        frontCameraIcon.setOnClickListener(new FrontCameraToggleClickListener(this));
        videoPauseButton.setOnClickListener(new VideoButtonListener(this));
        findViewById(R.id.side_panel_catcher).setOnTouchListener(new CameraMainActivity$88(this));
        findViewById(R.id.pro_mode).setOnTouchListener(new CameraMainActivity$89(this));
        findViewById(R.id.bottom_bar).setOnTouchListener(new NoOpTouchListener(this));
        ((SeekBar) findViewById(R.id.vignette_seek_bar)).setOnSeekBarChangeListener(new CameraMainActivity$82(this));
        ((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature))
                .setColorTemperatureListener(new ColorTemperatureChangeListener(this));
        // One shutter view with four listeners: setShutterListener's, the shutter action, the
        // press-state icon and the zoom drag.
        TakePhotoButton tpb = (TakePhotoButton) shutterButton;
        tpb.setShutterListener(new CameraMainActivity$122(this));
        tpb.setOnShutterListener(new ShutterListener(this));
        tpb.setOnPressStateListener(new ShutterIconListener(this));
        tpb.setOnZoomListener(new ZoomListener(this));
        // Kept in a local so the engine's touch listener below can forward both of its callbacks
        // to it.
        final CameraMainActivity$112 previewTouch = new CameraMainActivity$112(this);
        glController.setTouchListener(new CameraEngine.TouchListener() {
            @Override
            public void onScreenTouch(android.view.MotionEvent event) {
                previewTouch.onScreenTouch(event);
                if (glController.hasFocusArea) { // the exposure lock is offered where a tap has focused
                    exposureLockButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelDismissRequested() {
                previewTouch.onPanelDismissRequested();
            }
        });
        glController.setSwipeListener(new CameraMainActivity$113(this));
        // GLRootView reports here how far the preview's container must shift left when the preview
        // is wider than the view.
        glRootView.setOffsetListener(new CameraMainActivity$140(this));
        // The gallery thumbnail shows the scaled bitmap the engine's host reports, which
        // takePicture passes in after each save.
        glController.host.thumbnailListener = new CameraEngine.Host.ThumbnailListener() {
            @Override
            public void onThumbnail(String path, Bitmap thumbnail) { // the last saved picture
                ((ImageView) findViewById(R.id.civ_gallery)).setImageBitmap(thumbnail);
            }
        };
        // The indicator's selection and settle reach $84; the scroller's own settle goes to $85.
        indicatorView.setOnIndicatorChangeListener(new CameraMainActivity$84(this));
        indicatorScroller.setOnSettledListener(new CameraMainActivity$85(this));
        // StickerView reports here once a tap has removed its last sticker.
        stickerView.setOnHideListener(new CameraMainActivity$2(this));
        ((CoolFloatingCameraButton) findViewById(R.id.floating_camera_button))
                .setOnTriggerListener(new FloatingButtonListener(this));
        // The view work goes through runOnUiThread, which keeps the two tasks in order, and the GL
        // work through the render's GL queue.
        glController.setOnOpenedListener(new Runnable() {
            @Override
            public void run() {
                // Set before the UI tasks are queued, so they already see the camera as open.
                isCameraOpened = true;
                runOnUiThread(new CameraMainActivity$18(CameraMainActivity.this));
                runOnUiThread(new Runnable() { // $18 hides the mode's buttons: the mode's setup shows them again
                    @Override
                    public void run() {
                        // reapply runs the current mode's setup again without animation, even
                        // though the mode has not changed.
                        indicatorView.reapply();
                        updateZoomViews();
                        // applyParameters sends the pro values again; the focus mode is set again
                        // only when one has ever been saved.
                        if (glController.cameraDevice != null) { // the pro values chosen earlier
                            glController.cameraDevice.applyParameters();
                            if (prefs.contains("preference_focus_mode")) {
                                glController.setFocusMode(prefs.getString("preference_focus_mode", null), false, false);
                            }
                        }
                    }
                });
                // The GL-side work for the newly opened camera runs on the render's GL queue.
                glRender.runOnGlThread(new CameraMainActivity$12(CameraMainActivity.this));
            }
        });
    }

    /**
     * A horizontal list; a null touch listener leaves the list's own touch handling alone.
     */
    private void setList(RecyclerView list, RecyclerView.Adapter adapter, View.OnTouchListener touch) {
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        if (touch != null) {
            list.setOnTouchListener(touch);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the host's pause before reopening, the reverse of onPause's order.
        glController.host.paused = false;
        // Opens a camera only when the engine holds no device; a RuntimeException from opening
        // leaves isCameraOpened false and the screen goes on without a camera.
        if (glController.cameraDevice == null) {
            try {
                glController.openCamera(glRender.frontFacing); // the camera that was in use
            } catch (RuntimeException e) {
                isCameraOpened = false;
            }
        }
        if (reviewedFile != null && !reviewedFile.exists()) { // a Discard deleted the shot
            ((ImageView) findViewById(R.id.civ_gallery)).setImageDrawable(galleryBeforeReview);
        }
        // Cleared on each resume, so the Discard check runs once per review.
        reviewedFile = null;
        uiController.updateFloatingCameraButton();
        // Reread on every resume, so a change made in the settings screen applies here.
        CameraApplication.longPressRecord = prefs.getBoolean("preference_long_press_record", false);
        restartSleepTimer();
        // Filter groups are reloaded on each resume.
        filterAdapter.loadGroups();
        // The home page sets open_camera_filter when a filter-store group was used: open the filters
        // on that group (open_camera_filter_group).
        if (prefs.getBoolean("open_camera_filter", false)) {
            // The flag is cleared before the click, so the filters open on this one resume only;
            // the list then scrolls to the saved group's position.
            prefs.edit().putBoolean("open_camera_filter", false).apply();
            filterButton.performClick();
            extraRecycler.scrollToItem(filterAdapter.groupPosition(prefs.getString("open_camera_filter_group", null)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the host paused before releasing; a running recording is stopped first, while the
        // camera is still held.
        glController.host.paused = true;
        sleepHandler.removeMessages(273);
        if (isRecording) {
            stopRecording();
        }
        glController.release();
        // Set false here; the open listener sets it true again when the camera next opens.
        isCameraOpened = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Ends the worker thread that backgroundHandler posts to; messages still queued there are
        // dropped.
        workerThread.quit();
        if (instance == this) {
            instance = null;
        }
        // super.onDestroy comes last, after the receiver, the thread and instance are let go.
        super.onDestroy();
    }

    /**
     * Restarts the 3-minute countdown: a pending 273 is removed first, so only the last call
     * counts.
     */
    void restartSleepTimer() {
        lastActivityTime = System.currentTimeMillis();
        sleepHandler.removeMessages(273);
        sleepHandler.sendEmptyMessageDelayed(273, SLEEP_DELAY_MS);
    }

    // ---- capture ----

    void startCaptureWithTimer() {
        // Needs an open camera with no capture running; otherwise the press does nothing.
        if (!isCameraOpened || glController.cameraDevice == null || glController.isCapturing) {
            return;
        }
        // isCameraReady2 marks the video modes, as setVideoMode sets it: the shutter toggles
        // recording, asking for the microphone first when audio is not granted.
        if (isCameraReady2) {
            if (isRecording) {
                stopRecording();
            } else if (!com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                requestAudioPermission(); // as hold-to-record asks
            } else {
                startRecording();
            }
            return;
        }
        // frameCount indexes the array, so 1 picks 125 ms and 3 picks 2 s; at 0 this branch is
        // skipped and a normal shot follows. A press while the composer's timer runs is ignored.
        if (collageMode && frameCount > 0) { // auto collage: timed shots 125 ms, 500 ms or 2 s apart
            if (cameraListener.timerTask == null) {
                cameraListener.startTimer(new long[]{0, 125, 500, 2000}[frameCount]);
            }
            return;
        }
        // Index 2 of cameraModes is the timer; the delayed call takes the shot with review and
        // goes through the front flash check again.
        if (cameraModes.get(2).equals("timer_on")) { // self-timer: the shot 3 s later
            shutterButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    takePicture(true);
                }
            }, 3000);
            return;
        }
        // The plain case: an immediate shot that opens the review.
        takePicture(true);
    }

    /** Takes a photo into the gallery; with review, the review screen opens on it. */
    void takePicture(final boolean review) {
        final View flashCover = findViewById(R.id.front_flash_cover);
        // Front flash needs the feature on, the front_flash_on choice and the front camera. The
        // cover's own visibility ends the loop: the delayed second call finds it shown and goes on
        // to the shot.
        if (CameraApplication.frontFlashOn && "front_flash_on".equals(flashMode2) && glRender.frontFacing
                && flashCover.getVisibility() != View.VISIBLE) {
            flashCover.setVisibility(View.VISIBLE); // front flash: the lit screen lights the face, then the shot
            flashCover.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (glController.cameraDevice != null) {
                        takePicture(review);
                    } else {
                        // If the camera went away during the 300 ms, the cover is hidden and no
                        // shot is taken.
                        flashCover.setVisibility(View.GONE);
                    }
                }
            }, 300);
            return;
        }
        // The name is made once and used for both the file and the gallery copy.
        final String name = FileNames.createPhotoName();
        // From API 29 the file goes to the app's temp folder first and is copied into the gallery
        // after saving; earlier versions write straight to cameraHelper's output file.
        final File file = Build.VERSION.SDK_INT >= 29 ? new File(getExternalFilesDir("temp"), name)
                : cameraHelper.getOutputFile(name);
        file.getParentFile().mkdirs();
        // The flash animation starts as the capture is requested, before the file is saved.
        playFlashAnimation();
        // The callback's work is posted to the main thread, since it touches views.
        glController.takePicture(file, new SaveCallback() {
            @Override
            public void onComplete(final Exception error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The front flash cover is hidden on success and on failure alike.
                        flashCover.setVisibility(View.GONE);
                        if (error != null) {
                            // On error nothing else happens: no thumbnail, collage photo or
                            // review.
                            Toast.makeText(CameraMainActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 29) {
                            // outputPath becomes the gallery copy's path; a null result toasts the
                            // error, but the thumbnail and review still follow.
                            GLRender.outputPath = MediaSaver.saveToGallery(CameraMainActivity.this, file.getAbsolutePath(), name, cameraHelper.getFolderName());
                            if (GLRender.outputPath == null) {
                                Toast.makeText(CameraMainActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        android.graphics.BitmapFactory.Options small = new android.graphics.BitmapFactory.Options();
                        // A sample size of 8 decodes one pixel in 8 each way, so a 4000 × 3000
                        // shot gives a 500 × 375 thumbnail.
                        small.inSampleSize = 8;
                        // Taken before the thumbnail changes, so onResume can put it back when the
                        // review's Discard has deleted the shot.
                        galleryBeforeReview = ((ImageView) findViewById(R.id.civ_gallery)).getDrawable();
                        // Decoded from the file written above, which from API 29 is the temp copy,
                        // not the gallery one.
                        glController.host.updateThumbnail(file.getAbsolutePath(), android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), small));
                        // With collage on in the settings and collage mode active, the full-size
                        // bitmap goes to the collage and no review opens, even when review was
                        // asked for.
                        if (cameraModes.get(9).equals("collage_on") && collageMode) {
                            cameraListener.addPhoto(android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath()));
                        } else if (review) {
                            // The Discard check in onResume looks at the gallery copy's path,
                            // while the review itself shows the file written above.
                            reviewedFile = new File(String.valueOf(GLRender.outputPath));
                            showReviewPicture(file.getAbsolutePath());
                        }
                    }
                });
            }
        });
    }

    void showReviewPicture(String path) {
        Intent intent = new Intent(this, CameraShowPictureActivity.class);
        // The review screen gets the file path and a rotation of 0.
        intent.putExtra("saved_image_file", path);
        intent.putExtra("saved_image_rotation", 0);
        startActivity(intent);
        // Slides the review in with activity_in and no exit animation for this screen.
        overridePendingTransition(R.anim.activity_in, 0);
    }

    /** Starts recording a clip; the long press and the video modes' shutter come here. */
    void startRecording() {
        // Clips go to the app's own video folder, created when missing.
        File dir = getExternalFilesDir("video");
        dir.mkdirs();
        // The clip's name is the photo name with IMG_ swapped for VID_ and .jpg for .mp4, wherever
        // those parts appear in it.
        recordingPath = new File(dir, FileNames.createPhotoName().replace("IMG_", "VID_").replace(".jpg", ".mp4")).getAbsolutePath();
        glController.startRecording(recordingPath);
        // The flags are set after the engine is told to record; refreshViews clears them,
        // CameraApplication.isRecording included, once the recording has ended.
        isRecording = true;
        isRecordingVideo = true;
        isVideoPaused = true;
        cameraPaused = false;
        CameraApplication.isRecording = true;
        lastFrameTime = System.currentTimeMillis();
        recordStartTime = lastFrameTime;
        // From here a zoom drag on the shutter may bring the video buttons back; refreshViews sets
        // it again.
        hideVideoControls = false;
        // The controls appear on a later main-thread turn, after the engine has been told to
        // record.
        mainHandler.post(new ShowControlsRunnable(this));
    }

    void stopRecording() {
        // A call with no recording does nothing, so callers need not check first.
        if (!isRecording) {
            return;
        }
        glController.stopRecording();
        // refreshViews finishes the recording's state only once the render's encoder is gone; if
        // it is still set here, the flags stay and the clip does not open from this call.
        refreshViews();
    }

    void resumeCamera() {
        takePicture(true);
    }

    void handleFloatingButton() {
        startCaptureWithTimer();
    }

    void playFlashAnimation() {
        // Shown and made opaque first, so a flash started mid-fade restarts from full.
        overlayView.setVisibility(View.VISIBLE);
        overlayView.setAlpha(1f);
        // Fades the overlay from opaque to clear over 150 ms; $148 hears the animation's end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "alpha", 1f, 0f).setDuration(150);
        animator.addListener(new CameraMainActivity$148(this));
        animator.start();
    }

    void prepareRecording() {
        findViewById(R.id.ll_video_time).setVisibility(View.VISIBLE);
    }

    void requestAudioPermission() {
        // The answer comes back under request code 1.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    void stopRecordAnimation() {
        recordIndicator.animate().cancel();
        recordIndicator.setScaleX(1f);
        recordIndicator.setScaleY(1f);
    }

    void resetRecordViews() {
        recordIndicator.setVisibility(View.GONE);
        findViewById(R.id.ll_video_time).setVisibility(View.GONE);
    }

    /** Hides the recording's controls; when a recording has just ended, its clip opens for review. */
    void refreshViews() {
        hideVideoControls = true;
        // Both video buttons go away whether or not the recording has ended.
        videoPauseButton.setVisibility(View.GONE);
        videoControlButton.setVisibility(View.GONE);
        // The path is cleared with the flags, so the clip is handed to ShortVideoOpenTask once
        // however often this runs.
        if (recordingPath != null && glRender.mediaEncoder == null) {
            mainHandler.post(new ShortVideoOpenTask(this, recordingPath));
            recordingPath = null;
            isRecording = false;
            isRecordingVideo = false;
            isVideoPaused = false;
            CameraApplication.isRecording = false;
        }
    }

    void closePreview() {
        photoPreviewShowing = false;
    }

    // ---- tips, overlays, menus ----

    void showTip(String text) {
        // Cancels any tip still shown first, so quick filter changes do not queue a line of
        // toasts.
        cancelToast();
        tipToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        tipToast.show();
    }

    /**
     * Cancels and forgets the tip; a second call finds none and does nothing.
     */
    void cancelToast() {
        if (tipToast != null) {
            tipToast.cancel();
            tipToast = null;
        }
    }

    void dismissOverlays() {
        // Hiding the tip counts as activity and restarts the sleep countdown.
        popupView.hide();
        restartSleepTimer();
    }

    void resetOverlays() {
        dismissOverlays();
        hideDxPanel();
    }

    boolean isPopupShowing() {
        return popupView.view.getVisibility() == View.VISIBLE;
    }

    boolean isMenuShowing() {
        return menuShowing;
    }

    void hideMenu() {
        menuShowing = false;
        findViewById(R.id.settings_menu).setVisibility(View.GONE);
    }

    void hideMenus() {
        hideMenu();
        hideDxPanel();
    }

    boolean isPanelOpen() {
        // Counts the slid-up bottom panel, the settings menu and the left dock.
        return isHidden || menuShowing || leftDock.getVisibility() == View.VISIBLE;
    }

    boolean isPanelShowing() {
        // True while the bottom panel is slid up.
        return isHidden;
    }

    void closePanel() {
        if (isHidden) {
            hidePanel();
        }
    }

    void hideDxPanel() {
        leftDock.setVisibility(View.GONE);
    }

    /**
     * Showing the left dock closes the settings menu.
     */
    static void onDxPanelShown(CameraMainActivity a) {
        a.hideMenu();
    }

    void hideAdPanel() {
        hideMenu();
    }

    void slideControlsUp() {
        // isHidden true means the bottom panel is up; hidePanel clears it.
        isHidden = true;
        View panel = findViewById(R.id.bottom_panel);
        // The bar is placed by its top margin, which layout_above subtracts again: cancel it, so
        // the panel's bottom meets the bar's top.
        ((android.widget.RelativeLayout.LayoutParams) panel.getLayoutParams()).bottomMargin =
                -((android.widget.RelativeLayout.LayoutParams) bottomBar3.getLayoutParams()).topMargin;
        panel.setVisibility(View.VISIBLE);
    }

    void hidePanel() {
        isHidden = false;
        // Lowers the panel and clears the flag that isPanelShowing reads.
        findViewById(R.id.bottom_panel).setVisibility(View.GONE);
    }

    boolean isProModeSelected() {
        return collageToggleButton.isSelected();
    }

    void resetMoreButton() {
        // Deselects the collage toggle and hides the collage picker; resetSelection and each
        // collage layout button end here.
        collageToggleButton.setSelected(false);
        findViewById(R.id.fragment_collage).setVisibility(View.GONE);
    }

    static void prepareCollagePanel(CameraMainActivity a) {
        // The reverse of resetMoreButton: the toggle selected and the collage picker shown.
        a.collageToggleButton.setSelected(true);
        a.findViewById(R.id.fragment_collage).setVisibility(View.VISIBLE);
    }

    void enableMoreButton() {
        collageToggleButton.setEnabled(true);
    }

    void exitCollage() {
        // Clears collage mode and the composer, but leaves cameraModes index 9 as it is.
        collageMode = false;
        cameraListener.reset();
        collageIndicator.setVisibility(View.GONE);
        autoCollageButton.setVisibility(View.GONE);
    }

    void resetSelection() {
        resetMoreButton();
    }

    void setGalleryBlinking(boolean blinking) {
        // Half opacity marks the gallery button as blinking.
        findViewById(R.id.civ_gallery).setAlpha(blinking ? 0.5f : 1f);
    }

    void setThumb(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.iv_blur_mask)).setImageBitmap(bitmap);
    }

    boolean isPreviewLocked() {
        // The render's lock flag, which unlockExposure clears.
        return glRender.isLocked;
    }

    // ---- filters, beauty, effects ----

    void hideFilterPanel() {
        filterPanel.setVisibility(View.GONE);
    }

    void hideAdjustPanel() {
        // Hides the adjust layout and marks the effect adjust inactive; the render's effect is
        // left as it is.
        effectActive = false;
        bottomRightLayout.setVisibility(View.GONE);
    }

    void updateFilterViews() {
        filterButton.setImageResource(R.drawable.selector_filter_slt);
    }

    void updateFilterOffset() {
        extraRecycler.setScrollOffset(6);
    }

    void teardownFilters() {
        glRender.setFilter(glRender.filterType);
    }

    void setBeautyLevel(int level) {
        // The same level for all four beauty indices: 40 sets each to 0.4.
        for (int i = 0; i < 4; i++) {
            glRender.setBeautyLevel(i, level / 100f);
        }
    }

    void applyBeautyPreset(int preset) {
        // Only the last two digits count, times 10: preset 3 sets 30, so 0.3 each, and preset 105
        // sets 50.
        setBeautyLevel(preset % 100 * 10);
        beautyApplied = true;
        beautyButton.setVisibility(View.VISIBLE);
    }

    void setBeautyToggle() {
        beautyButton4.setSelected(beautyApplied);
    }

    void updateBeautyTabs() {
        // Each tab's selected state follows its own flag.
        findViewById(R.id.beauty_tab_skin).setSelected(isFlashFirstTime);
        findViewById(R.id.beauty_tab_tone).setSelected(isGridShown);
        findViewById(R.id.beauty_tab_facelift).setSelected(faceliftMode);
        findViewById(R.id.beauty_tab_big_eyes).setSelected(bigEyesMode);
    }

    boolean hasStickers() {
        return !stickerView.getBank().isEmpty();
    }

    void resetEffectState() {
        glRender.setEffect(null);
        effectActive = false;
        effectApplied = false;
    }

    void resetPreviewState() {
        hidePanel();
        hideDxPanel();
    }

    // ---- modes ----

    static boolean isIndicatorMode4() {
        // Modes 4 and 5, food and pro in IndicatorState's numbering.
        return IndicatorState.getMode() >= 4;
    }

    static void handleSwipe(CameraMainActivity a, int dir) {
        // 1 steps to the next mode and any other value to the previous; a step past either end
        // changes nothing, as select ignores it.
        if (dir == 1) {
            a.indicatorView.selectNext(true);
        } else {
            a.indicatorView.selectPrevious(true);
        }
    }

    static void refreshPreview(CameraMainActivity a) {
        a.glRender.runOnGlThread(new CameraMainActivity$21(a));
    }

    void updateModeUi() {
        uiController.adjustLayout();
    }

    void updateModeViews() {
        // The ratio button shows in photo mode (2) only; the video size button in the video modes
        // only.
        boolean photo = IndicatorState.getMode() == 2;
        ratioButton.setVisibility(photo ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(isCameraReady2 ? View.VISIBLE : View.GONE);
    }

    void updateShutterState() {
        shutterButton.setImageResource(isCameraReady2 ? R.drawable.ic_record : R.drawable.ic_take_photo);
    }

    void cancelAnimations() {
        cameraSwitchHint.animate().cancel();
        blurView.animate().cancel();
    }

    void resetCameraModes() {
        // Turns collage, night and speed off by keeping the text up to the first underscore:
        // night_on becomes night_off.
        for (int i : new int[]{9, 12, 13}) {
            String s = cameraModes.get(i);
            cameraModes.set(i, s.substring(0, s.indexOf('_')) + "_off");
        }
    }

    boolean isProModeVisible() {
        return findViewById(R.id.pro_mode).getVisibility() == View.VISIBLE;
    }

    void exitProMode() {
        // Closing the pro layout also closes every pro panel and their cover.
        findViewById(R.id.pro_mode).setVisibility(View.GONE);
        hideAllSettingPanels();
    }

    static void setupProModeLayout(CameraMainActivity a) {
        a.setupManual();
    }

    void enableFoodMode() {
        // Food mode offers the colour temperature button; disableFoodMode also turns tilt-shift
        // off and hides the temperature bar.
        collageReady = true;
        colorTempButton.setVisibility(View.VISIBLE);
    }

    void disableFoodMode() {
        collageReady = false;
        tiltShiftOn = false;
        hideColorTemperature();
    }

    void enableTiltShift() {
        tiltShiftOn = true;
    }

    boolean isTiltShiftOn() {
        return tiltShiftOn;
    }

    void hideColorTemperature() {
        colorTempButton.setSelected(false);
        findViewById(R.id.sb_color_temperature).setVisibility(View.GONE);
    }

    void enableNoiseReduction() {
        hdrActive = false;
    }

    void disableNoiseReduction() {
        busy = false;
    }

    static void toggleNightMode(CameraMainActivity a) {
        // The night bar shows exactly while index 12 reads night_on after the toggle.
        toggleSetting(a, 12);
        a.bottomBar2.setVisibility(a.cameraModes.get(12).equals("night_on") ? View.VISIBLE : View.GONE);
    }

    static void saveStateBeforeExit(CameraMainActivity a) {
        // Stops any recording, a no-op without one, and lowers the bottom panel.
        a.stopRecording();
        a.hidePanel();
    }

    // ---- flash, zoom, exposure ----

    static Map<String, Integer> getFlashIcons() {
        // A new map on each call; resetFlashMode falls back to the off icon for a saved value
        // missing here.
        Map<String, Integer> icons = new HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    void resetFlashMode() {
        // The rear flash choice, flash_off when none was saved.
        flashMode = prefs.getString("preference_flash", "flash_off");
        Integer icon = getFlashIcons().get(flashMode);
        flashButton2.setImageResource(icon == null ? R.drawable.ic_flash_off : icon);
    }

    void restoreFlashButton() {
        resetFlashMode();
        flashButton2.setEnabled(true);
        flashButton3.setEnabled(true);
    }

    static void resetFrontFlash(CameraMainActivity a) {
        // Turns the front flash feature off and hides its cover, so takePicture skips the front
        // flash step.
        CameraApplication.frontFlashOn = false;
        a.findViewById(R.id.front_flash_cover).setVisibility(View.GONE);
    }

    /**
     * Undoes the LED's exposure boost ($10): the open camera's compensation goes back to 0 and
     * the LED's controls are hidden.
     */
    void resetExposureControls() {
        if (glController.cameraDevice != null) {
            glController.cameraDevice.setExposureCompensation(0);
        }
        exposureSeekBar.setVisibility(View.GONE);
        exposureIcon.setVisibility(View.GONE);
        bottomIndicatorView.setVisibility(View.GONE);
        flashButton3.setSelected(false);
    }

    void setupExposureSeekBar() {
        // Without exposure support the bar keeps its old maximum.
        if (hasExposureCapability()) {
            CameraDevice.ExposureInfo info = glController.cameraDevice.getExposureInfo();
            // The bar has max − min positions: a range of −12..12 gives 24.
            exposureSeekBar.setMax(info.max - info.min);
        }
    }

    /** The camera offers exposure compensation (getExposureInfo is null when it does not). */
    boolean hasExposureCapability() {
        return glController.cameraDevice != null && glController.cameraDevice.getExposureInfo() != null;
    }

    void unlockExposure() {
        glController.unlockExposure();
        glRender.isLocked = false;
        exposureLockButton.setSelected(false);
        exposureLockButton.setImageResource(R.drawable.camowner_button);
    }

    void setupZoom() {
        autoFocus = true;
        gridOn = false;
        levelOn = false;
        frontCameraSelected = true;
        frontCameraDisabled = false;
    }

    void updateZoomViews() {
        // The rear camera shows its zoom toggle and the flash button; the front camera shows its
        // own toggle and the LED button instead.
        gridIcon.setVisibility(glRender.frontFacing ? View.GONE : View.VISIBLE);
        frontCameraIcon.setVisibility(glRender.frontFacing ? View.VISIBLE : View.GONE);
        flashButton2.setVisibility(glRender.frontFacing ? View.GONE : View.VISIBLE);
        flashButton3.setVisibility(glRender.frontFacing ? View.VISIBLE : View.GONE);
    }

    void prepareZoom() {
        // Restarts the 2 s window: an earlier pending hide is removed, so only the last call
        // clears the flag.
        cancelZoomHide();
        // The flag stays true until the posted hide runs or cancelZoomHide clears it.
        zoomHidePending = true;
        mainHandler.postDelayed(zoomHide, 2000);
    }

    boolean isZoomHideActive() {
        return zoomHidePending;
    }

    void cancelZoomHide() {
        mainHandler.removeCallbacks(zoomHide);
        zoomHidePending = false;
    }

    static void scheduleFocusReset(final CameraMainActivity a) {
        // Each call posts its own reset 3 s ahead and none is cancelled here; one that finds no
        // camera device does nothing.
        a.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (a.glController.cameraDevice != null) {
                    a.glController.cancelFocus();
                }
            }
        }, 3000);
    }

    static float roundExposure(float value) {
        // Rounds to one decimal: 0.66 becomes 0.7, and −0.25 becomes −0.2, as Math.round rounds
        // halves up.
        return Math.round(value * 10f) / 10f;
    }

    void setupHdrControl() {
        hdrActive = false;
    }

    /** Applies the pro choices to the open camera; a camera that is not open gets them when it opens. */
    void applySettings() {
        if (glController.cameraDevice != null && glController.cameraDevice.opened) {
            glController.cameraDevice.applyParameters();
        }
    }

    void onCameraSwitched() {
        // Counts the camera as open when the engine holds a device after the switch.
        isCameraOpened = glController.cameraDevice != null;
        blurView.setVisibility(View.GONE);
        // The message view's update is posted to run after the current main-thread work.
        mainHandler.post(new CameraMainActivity$22(this, (TextView) findViewById(R.id.show_message)));
    }

    void updateVideoSizeIcons() {
        if (isCameraReady2) { // the photo modes keep their own ratio
            applyRatio(this, videoRatio(this));
        }
    }

    // ---- pro panels ----

    void refreshPanel(Runnable task) {
        // One pending hide at a time: the previous task is removed before the new one is posted 4
        // s ahead.
        if (panelHideTask != null) {
            mainHandler.removeCallbacks(panelHideTask);
        }
        panelHideTask = task;
        mainHandler.postDelayed(task, PANEL_HIDE_DELAY_MS);
    }

    void runTask(Runnable task) {
        glRender.runOnGlThread(task);
    }

    void setAdjustListener(AdjustListener listener) {
        adjustListener = listener;
    }

    private void closeProPanel(View layout, View list) {
        // Deselects this panel first, so it no longer counts in the check below.
        layout.setSelected(false);
        list.setVisibility(View.GONE);
        boolean open = false; // the lists' cover stays while another panel is open
        for (View v : new View[]{isoLayout, sceneLayout, whiteBalanceLayout, colorLayout, focusLayout, exposureLayout}) {
            open |= v.isSelected();
        }
        if (!open) {
            cover.setVisibility(View.GONE);
        }
        // The hint is hidden whichever panel closes.
        hintText2.setVisibility(View.GONE);
    }

    void resetIsoPanel() {
        closeProPanel(isoLayout, beautyNameList);
    }

    void resetScenePanel() {
        closeProPanel(sceneLayout, filterNameList);
    }

    void resetWhiteBalancePanel() {
        closeProPanel(whiteBalanceLayout, stickerNameList);
    }

    void resetColorPanel() {
        closeProPanel(colorLayout, colorList);
    }

    void resetFocusPanel() {
        closeProPanel(focusLayout, focusList);
    }

    void resetExposurePanel() {
        // The exposure panel's list is the bubble seek bar, and closing it also hides the
        // bottom-left view.
        closeProPanel(exposureLayout, beautyBubbleSeekBar);
        bottomLeft.setVisibility(View.GONE);
    }

    void hideAllSettingPanels() {
        // Closes all six pro panels; the shared cover goes with the last of them.
        resetIsoPanel();
        resetScenePanel();
        resetWhiteBalancePanel();
        resetColorPanel();
        resetFocusPanel();
        resetExposurePanel();
    }

    void resetAllSettings() {
        hideAllSettingPanels();
        hidePanel();
        hideMenu();
    }

    void setupManual() {
        // Without exposure support the bar is left as it was.
        if (!hasExposureCapability()) {
            return;
        }
        // Both ends come from the camera's exposure info in steps; times the engine's step size
        // they give EV, so steps −12..12 at a step size of 1/6 give −2..2 over 24 sections.
        int min = glController.cameraDevice.getExposureInfo().min;
        int max = glController.cameraDevice.getExposureInfo().max;
        // Math.max keeps at least one section when min equals max.
        beautyBubbleSeekBar.setRange(min * glController.stepSize, max * glController.stepSize, Math.max(1, max - min));
        beautyBubbleSeekBar.setCustomSectionTextArray(new CameraMainActivity$19(this, max - min, min)); // positions 0..max-min
        // $19 and $20 both get the span max − min and the minimum min.
        beautyBubbleSeekBar.setOnProgressChangedListener(new CameraMainActivity$20(this, max - min, min));
    }

    final class IsoRefreshTask implements Runnable {
        IsoRefreshTask(byte unused) {
        }

        @Override
        public void run() {
            // Closes the ISO panel once refreshPanel's delay runs out.
            resetIsoPanel();
        }
    }

    final class SceneRefreshTask implements Runnable {
        SceneRefreshTask(byte unused) {
        }

        @Override
        public void run() {
            // Closes the scene panel once refreshPanel's delay runs out.
            resetScenePanel();
        }
    }

    final class WhiteBalanceRefreshTask implements Runnable {
        WhiteBalanceRefreshTask(byte unused) {
        }

        @Override
        public void run() {
            // Closes the white balance panel once refreshPanel's delay runs out.
            resetWhiteBalancePanel();
        }
    }

    final class ColorRefreshTask implements Runnable {
        ColorRefreshTask(byte unused) {
        }

        @Override
        public void run() {
            // Closes the colour panel once refreshPanel's delay runs out.
            resetColorPanel();
        }
    }

    final class FocusRefreshTask implements Runnable {
        FocusRefreshTask(byte unused) {
        }

        @Override
        public void run() {
            // Closes the focus panel once refreshPanel's delay runs out.
            resetFocusPanel();
        }
    }

    /** Applies the exposure the bubble seek bar shows. */
    final class ExposureTask implements Runnable {
        @Override
        public void run() {
            // Reads the bar when the task runs on the GL thread, not when it was posted.
            if (glController.cameraDevice != null) {
                // Turns the bar's EV back into a step index: 1.0 at a step size of 1/6 gives
                // round(6.0) = 6.
                glController.cameraDevice.setExposureCompensation(
                        Math.round(beautyBubbleSeekBar.getProgressFloat() / glController.stepSize));
            }
        }
    }

    final class IsoAdjustListener implements AdjustListener {
        IsoAdjustListener(byte unused) {
        }

        @Override
        public void onAdjust() {
            // Each adjust pushes the ISO panel's closing 4 s further out.
            refreshPanel(new IsoRefreshTask((byte) 0));
        }
    }

    final class ExposureAdjustListener implements AdjustListener {
        ExposureAdjustListener(byte unused) {
        }

        @Override
        public void onAdjust() {
            // The exposure reaches the camera from the GL thread each time the control moves.
            runTask(new ExposureTask());
        }
    }

    final class FocusAdjustListener implements AdjustListener {
        FocusAdjustListener(byte unused) {
        }

        @Override
        public void onAdjust() {
            // Each adjust pushes the focus panel's closing 4 s further out.
            refreshPanel(new FocusRefreshTask((byte) 0));
        }
    }

    // ---- the steps the parts call ----

    static void applyRatioAndHideHint(CameraMainActivity a, String ratio) {
        applyRatio(a, ratio);
        hideSwitchHint(a);
    }

    static void scrollToExposure(CameraMainActivity a) {
        // Scrolls the pro row so the exposure control starts at its left edge.
        a.horizontalScrollView.smoothScrollTo(a.exposureLayout.getLeft(), 0);
    }

    static void scrollToWhiteBalance(CameraMainActivity a) {
        // As scrollToExposure, for the white balance control.
        a.horizontalScrollView.smoothScrollTo(a.whiteBalanceLayout.getLeft(), 0);
    }

    private static void setVideoMode(CameraMainActivity a, boolean video) {
        // isCameraReady2, isVideoMode and isActivityTypeVideo are set together; the shutter icon
        // and the mode's buttons follow them.
        a.isCameraReady2 = video;
        a.isVideoMode = video;
        a.isActivityTypeVideo = video;
        a.updateShutterState();
        a.updateModeViews();
        // Leaving for any mode but pro (5) closes the pro controls and all their panels.
        if (IndicatorState.getMode() != 5 && a.isProModeVisible()) {
            a.exitProMode();
        }
    }

    static void enterVideoMode(CameraMainActivity a) {
        setVideoMode(a, true);
    }

    static void enterPhotoMode(CameraMainActivity a) {
        setVideoMode(a, false);
    }

    static void enterFoodMode(CameraMainActivity a) {
        setVideoMode(a, false);
        // Food mode is a photo mode plus the colour temperature tools.
        a.enableFoodMode();
    }

    static void showFilterList(CameraMainActivity a) {
        a.extraRecycler.setVisibility(View.VISIBLE);
        a.filterAdapter.notifyDataSetChanged();
    }

    static void showEffectList(CameraMainActivity a) {
        a.effectList.setVisibility(View.VISIBLE);
    }

    static void stopContinuousShooting(CameraMainActivity a) {
        a.isContinuousShooting = false;
        // Removing message 0 also stops a tick already queued, not only the next one.
        a.continuousShotHandler.removeMessages(0);
    }

    static void applyVideoRatio(CameraMainActivity a) {
        applyRatio(a, videoRatio(a));
    }

    static boolean dataLoaded;

    /**
     * dataLoaded is set only after both inits have returned.
     */
    static void loadEffectCatalog() {
        com.camera.function.main.effect.resource.EffectCatalog.initEffects();
        com.camera.function.main.effect.resource.EffectCatalog.initBeautyItems();
        dataLoaded = true;
    }

    static void refreshFilterList(final CameraMainActivity a) {
        // Posts the list refresh to the main thread, so callers on other threads can use it.
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.filterAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Turns settings item i between "_on" and "_off"; an item marked "_useless" stays. */
    static void toggleSetting(CameraMainActivity a, int i) {
        String s = a.cameraModes.get(i);
        if (s.endsWith("_useless")) {
            return;
        }
        // Splits at the last underscore: hdr_off becomes hdr_on and hdr_on becomes hdr_off; the
        // menu list redraws after.
        String base = s.substring(0, s.lastIndexOf('_'));
        a.cameraModes.set(i, base + (s.endsWith("_on") ? "_off" : "_on"));
        a.settingsAdapter.notifyDataSetChanged();
    }

    static void toggleCollage(CameraMainActivity a) {
        toggleSetting(a, 9);
        // collageMode follows index 9 after the toggle, and the collage indicator and auto button
        // show with it.
        a.collageMode = a.cameraModes.get(9).equals("collage_on");
        a.collageIndicator.setVisibility(a.collageMode ? View.VISIBLE : View.GONE);
        a.autoCollageButton.setVisibility(a.collageMode ? View.VISIBLE : View.GONE);
    }

    static void showProMode(CameraMainActivity a) {
        a.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
        a.setupManual();
    }

    static String videoRatio(CameraMainActivity a) {
        // Each camera keeps its own saved video size; with none saved, fhd maps to full screen.
        String key = a.glRender.frontFacing ? "front_camera_video_size" : "rear_camera_video_size";
        return videoSizeToRatio(a.prefs.getString(key, "video_size_fhd"));
    }

    static void applyRatio(CameraMainActivity a, String ratio) {
        // Order: the engine gets the ratio, the preview is refreshed, then the screen layout is
        // fitted to it.
        a.glController.setRatio(ratio);
        a.glController.refreshPreview();
        a.uiController.adjustLayout();
    }

    static void enterProMode(CameraMainActivity a) {
        // Pro mode is a photo mode with the pro layout shown and its exposure bar set up.
        setVideoMode(a, false);
        showProMode(a);
    }

    static void hideSwitchHint(CameraMainActivity a) {
        a.cameraSwitchHint.setVisibility(View.GONE);
    }

    static void showEffectStrip(CameraMainActivity a) {
        a.effectScrollView.setVisibility(View.VISIBLE);
    }

    static void openStickerPanel(CameraMainActivity a) {
        a.beautyList2.setVisibility(View.VISIBLE);
        // Shows the sticker list and slides the bottom panel up with it.
        a.slideControlsUp();
    }

    static void switchCamera(CameraMainActivity a, int mode) {
        // The switch runs on the GL thread with the requested mode.
        a.glRender.runOnGlThread(new CameraMainActivity$139(a, mode));
    }

    static void startCompare(CameraMainActivity a) {
        a.filterBeforeCompare = a.glRender.filterType;
        a.filterFileBeforeCompare = a.glRender.filterFile;
        // A copy, so later changes to the render's array do not reach the saved levels.
        a.beautyBeforeCompare = a.glRender.beautyLevels.clone();
        a.glRender.setFilter(FilterType.ORIGINAL);
        // Shows the plain preview: original filter and all four beauty levels at 0.
        a.setBeautyLevel(0);
    }

    static void endCompare(CameraMainActivity a) {
        // Restores only what startCompare saved; without a start, the filter and beauty stay as
        // they are.
        if (a.filterBeforeCompare != null) {
            a.glRender.setFilter(a.filterBeforeCompare);
            a.glRender.setFilterFile(a.filterFileBeforeCompare);
        }
        for (int i = 0; a.beautyBeforeCompare != null && i < 4; i++) {
            a.glRender.setBeautyLevel(i, a.beautyBeforeCompare[i]);
        }
    }

    static void restartCurrentSleepTimer() {
        // Does nothing while no screen is registered in instance.
        if (instance != null) {
            instance.restartSleepTimer();
        }
    }

    static String videoSizeToRatio(String videoSize) {
        // video_size_1_1 gives 1x1 and video_size_vga gives 4x3; any other size, or null, gives
        // full screen fs.
        if ("video_size_1_1".equals(videoSize)) {
            return "1x1";
        }
        if ("video_size_vga".equals(videoSize)) {
            return "4x3";
        }
        return "fs";
    }
}
