package com.camera.function.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.camera.function.main.glessential.CameraEngine;
import com.camera.function.main.indicator.IndicatorState;
import com.camera.function.main.sticker.StickerItem;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.util.PreviewSizeCallback;
import com.camera.function.main.util.PreviewSizeFallback;
import com.camera.function.main.util.ScreenUtil;
import com.image.singleselector.util.DensityUtil;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CameraMainLayout {

    /**
     * Every method reaches its views through this activity with findViewById, so the activity's
     * content view must already be set before any of them is called.
     */
    public final CameraMainActivity activity;
    /**
     * Default shared preferences of the activity, read for the floating-button switch and the
     * front and rear video-size keys.
     */
    SharedPreferences preferences;

    CameraMainLayout(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(cameraMainActivity);
    }

    /**
     * Extra degrees added to the display rotation in rotateControls before it is inverted; with
     * the display at ROTATION_0 and an offset of 90, controls are turned to 270.
     */
    public int rotationOffset;

    /**
     * Lays the screen out first and then shows or hides the floating button; any exception from
     * the lookup, such as a missing view, is dropped and the button keeps its previous visibility.
     */
    public final void updateFloatingCameraButton() {
        adjustLayout();
        try {
            // The switch defaults to false, so the button stays GONE until the preference has been
            // stored as true.
            if (preferences.getBoolean("preference_floating_camera_button", false))
                activity.findViewById(R.id.floating_camera_button).setVisibility(View.VISIBLE);
            else
                activity.findViewById(R.id.floating_camera_button).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Computes every position from the screen size and views' measured heights, writes the results
     * into their layout params, and ends by telling the camera engine the preview size. The catch
     * clauses drop any exception or OutOfMemoryError, so a failure partway leaves the views
     * already set in their new places and the rest as before.
     */
    public final void adjustLayout() {
        try {
            if (activity != null) {
                // Photo modes that no branch below matches keep this 4:3 default.
                String newRatio = "4x3";
                // In video mode the ratio follows the stored video size for the active camera;
                // when no size is stored, the default depends on the value returned by
                // getMemorySize.
                if (activity.isActivityTypeVideo) {
                    String newVideoSize;
                    if (activity.glRender.frontFacing) {
                        // For example, a getMemorySize of 1536 gives the front camera the
                        // "video_size_hd" default; the rear camera gets the same through its
                        // 1024–2048 band, and "video_size_fhd" above 2048.
                        if (CameraApplication.getMemorySize() <= 1024)
                            newVideoSize = preferences.getString("front_camera_video_size", "video_size_vga");
                        else
                            newVideoSize = preferences.getString("front_camera_video_size", "video_size_hd");
                    } else {
                        if (CameraApplication.getMemorySize() <= 1024)
                            newVideoSize = preferences.getString("rear_camera_video_size", "video_size_vga");
                        else if (CameraApplication.getMemorySize() > 1024 && CameraApplication.getMemorySize() <= 2048)
                            newVideoSize = preferences.getString("rear_camera_video_size", "video_size_hd");
                        else
                            newVideoSize = preferences.getString("rear_camera_video_size", "video_size_fhd");
                    }

                    // A string other than "4x3", "1x1" or "fs" matches none of the switch cases
                    // below, so the preview's margin and height then keep their current values.
                    newRatio = CameraMainActivity.videoSizeToRatio(newVideoSize);
                } else {
                    // Mode 2 asks for full screen only once the camera reports ready, mode 3 is
                    // square, and modes 4 and 5 stay 4:3.
                    if (IndicatorState.getMode() == 2) {
                        newRatio = CameraMainActivity.isCameraReady ? "fs" : "4x3";
                    } else if (IndicatorState.getMode() == 3) {
                        newRatio = "1x1";
                    } else if (IndicatorState.getMode() == 5) {
                        newRatio = "4x3";
                    } else if (IndicatorState.getMode() == 4) {
                        newRatio = "4x3";
                    }
                }

                final View rlCameraLayout = activity.findViewById(R.id.preview);
                final View giGallery = activity.findViewById(R.id.civ_gallery);
                final View ibSwitchCamera = activity.findViewById(R.id.switch_camera);
                final View topBar = activity.findViewById(R.id.top_bar);
                // getHeight returns 0 before the first layout pass, so a call made that early
                // treats the top bar, buttons and progress views as having no height.
                final int topBarHeight = topBar.getHeight();
                final View bottomBar = activity.findViewById(R.id.bottom_bar);
                final View rlZoomLensLayout = activity.findViewById(R.id.zoom_lens_layout);
                final View indicatorLayout = activity.findViewById(R.id.indicator_layout);
                final View ibColorEffect = activity.findViewById(R.id.ib_beauty);
                final View mStickerView = activity.findViewById(R.id.sticker_view);
                final View blurView = activity.findViewById(R.id.blur_view);
                final View maskSquare1 = activity.findViewById(R.id.mask_square1);
                final View maskSquare2 = activity.findViewById(R.id.mask_square2);
                final View rlCollageIndicator = activity.findViewById(R.id.rl_collage_indicator);
                final View tpb = activity.findViewById(R.id.tpb);
                final View videoProgress = activity.findViewById(R.id.video_progress);
                final View longPressTip = activity.findViewById(R.id.long_press_tip);
                final View takePhotoCount = activity.findViewById(R.id.take_photo_count);
                final View videoSpeedLayout = activity.findViewById(R.id.video_speed_layout);
                final Resources resources = activity.getResources();

                final RelativeLayout.LayoutParams rlCameraLayoutLP = (RelativeLayout.LayoutParams) rlCameraLayout.getLayoutParams();
                final RelativeLayout.LayoutParams indicatorLayoutLP = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
                final RelativeLayout.LayoutParams bottomBarLP = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                final RelativeLayout.LayoutParams rlZoomLensLayoutLP = (RelativeLayout.LayoutParams) rlZoomLensLayout.getLayoutParams();
                final RelativeLayout.LayoutParams mStickerViewLP = (RelativeLayout.LayoutParams) mStickerView.getLayoutParams();
                final RelativeLayout.LayoutParams tpbLP = (RelativeLayout.LayoutParams) tpb.getLayoutParams();
                final RelativeLayout.LayoutParams videoProgressLP = (RelativeLayout.LayoutParams) videoProgress.getLayoutParams();
                final RelativeLayout.LayoutParams giGalleryParams = (RelativeLayout.LayoutParams) giGallery.getLayoutParams();
                final RelativeLayout.LayoutParams ibSwitchCameraParams = (RelativeLayout.LayoutParams) ibSwitchCamera.getLayoutParams();
                final RelativeLayout.LayoutParams blurViewLP = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
                final RelativeLayout.LayoutParams maskSquare1LP = (RelativeLayout.LayoutParams) maskSquare1.getLayoutParams();
                final RelativeLayout.LayoutParams maskSquare2LP = (RelativeLayout.LayoutParams) maskSquare2.getLayoutParams();
                final RelativeLayout.LayoutParams rlCollageIndicatorLP = (RelativeLayout.LayoutParams) rlCollageIndicator.getLayoutParams();
                final RelativeLayout.LayoutParams longPressTipLP = (RelativeLayout.LayoutParams) longPressTip.getLayoutParams();
                final RelativeLayout.LayoutParams takePhotoCountLP = (RelativeLayout.LayoutParams) takePhotoCount.getLayoutParams();
                final RelativeLayout.LayoutParams videoSpeedLayoutLP = (RelativeLayout.LayoutParams) videoSpeedLayout.getLayoutParams();

                // margin3 holds the screen width and width holds the screen height; every ratio
                // case is measured against them.
                final int margin3 = ScreenUtil.getScreenWidth();
                final int width = ScreenUtil.getScreenHeight();
                // Room one row of controls needs; the branch tests below compare twice this value
                // with the free space under a 4:3 preview.
                final int iviTemperatureHeight = ibColorEffect.getHeight() + giGallery.getHeight() / 2;
                // Space left under a 4:3 preview that starts at the very top of the screen.
                final int bottom = width - (margin3 * 4 / 3);
                final int top = topBarHeight;
                // First arrangement, used when two control rows fit under a 4:3 preview placed
                // below the top bar. Example: a 1080×2340 screen, a 150 px top bar, a 120 px
                // beauty button and a 100 px gallery give 340 < 2340 − 1440 − 150 = 750. The
                // indicator then starts at 150 + 1440 = 1590, and a 4:3 preview runs from 150 to
                // 1590.
                if (iviTemperatureHeight * 2 < bottom - top) {
                    indicatorLayoutLP.topMargin = top + margin3 * 4 / 3;
                    bottomBarLP.topMargin = margin3 * 4 / 3;
                    rlZoomLensLayoutLP.topMargin = margin3 * 4 / 3;
                    // On screens with a ratio below 1.52 the bottom bar and zoom lens row move
                    // 30dp up into the preview; at exactly 1.52 they stay put.
                    if (CameraMainActivity.screenRatio < 1.52) {
                        bottomBarLP.topMargin = margin3 * 4 / 3 - SizeUtils.dp2px(30);
                        rlZoomLensLayoutLP.topMargin = margin3 * 4 / 3 - SizeUtils.dp2px(30);
                    }
                    // The switch has no default case, so an unknown ratio leaves the preview
                    // params untouched.
                    switch (newRatio) {
                        case "4x3":
                            rlCameraLayoutLP.topMargin = top;
                            rlCameraLayoutLP.height = margin3 * 4 / 3;
                            topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (Build.VERSION.SDK_INT >= 21 && ScreenUtil.hasNotch) {
                                BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "1x1":
                            // The square preview is centered inside the 4:3 area; with a width of
                            // 1080 and a 150 px top bar, it starts at 150 + (1440 − 1080) / 2 =
                            // 330 and is 1080 tall.
                            rlCameraLayoutLP.topMargin = top + (margin3 * 4 / 3 - margin3) / 2;
                            rlCameraLayoutLP.height = margin3;
                            topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (Build.VERSION.SDK_INT >= 21 && ScreenUtil.hasNotch) {
                                BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "fs":
                            rlCameraLayoutLP.topMargin = 0;
                            // Full screen covers the whole height; all-screen devices without a
                            // notch also take the navigation bar height, so the preview reaches
                            // behind it.
                            if (ScreenUtil.isAllScreenDevice(CameraApplication.getInstance())) {
                                if (ScreenUtil.hasNotch) {
                                    rlCameraLayoutLP.height = width;
                                    if (Build.VERSION.SDK_INT >= 21)
                                        BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                                } else {
                                    rlCameraLayoutLP.height = width + BarUtils.getNavBarHeight();
                                }
                            } else
                                rlCameraLayoutLP.height = width;

                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(0x2059524D);
                            break;
                    }
                } else if (iviTemperatureHeight * 2 < width - margin3 * 4 / 3) {
                    indicatorLayoutLP.topMargin = ScreenUtil.getScreenWidth() * 4 / 3;
                    bottomBarLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(40);
                    rlZoomLensLayoutLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(40);
                    if (CameraMainActivity.screenRatio < 1.52) {
                        bottomBarLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(70);
                        rlZoomLensLayoutLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(70);
                    }

                    switch (newRatio) {
                        case "4x3":
                            rlCameraLayoutLP.topMargin = 0;
                            rlCameraLayoutLP.height = margin3 * 4 / 3;
                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (Build.VERSION.SDK_INT >= 21 && ScreenUtil.hasNotch) {
                                BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "1x1":
                            // Without a top bar offset, the square is centered in the 4:3 area
                            // from y = 0; a width of 1080 gives a top margin of 180.
                            rlCameraLayoutLP.topMargin = (margin3 * 4 / 3 - margin3) / 2;
                            rlCameraLayoutLP.height = margin3;
                            topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (Build.VERSION.SDK_INT >= 21 && ScreenUtil.hasNotch) {
                                BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "fs":
                            rlCameraLayoutLP.topMargin = 0;
                            if (ScreenUtil.isAllScreenDevice(CameraApplication.getInstance())) {
                                if (ScreenUtil.hasNotch) {
                                    rlCameraLayoutLP.height = width;
                                    if (Build.VERSION.SDK_INT >= 21)
                                        BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                                } else {
                                    rlCameraLayoutLP.height = width + BarUtils.getNavBarHeight();
                                }
                            } else
                                rlCameraLayoutLP.height = width;

                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(0x2059524D);
                            break;
                    }
                } else {
                    // Reached when not even the full space under a top-anchored 4:3 preview holds
                    // two control rows; the margins and ratio cases set here match the second
                    // arrangement.
                    indicatorLayoutLP.topMargin = ScreenUtil.getScreenWidth() * 4 / 3;
                    bottomBarLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(40);
                    rlZoomLensLayoutLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(40);
                    if (CameraMainActivity.screenRatio < 1.52) {
                        bottomBarLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(70);
                        rlZoomLensLayoutLP.topMargin = indicatorLayoutLP.topMargin - SizeUtils.dp2px(70);
                    }
                    switch (newRatio) {
                        case "4x3":
                            rlCameraLayoutLP.topMargin = 0;
                            rlCameraLayoutLP.height = margin3 * 4 / 3;
                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (Build.VERSION.SDK_INT >= 21 && ScreenUtil.hasNotch) {
                                BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "1x1":
                            rlCameraLayoutLP.topMargin = (margin3 * 4 / 3 - margin3) / 2;
                            rlCameraLayoutLP.height = margin3;
                            topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicatorLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                            if (Build.VERSION.SDK_INT >= 21 && ScreenUtil.hasNotch) {
                                BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                            }
                            break;
                        case "fs":
                            rlCameraLayoutLP.topMargin = 0;
                            if (ScreenUtil.isAllScreenDevice(CameraApplication.getInstance())) {
                                if (ScreenUtil.hasNotch) {
                                    rlCameraLayoutLP.height = width;
                                    if (Build.VERSION.SDK_INT >= 21)
                                        BarUtils.setStatusBarColor(activity, resources.getColor(R.color.primary_background));
                                } else {
                                    rlCameraLayoutLP.height = width + BarUtils.getNavBarHeight();
                                }
                            } else
                                rlCameraLayoutLP.height = width;

                            topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(0x2059524D);
                            break;
                    }
                }

                // The sticker view, collage indicator and blur view copy the preview's top margin
                // and height, so they cover exactly the area the preview occupies.
                mStickerViewLP.topMargin = rlCameraLayoutLP.topMargin;
                mStickerViewLP.height = rlCameraLayoutLP.height;

                rlCameraLayout.setLayoutParams(rlCameraLayoutLP);
                mStickerView.setLayoutParams(mStickerViewLP);
                rlCollageIndicatorLP.topMargin = rlCameraLayoutLP.topMargin;
                rlCollageIndicatorLP.height = rlCameraLayoutLP.height;

                rlCollageIndicator.setLayoutParams(rlCollageIndicatorLP);
                blurViewLP.topMargin = mStickerViewLP.topMargin;
                blurViewLP.height = mStickerViewLP.height;
                blurView.setLayoutParams(blurViewLP);
                // These four controls are centered in the band between the indicator and the
                // screen bottom and then pushed down by a sixth of the spare space. With a 2340
                // screen, an indicator at 1590 and a 210 px button: spare = 540, delta = 90, top =
                // 1590 + 270 + 90 = 1950. They use the indicator margin from before the ratio
                // adjustment below.
                final int delta = (width - indicatorLayoutLP.topMargin - tpb.getHeight()) / 6;
                tpbLP.topMargin = indicatorLayoutLP.topMargin + (width - indicatorLayoutLP.topMargin - tpb.getHeight()) / 2 + delta;
                videoProgressLP.topMargin = indicatorLayoutLP.topMargin + (width - indicatorLayoutLP.topMargin - videoProgress.getHeight()) / 2 + delta;
                giGalleryParams.topMargin = indicatorLayoutLP.topMargin + (width - indicatorLayoutLP.topMargin - giGallery.getHeight()) / 2 + delta;
                ibSwitchCameraParams.topMargin = indicatorLayoutLP.topMargin + (width - indicatorLayoutLP.topMargin - ibSwitchCamera.getHeight()) / 2 + delta;
                // The indicator margin is then shifted by screen ratio: +30dp above 2.05, +25dp in
                // (1.9, 2.05], unchanged in (1.6, 1.9], −8dp in (1.52, 1.6] and −38dp at 1.52 or
                // below. Views placed after this point follow the shifted value.
                if (CameraMainActivity.screenRatio > 2.05) {
                    indicatorLayoutLP.topMargin = indicatorLayoutLP.topMargin + Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 30));
                    indicatorLayout.setLayoutParams(indicatorLayoutLP);
                } else if (CameraMainActivity.screenRatio > 1.9 && CameraMainActivity.screenRatio <= 2.05) {
                    indicatorLayoutLP.topMargin = indicatorLayoutLP.topMargin + Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 25));
                    indicatorLayout.setLayoutParams(indicatorLayoutLP);
                } else if (CameraMainActivity.screenRatio > 1.6) {
                    indicatorLayout.setLayoutParams(indicatorLayoutLP);
                } else if (CameraMainActivity.screenRatio > 1.52) {
                    indicatorLayoutLP.topMargin = indicatorLayoutLP.topMargin - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 8));
                    indicatorLayout.setLayoutParams(indicatorLayoutLP);
                } else {
                    indicatorLayoutLP.topMargin = indicatorLayoutLP.topMargin - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 38));
                    indicatorLayout.setLayoutParams(indicatorLayoutLP);
                }

                // The bottom bar and zoom lens row move a further 10dp up in every arrangement;
                // the color temperature bar and video speed row below are placed from this final
                // value.
                bottomBarLP.topMargin = bottomBarLP.topMargin - SizeUtils.dp2px(10);
                bottomBar.setLayoutParams(bottomBarLP);
                rlZoomLensLayoutLP.topMargin = rlZoomLensLayoutLP.topMargin - SizeUtils.dp2px(10);
                rlZoomLensLayout.setLayoutParams(rlZoomLensLayoutLP);
                // The long-press tip sits 60dp above the shifted indicator top.
                longPressTipLP.topMargin = indicatorLayoutLP.topMargin - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 60));
                // The photo count sits higher on screens with a ratio above 1.9 (130 or 140dp
                // above the indicator) than on others (90 or 110dp); mode 5 uses the smaller gap
                // in each case.
                if (CameraMainActivity.screenRatio > 1.9) {
                    if (IndicatorState.getMode() == 5) {
                        takePhotoCountLP.topMargin = indicatorLayoutLP.topMargin - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 130));
                    } else {
                        takePhotoCountLP.topMargin = indicatorLayoutLP.topMargin - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 140));
                    }
                } else {
                    if (IndicatorState.getMode() == 5) {
                        takePhotoCountLP.topMargin = indicatorLayoutLP.topMargin - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 90));
                    } else {
                        takePhotoCountLP.topMargin = indicatorLayoutLP.topMargin - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 110));
                    }
                }

                tpb.setLayoutParams(tpbLP);
                videoProgress.setLayoutParams(videoProgressLP);
                giGallery.setLayoutParams(giGalleryParams);
                ibSwitchCamera.setLayoutParams(ibSwitchCameraParams);
                longPressTip.setLayoutParams(longPressTipLP);
                takePhotoCount.setLayoutParams(takePhotoCountLP);

                final RecyclerView effectListView = activity.findViewById(R.id.effect_list);
                final RecyclerView filterListView = activity.findViewById(R.id.filter_list);
                final RecyclerView eglListView = activity.findViewById(R.id.online_effect_list);
                final RecyclerView stickerList = activity.findViewById(R.id.sticker_list);
                final RecyclerView stickerTabList = activity.findViewById(R.id.sticker_tab_list);
                final FrameLayout beautyLayout = activity.findViewById(R.id.beauty_layout);
                final View stickerTabDivider = activity.findViewById(R.id.sticker_tab_divider);
                final View effectTopDivider = activity.findViewById(R.id.effect_top_divider);
                final View effectBottomDivider = activity.findViewById(R.id.effect_bottom_divider);
                final View posture_list = activity.findViewById(R.id.posture_list);
                final View posture_kind_list = activity.findViewById(R.id.posture_kind_list);
                final View posture_tab_divider = activity.findViewById(R.id.posture_tab_divider);
                // Square and 4:3 previews leave opaque space below them, so the effect panels get
                // solid backgrounds and the tab dividers are hidden.
                if (newRatio.equals("1x1")) {
                    stickerTabDivider.setVisibility(View.GONE);
                    posture_tab_divider.setVisibility(View.GONE);
                    effectListView.setBackgroundColor(resources.getColor(R.color.effect_background));
                    eglListView.setBackgroundColor(resources.getColor(R.color.effect_background));
                    filterListView.setBackgroundColor(resources.getColor(R.color.effect_background));
                    stickerList.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effectTopDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effectBottomDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    posture_kind_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                    stickerTabList.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                    posture_list.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                    beautyLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                    // Square and 4:3 each send this local broadcast whenever a scenes effect is
                    // active; full-screen and other ratios do not.
                    if (CameraApplication.hasScenesEffect) {
                        Intent intent = new Intent("remove_scenes_effect_when_not_full_mode");
                        LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(intent);
                    }
                } else if (!newRatio.equals("4x3")) {
                    if (activity != null) {
                        // When the activity's isHidden flag is set and either the filter list or
                        // the beauty panel is showing, the dividers are hidden; otherwise they are
                        // shown.
                        if (activity.isHidden) {
                            if ((filterListView.getVisibility() == View.VISIBLE) || (beautyLayout.getVisibility() == View.VISIBLE)) {
                                stickerTabDivider.setVisibility(View.GONE);
                                posture_tab_divider.setVisibility(View.GONE);
                            } else {
                                stickerTabDivider.setVisibility(View.VISIBLE);
                                posture_tab_divider.setVisibility(View.VISIBLE);
                            }
                        } else {
                            stickerTabDivider.setVisibility(View.VISIBLE);
                            posture_tab_divider.setVisibility(View.VISIBLE);
                        }
                    }

                    effectListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    eglListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    filterListView.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    stickerList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    stickerTabList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    effectTopDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    effectBottomDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    posture_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    posture_kind_list.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                    beautyLayout.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                } else {
                    stickerTabDivider.setVisibility(View.GONE);
                    posture_tab_divider.setVisibility(View.GONE);

                    effectListView.setBackgroundColor(resources.getColor(R.color.effect_background));
                    eglListView.setBackgroundColor(resources.getColor(R.color.effect_background));
                    filterListView.setBackgroundColor(resources.getColor(R.color.effect_background));
                    stickerList.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effectTopDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    effectBottomDivider.setBackgroundColor(resources.getColor(R.color.effect_background));
                    posture_kind_list.setBackgroundColor(resources.getColor(R.color.effect_background));
                    stickerTabList.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                    posture_list.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                    beautyLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                    if (CameraApplication.hasScenesEffect) {
                        Intent intent = new Intent("remove_scenes_effect_when_not_full_mode");
                        LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(intent);
                    }
                }

                maskSquare1.setLayoutParams(maskSquare1LP);
                maskSquare2.setLayoutParams(maskSquare2LP);

                // The pro-mode panel's bottom edge meets the indicator's top on screens up to 1.9,
                // and sits 25dp or 50dp above it on taller screens.
                final RelativeLayout pro_mode = activity.findViewById(R.id.pro_mode);
                final RelativeLayout.LayoutParams proModeLayoutParams = (RelativeLayout.LayoutParams) pro_mode.getLayoutParams();
                if (CameraMainActivity.screenRatio > 2.05) {
                    proModeLayoutParams.topMargin = indicatorLayoutLP.topMargin - pro_mode.getHeight() - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 50));
                } else if (CameraMainActivity.screenRatio > 1.9 && CameraMainActivity.screenRatio <= 2.05) {
                    proModeLayoutParams.topMargin = indicatorLayoutLP.topMargin - pro_mode.getHeight() - Math.round(DensityUtil.dpToPx(CameraApplication.getInstance(), 25));
                } else {
                    proModeLayoutParams.topMargin = indicatorLayoutLP.topMargin - pro_mode.getHeight();
                }

                pro_mode.setLayoutParams(proModeLayoutParams);

                final View sb_color_temperature = activity.findViewById(R.id.sb_color_temperature);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sb_color_temperature.getLayoutParams();
                // The color temperature bar sits 7dp below the bottom bar's final top margin.
                layoutParams.topMargin = bottomBarLP.topMargin + SizeUtils.dp2px(7);
                sb_color_temperature.setLayoutParams(layoutParams);

                // The video speed row sits 55dp above the bottom bar's final top margin.
                videoSpeedLayoutLP.topMargin = bottomBarLP.topMargin - SizeUtils.dp2px(55);
                videoSpeedLayout.setLayoutParams(videoSpeedLayoutLP);

                // The video timer's anchor is updated on every layout pass, so opening or closing
                // pro mode takes effect on the next call.
                updateVideoTimeLayout();

                // The size is reported only for a positive height, which skips zero and negative
                // layout constants. The width passed is the screen width; the previewSizeCallback
                // is preferred over the fallback, and nothing is sent when both are null.
                if (rlCameraLayoutLP.height > 0) {
                    final CameraEngine controller = activity.glController;
                    final PreviewSizeCallback sizeCallback = controller.previewSizeCallback;
                    final PreviewSizeFallback fallbackSizeCallback = controller.fallbackSizeCallback;
                    if (sizeCallback != null)
                        sizeCallback.onPreviewSizeChanged(margin3, rlCameraLayoutLP.height);
                    else if (fallbackSizeCallback != null)
                        fallbackSizeCallback.onPreviewSizeChanged(margin3, rlCameraLayoutLP.height);
                }
            }

        } catch (Resources.NotFoundException exception) {
        } catch (Exception ignored) {

        } catch (OutOfMemoryError ignored) {

        }
    }

    /**
     * Anchors the video timer below the top bar, or below the pro mode's cancel control when pro
     * mode is visible.
     */
    public final void updateVideoTimeLayout() {
        final View ll_video_time = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_video_time.getLayoutParams();
        if (!activity.isProModeVisible()) {
            // addRule stores one subject per verb, so each call replaces the previous BELOW anchor
            // instead of adding a second one.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }

        ll_video_time.setLayoutParams(layoutParams);
    }

    // Rotation applied on the previous call; stickers are turned by the difference
    private int lastRotation = 0;

    /**
     * Turns the on-screen controls so they stay upright as the device rotates, and turns stickers
     * by the same change. A null view or a failing call anywhere in the list throws into the
     * catch, which skips the remaining views and leaves lastRotation unchanged.
     */
    public final void rotateControls() {
        try {
            // Rotation values other than the four Surface constants fall through to the default
            // and count as 0 degrees.
            int ui_rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (ui_rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }

            // Inverts the display angle plus offset into [0, 360). ROTATION_90 with offset 0 gives
            // (360 − 90) % 360 = 270, and ROTATION_0 gives 360 % 360 = 0. An offset of −90 at
            // ROTATION_0 gives (360 + 90) % 360 = 90, because Java's % keeps the sign.
            int rotation = (360 - ((degrees + rotationOffset) % 360)) % 360;

            float f = rotation;
            rotateView(activity.findViewById(R.id.ib_flash), f);
            rotateView(activity.findViewById(R.id.ib_homepage), f);
            rotateView(activity.findViewById(R.id.ib_ratio), f);
            rotateView(activity.findViewById(R.id.ib_more), f);
            rotateView(activity.findViewById(R.id.ib_beauty), f);
            rotateView(activity.findViewById(R.id.ib_filter), f);
            rotateView(activity.findViewById(R.id.switch_camera), f);
            rotateView(activity.findViewById(R.id.ib_compare), f);
            rotateView(activity.findViewById(R.id.ib_random_filter), f);
            rotateView(activity.findViewById(R.id.civ_gallery), f);
            rotateView(activity.findViewById(R.id.ib_led), f);
            rotateView(activity.findViewById(R.id.ib_posture), f);
            rotateView(activity.findViewById(R.id.ib_sticker), f);

            rotateView(activity.findViewById(R.id.ll_video_time), f);
            rotateView(activity.findViewById(R.id.rear_zoom), f);
            rotateView(activity.findViewById(R.id.front_zoom), f);
            rotateView(activity.findViewById(R.id.take_photo_count), f);
            rotateView(activity.findViewById(R.id.show_message), f);
            rotateView(activity.findViewById(R.id.ib_color_temperature), f);
            rotateView(activity.findViewById(R.id.ib_auto_collage), f);

            rotateView(activity.findViewById(R.id.ib_video_size), f);

            rotateView(activity.findViewById(R.id.vidoe_size_uhd_layout), f);
            rotateView(activity.findViewById(R.id.vidoe_size_fhd_layout), f);
            rotateView(activity.findViewById(R.id.vidoe_size_hd_layout), f);
            rotateView(activity.findViewById(R.id.vidoe_size_1_1_layout), f);
            rotateView(activity.findViewById(R.id.vidoe_size_vga_layout), f);

            // The collage buttons are found through the collage fragment's root view rather than
            // the activity, so that view must exist for the loop to reach the settings items and
            // stickers.
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_1x1), f);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x2), f);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x1), f);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x2), f);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x3), f);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x1), f);
            rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x3), f);

            // The settings adapter's itemViews list is turned with the same angle as the fixed
            // controls.
            rotateViews(activity.settingsAdapter.itemViews, f);
            final StickerView stickerView = activity.findViewById(R.id.sticker_view);
            final LinkedHashMap<Integer, StickerItem> layerBank = stickerView.getBank();
            // Stickers are turned by the change since the last call rather than to an absolute
            // angle. Going from 0 to 270 turns each one by 270; going back to 0 turns each by
            // −270.
            for (final Integer layerIndex : layerBank.keySet()) {
                StickerItem layer = layerBank.get(layerIndex);
                layer.rotateBy(rotation - lastRotation);
            }

            // Redraws the sticker view so the new sticker angles show without waiting for another
            // invalidation.
            stickerView.invalidate();

            // Stored only after every view and sticker has been turned, so the next call measures
            // its change from this angle.
            lastRotation = rotation;
        } catch (Exception ignored) {

        } catch (OutOfMemoryError ignored) {

        }
    }

    /**
     * Applies the same target angle to every view in the list, each with its own short animation.
     */
    private static void rotateViews(ArrayList<View> views, float f) {
        for (final View view : views) {
            rotateView(view, f);
        }
    }

    /**
     * Animates a view from its current rotation to the target angle f; the view's rotation
     * property may end outside [0, 360), since only the difference is applied.
     */
    private static void rotateView(View view, float f) {
        float current_rotation = view.getRotation();
        // Example: current 0 and target 270 give 270, which becomes −90, so the view ends at −90,
        // the same pose as 270. A later target of 0 then gives a delta of 90. Differences of
        // exactly 180 or 181 are left as they are.
        float delta = f - current_rotation;

        // Turn the short way round
        if (delta > 181.0f)
            delta -= 360.0f;
        else if (delta < -181.0f)
            delta += 360.0f;

        // Each turn lasts 100 ms and eases in and out.
        final long ANIMATION_DURATION = 100;
        view.animate()
                .rotationBy(delta)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /** Lays the screen out again for the current ratio. */
    public final void reset() {
        // adjustLayout catches its own errors, so a failed layout pass reports nothing to the
        // caller.
        adjustLayout();
    }

    /** Lays the screen out again and shows or hides the floating camera button. */
    public final void refresh() {
        // Same layout pass as reset, followed by reading the floating camera button preference.
        updateFloatingCameraButton();
    }
}
