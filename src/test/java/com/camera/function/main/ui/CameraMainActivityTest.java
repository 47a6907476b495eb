package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;

import com.camera.function.main.billing.PrimeActivity;

import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import com.camera.function.main.indicator.IndicatorState;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraMainActivityTest {
    private CameraMainActivity activity;
    private org.robolectric.android.controller.ActivityController<CameraMainActivity> controller;

    @Before
    public void start() throws Exception {
        CameraShowPictureActivityTest.forgetTaps();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The app starts the way the launcher starts it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CameraMainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(CameraMainActivity.class, launch);
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the opened camera's mode has settled
    }

    @Test
    public void startsOnTheCameraScreenWithTheRearCameraOpen() {
        assertTrue(CameraMainActivity.isCameraOpened);
        assertTrue(activity.glController.cameraDevice.opened);
        assertTrue(!activity.glRender.frontFacing);
        assertEquals(activity, CameraMainActivity.getInstance());
    }

    @Test
    public void shutterSavesThePhotoAndOpensTheReview() {
        Camera.Size size = activity.glController.cameraDevice.getCamera().getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 100);
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) 220; // V: red
            frame[i + 1] = (byte) 128;
        }
        shadowOf(activity.glController.cameraDevice.getCamera()).invokePreviewCallback(frame);

        activity.findViewById(R.id.tpb).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(CameraShowPictureActivity.class.getName(), review.getComponent().getClassName());
        File photo = new File(review.getStringExtra("saved_image_file"));
        assertTrue(photo.isFile());
        Bitmap saved = BitmapFactory.decodeFile(photo.getAbsolutePath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 50);
    }

    @Test
    public void switchButtonOpensTheFrontCamera() {
        activity.findViewById(R.id.switch_camera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.glRender.frontFacing);
        assertTrue(activity.glController.cameraDevice.opened);
        assertTrue(CameraMainActivity.autoFocusEnabled);
    }

    @Test
    public void tapOnSquareInTheModeIndicatorSwitchesToSquareMode() {
        activity.indicatorView.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, IndicatorState.getMode());

        activity.indicatorView.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(3, IndicatorState.getMode());
        assertTrue(activity.glController.isRatio("1x1"));
    }

    @Test
    public void flashButtonCyclesThroughTheSupportedModesAndSavesThem() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        shadowOf(p).setSupportedFlashModes("off", "on", "torch");
        camera.setParameters(p);

        activity.findViewById(R.id.ib_flash).performClick(); // auto is not offered: stays off
        assertEquals("flash_off", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));
        p = camera.getParameters();
        shadowOf(p).setSupportedFlashModes("off", "auto", "on", "torch");
        camera.setParameters(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        activity.findViewById(R.id.ib_flash).performClick();

        assertEquals("flash_auto", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));
        assertEquals("auto", camera.getParameters().getFlashMode());
    }

    @Test
    public void reopensOnTheModeItHadWhenLeftForTheHomePage() {
        activity.indicatorView.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.ib_homepage).performClick();
        activity.indicatorView.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Robolectric.buildActivity(CameraMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(4, IndicatorState.getMode());
    }

    @Test
    public void holdingTheShutterRecordsAShortVideoThatOpensInTheVideoReview() {
        // The settings screen's "Hold to record" switch, read when the camera comes back.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_long_press_record", true).commit();
        controller.pause().resume();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View shutter = activity.findViewById(R.id.tpb);
        try {
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            CameraApplication.longPressRecord = false;
        }

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(CameraShowVideoActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(new File(review.getStringExtra("saved_media_file")).isFile());
    }

    @Test
    public void showPrimeViewBroadcastOpensThePurchaseScreen() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent prime = shadowOf(activity).getNextStartedActivity();
        assertNotNull(prime);
        assertEquals(PrimeActivity.class.getName(), prime.getComponent().getClassName());
    }

    @Test
    public void homeButtonSavesTheModeAndOpensTheHomePage() {
        activity.findViewById(R.id.ib_homepage).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(CameraHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("indicator_select_index_when_finish", -1));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the camera and worker threads finish what the UI handed them. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(200);
        }
    }

    /** Taps item i of a list the way a finger does: scrolled into view, then clicked. */
    private void tapItem(View list, int i) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        rv.setVisibility(View.VISIBLE);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle(1000);
    }

    private void tapSetting(int i) {
        activity.findViewById(R.id.ib_setting).performClick();
        tapItem(activity.findViewById(R.id.settings_menu), i);
    }

    /** Gives the open camera a small red preview frame, which the renderer captures. */
    private void feedRedFrame() {
        Camera.Size size = activity.glController.cameraDevice.getCamera().getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 100);
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) 220;
            frame[i + 1] = (byte) 128;
        }
        shadowOf(activity.glController.cameraDevice.getCamera()).invokePreviewCallback(frame);
    }

    @Test
    public void selfTimerDelaysTheShotByThreeSeconds() {
        tapSetting(2);
        assertEquals("timer_on", activity.cameraModes.get(2));
        feedRedFrame();
        idle(1000);
        activity.findViewById(R.id.tpb).performClick();
        idle(1000);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        idle(3000);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(CameraShowPictureActivity.class.getName(), review.getComponent().getClassName());
    }

    @Test
    public void rearZoomButtonStepsThroughTwoAndThreeTimesBackToOne() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "60");
        camera.setParameters(p);
        View zoom = activity.findViewById(R.id.rear_zoom);
        zoom.performClick();
        assertEquals(15, camera.getParameters().getZoom());
        zoom.performClick();
        assertEquals(30, camera.getParameters().getZoom());
        zoom.performClick();
        assertEquals(0, camera.getParameters().getZoom());
    }

    @Test
    public void tapOnThePreviewFocusesThere() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        shadowOf(p).setMaxNumFocusAreas(1);
        shadowOf(p).setSupportedFocusModes("auto", "continuous-picture");
        camera.setParameters(p);
        View preview = activity.glRootView;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 30, 40, 0));
        idle(100);

        assertTrue(activity.glController.hasFocusArea);
        assertNotNull(camera.getParameters().getFocusAreas());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void ratioButtonTogglesFullScreenAndFourByThree() {
        boolean fullScreen = CameraMainActivity.isCameraReady;
        activity.findViewById(R.id.ib_ratio).performClick();
        settle();
        assertEquals(!fullScreen, CameraMainActivity.isCameraReady);
        assertTrue(activity.glController.isRatio(fullScreen ? "4x3" : "fs"));
        activity.findViewById(R.id.ib_ratio).performClick();
        settle();
        assertTrue(activity.glController.isRatio(fullScreen ? "fs" : "4x3"));
    }

    @Test
    public void proChoicesAreSavedAndAppliedToTheCamera() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        p.set("iso-values", "auto,100,400");
        p.set("scene-mode-values", "auto,night");
        p.set("whitebalance-values", "auto,daylight");
        p.set("effect-values", "none,mono");
        p.set("max-exposure-compensation", "4");
        p.set("min-exposure-compensation", "-4");
        p.set("exposure-compensation-step", "0.5");
        camera.setParameters(p);
        controller.pause().resume(); // the camera is opened again with these
        settle();
        camera = activity.glController.cameraDevice.getCamera();
        activity.indicatorView.getChildAt(5).performClick();
        idle(3000);

        activity.isoLayout.performClick();
        tapItem(activity.beautyNameList, 2);
        activity.sceneLayout.performClick();
        tapItem(activity.filterNameList, 1);
        activity.whiteBalanceLayout.performClick();
        tapItem(activity.stickerNameList, 1);
        activity.colorLayout.performClick();
        tapItem(activity.colorList, 1);
        activity.exposureLayout.performClick();
        View ev = activity.beautyBubbleSeekBar;
        ev.layout(0, 0, 400, 40);
        ev.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 20, 0)); // +2 EV
        idle(500);
        Camera.Parameters fixed = camera.getParameters();
        fixed.setFocusMode("fixed");
        camera.setParameters(fixed);
        activity.focusLayout.performClick();
        int last = activity.focusItems.size() - 1;
        tapItem(activity.focusList, last);

        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("400", prefs.getString("preference_iso", null));
        assertEquals("night", prefs.getString("preference_scene", null));
        assertEquals("daylight", prefs.getString("preference_white_balance", null));
        assertEquals("mono", prefs.getString("preference_color", null));
        assertEquals(activity.focusItems.get(last), prefs.getString("preference_focus_mode", null));
        Camera.Parameters now = camera.getParameters();
        assertEquals("400", now.get("iso"));
        assertEquals("night", now.getSceneMode());
        assertEquals("daylight", now.getWhiteBalance());
        assertEquals("mono", now.getColorEffect());
        assertEquals(4, now.getExposureCompensation());
        assertEquals(activity.focusItems.get(last).substring(11), now.getFocusMode());
    }

    @Test
    public void randomFilterNeverGivesAPremiumFilterToANonPayingUser() {
        java.util.List<String> premium = Arrays.asList("Nostalgia", "Pink", "Oslo", "Rococo", "Rise", "Rosy",
                "Romance", "Skin Whiten", "Sweets", "Sakura");
        int applied = 0;
        for (int i = 0; i < 40; i++) {
            com.camera.function.main.filter.helper.FilterType before = activity.glRender.filterType;
            activity.findViewById(R.id.ib_random_filter).performClick();
            idle(1500);
            com.camera.function.main.filter.helper.FilterType chosen = activity.glRender.filterType;
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) { // a premium pick: the purchase screen, the filter unchanged
                assertEquals(PrimeActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(before, chosen);
            } else {
                applied++;
                assertTrue(!premium.contains(com.camera.function.main.filter.helper.FilterNames.getName(chosen)));
            }
        }
        assertTrue(applied > 0);
    }

    @Test
    public void filterListAppliesTheTappedFilter() {
        activity.findViewById(R.id.ib_filter).performClick();
        idle(1000);
        tapItem(activity.extraRecycler, 3);
        assertEquals(com.camera.function.main.filter.helper.FilterType.values()[3], activity.glRender.filterType);
    }

    @Test
    public void beautyButtonOpensThePanelAndTabsTurnThePager() {
        activity.findViewById(R.id.ib_beauty).performClick();
        idle(500);
        assertEquals(View.VISIBLE, activity.beautyLayout.getVisibility());
        assertTrue(activity.glRender.beautyLevels[0] > 0); // the rear camera's first preset
        activity.findViewById(R.id.beauty_tab_big_eyes).performClick();
        assertEquals(3, activity.beautyPager.getCurrentItem());
        ((android.widget.SeekBar) activity.beautyPager.findViewWithTag(3)).setProgress(70);
        assertEquals(0.7f, activity.glRender.beautyLevels[3], 0.001f);
        activity.findViewById(R.id.beauty_tab_skin).performClick();
        assertEquals(0, activity.beautyPager.getCurrentItem());
    }

    @Test
    public void settingsMenuTogglesNightAndOpensTheSettings() {
        tapSetting(12);
        assertEquals("night_on", activity.cameraModes.get(12));
        assertEquals(View.VISIBLE, activity.bottomBar2.getVisibility());
        tapItem(activity.findViewById(R.id.settings_menu), 12);
        assertEquals("night_off", activity.cameraModes.get(12));
        assertEquals(View.GONE, activity.bottomBar2.getVisibility());
        tapItem(activity.findViewById(R.id.settings_menu), 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void collageOneByTwoMergesTwoShotsIntoOnePicture() {
        tapSetting(9);
        assertEquals("collage_on", activity.cameraModes.get(9));
        activity.findViewById(R.id.ib_more).performClick();
        idle(500);
        activity.findViewById(R.id.ib_collage_1x2).performClick();
        feedRedFrame();
        activity.findViewById(R.id.tpb).performClick();
        settle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.tpb).performClick();
        settle();

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        Bitmap merged = BitmapFactory.decodeFile(review.getStringExtra("saved_image_file"));
        assertEquals(merged.getHeight(), merged.getWidth()); // two half-width strips in a square
        int pixel = merged.getPixel(merged.getWidth() / 4, merged.getHeight() / 2);
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 50);
    }
}
