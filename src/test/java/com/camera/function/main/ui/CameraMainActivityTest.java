/*
 * Launches CameraMainActivity from the launcher intent with a back and a front camera registered
 * on Robolectric's shadow camera. Each test drives the screen with taps and touches through
 * Finger, feeds preview frames through the shadow camera and runs the paused main looper by hand.
 * The tests cover capture, camera switching, modes picked on the indicator, flash, zoom, focus,
 * ratio, pro values, filters, beauty, collage, the timer, video, sleep and the front LED. Results
 * are read from camera parameters, renderer fields, preferences and started intents. The tap
 * helper runs 600 ms of looper time after each tap, and settle alternates real sleeps with looper
 * time so work on other threads can finish.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.base.common.Finger;
import com.camera.function.main.billing.PrimeActivity;

import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import com.camera.function.main.indicator.IndicatorState;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class CameraMainActivityTest {
    private CameraMainActivity activity;
    /**
     * The controller is kept so that tests can pause and resume the same activity, which makes it
     * open its camera again.
     */
    private org.robolectric.android.controller.ActivityController<CameraMainActivity> controller;

    @Before
    public void start() throws Exception {
        CameraShowPictureActivityTest.forgetTaps();
        // Registered before the activity is built, so the camera list is in place when the screen
        // opens its camera.
        addTwoCameras();
        // The app starts the way the launcher starts it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CameraMainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(CameraMainActivity.class, launch);
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the opened camera's mode has settled
    }

    /** A back and a front camera, as a phone has. */
    public static void addTwoCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera gets id 0 and the front camera id 1.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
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
        // An NV21 buffer: width times height luma bytes, then half as many interleaved V and U
        // bytes. For example, 640 by 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma is 100 across the whole frame.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 100);
        // Each chroma pair is V 220 and U 128: a high V with neutral U decodes to red, which the
        // saved photo's centre pixel is checked for.
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) 220; // V: red
            frame[i + 1] = (byte) 128;
        }
        // invokePreviewCallback hands the frame to the preview callback the app registered on the
        // camera.
        shadowOf(activity.glController.cameraDevice.getCamera()).invokePreviewCallback(frame);

        tap(R.id.tpb);
        shadowOf(Looper.getMainLooper()).idle();

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(CameraShowPictureActivity.class.getName(), review.getComponent().getClassName());
        // The review gets the saved photo's path in saved_image_file.
        File photo = new File(review.getStringExtra("saved_image_file"));
        assertTrue(photo.isFile());
        Bitmap saved = BitmapFactory.decodeFile(photo.getAbsolutePath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 50);
    }

    @Test
    public void switchButtonOpensTheFrontCamera() {
        tap(R.id.switch_camera);
        // Three seconds of looper time let the switch to the front camera finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(activity.glRender.frontFacing);
        assertTrue(activity.glController.cameraDevice.opened);
        assertTrue(CameraMainActivity.autoFocusEnabled);
    }

    @Test
    public void tapOnSquareInTheModeIndicatorSwitchesToSquareMode() {
        Finger.tap(activity.indicatorView.getChildAt(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Tapping label 2 first makes the later tap on 3 a real change of mode; index 3 is the
        // square mode, which reports ratio "1x1".
        assertEquals(2, IndicatorState.getMode());

        Finger.tap(activity.indicatorView.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(3, IndicatorState.getMode());
        assertTrue(activity.glController.isRatio("1x1"));
    }

    @Test
    public void flashButtonCyclesThroughTheSupportedModesAndSavesThem() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // The first list leaves out auto, so one tap from off cannot reach it.
        shadowOf(p).setSupportedFlashModes("off", "on", "torch");
        camera.setParameters(p);

        tap(R.id.ib_flash); // auto is not offered: stays off
        assertEquals("flash_off", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));
        p = camera.getParameters();
        shadowOf(p).setSupportedFlashModes("off", "auto", "on", "torch");
        camera.setParameters(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        tap(R.id.ib_flash);

        assertEquals("flash_auto", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));
        // Both the saved preference and the camera's own flash mode must now be auto.
        assertEquals("auto", camera.getParameters().getFlashMode());
    }

    @Test
    public void reopensOnTheModeItHadWhenLeftForTheHomePage() {
        // Leaves on mode 4 through the home button, then taps label 2 on the old screen. The new
        // screen must still open on 4, the index saved when the camera was left.
        Finger.tap(activity.indicatorView.getChildAt(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(R.id.ib_homepage);
        Finger.tap(activity.indicatorView.getChildAt(2));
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
        // The microphone permission is granted before the press; without it, video asks for the
        // permission instead of recording, as another test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View shutter = activity.findViewById(R.id.tpb);
        // The finally block resets the static longPressRecord so that later tests in the same JVM
        // do not hold to record.
        try {
            // The press is held for 3 s of looper time, then released, which ends the clip.
            Finger.touch(shutter, MotionEvent.ACTION_DOWN, 10, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Finger.touch(shutter, MotionEvent.ACTION_UP, 10, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            CameraApplication.longPressRecord = false;
        }

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(CameraShowVideoActivity.class.getName(), review.getComponent().getClassName());
        // The video review gets the clip's path in saved_media_file, and the file must exist.
        assertTrue(new File(review.getStringExtra("saved_media_file")).isFile());
    }

    @Test
    public void showPrimeViewBroadcastOpensThePurchaseScreen() {
        // The show_prime_view local broadcast is delivered on the main looper, so idle() is needed
        // before the started intent appears.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent prime = shadowOf(activity).getNextStartedActivity();
        assertNotNull(prime);
        assertEquals(PrimeActivity.class.getName(), prime.getComponent().getClassName());
    }

    @Test
    public void homeButtonSavesTheModeAndOpensTheHomePage() {
        tap(R.id.ib_homepage);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(CameraHomePageActivity.class.getName(), home.getComponent().getClassName());
        // The freshly launched camera sits on mode 2, and that is the index the home button saves.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("indicator_select_index_when_finish", -1));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the camera and worker threads finish what the UI handed them. */
    private static void settle() {
        // Twenty rounds of 25 ms of real sleep and 200 ms of looper time: about 0.5 s of real time
        // and 4 s on the looper clock.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being ignored.
                throw new AssertionError(e);
            }
            idle(200);
        }
    }

    /** Taps item i of a list the way a finger does: scrolled into view, then touched. */
    private void tapItem(View list, int i) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        ((android.support.v7.widget.LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(i, 0);
        idle(100);
        Finger.tap(rv.findViewHolderForAdapterPosition(i).itemView);
        // A full second of looper time after the tap lets the posted work the tap starts run.
        idle(1000);
    }

    private void tap(int id) {
        Finger.tap(activity.findViewById(id));
        // Each tap is followed by 600 ms of looper time, so the next step sees what the tap
        // posted.
        idle(600);
    }

    private void tapSetting(int i) {
        // Opens the settings menu and taps item i of its list.
        tap(R.id.ib_setting);
        tapItem(activity.findViewById(R.id.settings_menu), i);
    }

    /** Gives the open camera a small red preview frame, which the renderer captures. */
    static void feedRedFrame(CameraMainActivity activity) {
        // Builds the same NV21 red frame as the shutter test and hands it to the open camera's
        // preview callback.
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
        // Settings item 2 is the timer, whose entry in cameraModes becomes timer_on.
        tapSetting(2);
        assertEquals("timer_on", activity.cameraModes.get(2));
        feedRedFrame(activity);
        idle(1000);
        tap(R.id.tpb);
        idle(1000);
        // One second after the shutter tap nothing has opened yet; the review shows up only after
        // three more seconds.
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
        // With max-zoom at 60, the zoom button's taps land on indices 15, then 30, then back to 0.
        p.set("max-zoom", "60");
        camera.setParameters(p);
        View zoom = activity.findViewById(R.id.rear_zoom);
        Finger.tap(zoom);
        assertEquals(15, camera.getParameters().getZoom());
        Finger.tap(zoom);
        assertEquals(30, camera.getParameters().getZoom());
        Finger.tap(zoom);
        assertEquals(0, camera.getParameters().getZoom());
    }

    @Test
    public void tapOnThePreviewFocusesThere() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // One focus area and auto focus are offered, so a tap on the preview can set a focus area
        // and request auto focus.
        shadowOf(p).setMaxNumFocusAreas(1);
        shadowOf(p).setSupportedFocusModes("auto", "continuous-picture");
        camera.setParameters(p);
        View preview = activity.glRootView;
        Finger.touch(preview, MotionEvent.ACTION_DOWN, 60, 200);
        Finger.touch(preview, MotionEvent.ACTION_UP, 60, 200);
        idle(100);

        assertTrue(activity.glController.hasFocusArea);
        assertNotNull(camera.getParameters().getFocusAreas());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void ratioButtonTogglesFullScreenAndFourByThree() {
        // isCameraReady flips with each ratio tap: true goes with "fs" and false with "4x3". For
        // example, starting at true, one tap gives false and "4x3", and a second tap gives "fs".
        boolean fullScreen = CameraMainActivity.isCameraReady;
        tap(R.id.ib_ratio);
        settle();
        assertEquals(!fullScreen, CameraMainActivity.isCameraReady);
        assertTrue(activity.glController.isRatio(fullScreen ? "4x3" : "fs"));
        tap(R.id.ib_ratio);
        settle();
        assertTrue(activity.glController.isRatio(fullScreen ? "fs" : "4x3"));
    }

    @Test
    public void proChoicesAreSavedAndAppliedToTheCamera() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // These strings list the values the camera offers; they are set before the reopen so that
        // the pro lists are built from them.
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
        // The camera is fetched again, since the reopen may have replaced the Camera object.
        camera = activity.glController.cameraDevice.getCamera();
        // Label 5 is the pro mode, whose strip becomes visible, as another test checks.
        Finger.tap(activity.indicatorView.getChildAt(5));
        idle(3000);

        Finger.tap(activity.isoLayout);
        // Each pro list is picked by position within its offered values. ISO item 2 of
        // "auto,100,400" is 400, scene item 1 is night, white balance item 1 is daylight and
        // colour item 1 is mono.
        tapItem(activity.beautyNameList, 2);
        Finger.tap(activity.sceneLayout);
        tapItem(activity.filterNameList, 1);
        Finger.tap(activity.whiteBalanceLayout);
        tapItem(activity.stickerNameList, 1);
        Finger.tap(activity.colorLayout);
        tapItem(activity.colorList, 1);
        Finger.tap(activity.exposureLayout);
        View ev = activity.beautyBubbleSeekBar;
        // At the right edge, a range of -4 to 4 steps of 0.5 gives +2 EV, which is compensation
        // index 4, as asserted at the end.
        Finger.touch(ev, MotionEvent.ACTION_DOWN, ev.getWidth() - 1, ev.getHeight() / 2f); // +2 EV
        Finger.touch(ev, MotionEvent.ACTION_UP, ev.getWidth() - 1, ev.getHeight() / 2f);
        idle(500);
        Camera.Parameters fixed = camera.getParameters();
        // The camera is put on fixed focus before the focus list opens.
        fixed.setFocusMode("fixed");
        camera.setParameters(fixed);
        Finger.tap(activity.focusLayout);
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
        // The saved focus item, minus its first 11 characters, must equal the camera's focus mode.
        assertEquals(activity.focusItems.get(last).substring(11), now.getFocusMode());
    }

    @Test
    public void randomFilterNeverGivesAPremiumFilterToANonPayingUser() {
        // The premium filters, by display name, that a non-paying user must never get from the
        // random button.
        java.util.List<String> premium = Arrays.asList("Nostalgia", "Pink", "Oslo", "Rococo", "Rise", "Rosy",
                "Romance", "Skin Whiten", "Sweets", "Sakura");
        int applied = 0;
        tap(R.id.ib_filter);
        // Twenty-five random picks. Each either starts PrimeActivity and leaves the filter
        // unchanged, or applies a filter whose name is not premium; at least one pick has to be
        // applied.
        for (int i = 0; i < 25; i++) {
            com.camera.function.main.filter.helper.FilterType before = activity.glRender.filterType;
            tap(R.id.ib_random_filter);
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
        tap(R.id.ib_filter);
        idle(1000);
        tapItem(activity.extraRecycler, 3);
        // Item 3 of the list applies the enum's fourth filter, so the list and FilterType agree in
        // order at that position.
        assertEquals(com.camera.function.main.filter.helper.FilterType.values()[3], activity.glRender.filterType);
    }

    @Test
    public void beautyButtonOpensThePanelAndTabsTurnThePager() {
        tap(R.id.ib_beauty);
        idle(500);
        assertEquals(View.VISIBLE, activity.beautyLayout.getVisibility());
        assertTrue(activity.glRender.beautyLevels[0] > 0); // the rear camera's first preset
        tap(R.id.beauty_tab_big_eyes);
        // The big-eyes tab turns the pager to page 3, whose level slider carries the tag 3.
        assertEquals(3, activity.beautyPager.getCurrentItem());
        View level = activity.beautyPager.findViewWithTag(3);
        Finger.touch(level, MotionEvent.ACTION_DOWN, level.getWidth() * 0.7f, level.getHeight() / 2f);
        Finger.touch(level, MotionEvent.ACTION_UP, level.getWidth() * 0.7f, level.getHeight() / 2f);
        // A touch at 70 % of the slider's width sets beauty level 3 to 0.7, within 0.08.
        assertEquals(0.7f, activity.glRender.beautyLevels[3], 0.08f);
        tap(R.id.beauty_tab_skin);
        assertEquals(0, activity.beautyPager.getCurrentItem());
    }

    @Test
    public void settingsMenuTogglesNightAndOpensTheSettings() {
        // Settings item 12 toggles night mode; with night on, the second bottom bar shows, and a
        // second tap on the same item hides it.
        tapSetting(12);
        assertEquals("night_on", activity.cameraModes.get(12));
        assertEquals(View.VISIBLE, activity.bottomBar2.getVisibility());
        tapItem(activity.findViewById(R.id.settings_menu), 12);
        assertEquals("night_off", activity.cameraModes.get(12));
        assertEquals(View.GONE, activity.bottomBar2.getVisibility());
        // Settings item 0 starts the settings screen.
        tapItem(activity.findViewById(R.id.settings_menu), 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void collageOneByTwoMergesTwoShotsIntoOnePicture() {
        // Settings item 9 turns collage on; the more button then offers the 1x2 layout.
        tapSetting(9);
        assertEquals("collage_on", activity.cameraModes.get(9));
        tap(R.id.ib_more);
        idle(500);
        tap(R.id.ib_collage_1x2);
        feedRedFrame(activity);
        tap(R.id.tpb);
        settle();
        // The first shot of a 1x2 collage opens nothing; the merged review opens only after the
        // second shot.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        tap(R.id.tpb);
        settle();

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        Bitmap merged = BitmapFactory.decodeFile(review.getStringExtra("saved_image_file"));
        assertEquals(merged.getHeight(), merged.getWidth()); // two half-width strips in a square
        // A quarter of the width, at half the height, is the middle of the left strip, taken from
        // a red frame.
        int pixel = merged.getPixel(merged.getWidth() / 4, merged.getHeight() / 2);
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 50);
    }

    @Test
    public void afterPauseAndResumeTheBottomBarButtonsStillOpenThePanelAboveTheBar() {
        controller.pause().resume();
        idle(1000);
        tap(R.id.ib_filter);
        View panel = activity.findViewById(R.id.bottom_panel);
        assertTrue(panel.isShown() && panel.getHeight() > 0);
        // After a resume, the filter panel must sit directly above the bottom bar, its bottom
        // level with the bar's top.
        assertEquals(activity.findViewById(R.id.bottom_bar).getTop(), panel.getBottom());
        tap(R.id.ib_filter); // a second tap closes it
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void vignetteSliderSetsTheVignetteOfTheAppliedFilter() {
        tap(R.id.ib_filter);
        tapItem(activity.extraRecycler, 3);
        View slider = activity.findViewById(R.id.vignette_seek_bar);
        // A touch at the slider's last pixel sets the vignette to its maximum, 1.
        Finger.touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f);
        Finger.touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f);
        assertEquals(1f, activity.glRender.vignetteValue, 0.001f);
    }

    @Test
    public void holdingCompareShowsThePictureWithoutFilterAndBeauty() {
        tap(R.id.ib_beauty); // the rear camera's first beauty preset
        float beauty = activity.glRender.beautyLevels[0];
        assertTrue(beauty > 0);
        tap(R.id.ib_filter);
        tapItem(activity.extraRecycler, 3);
        View compare = activity.findViewById(R.id.ib_compare);
        Finger.touch(compare, MotionEvent.ACTION_DOWN, compare.getWidth() / 2f, compare.getHeight() / 2f);
        // While compare is held, the renderer shows ORIGINAL with beauty level 0; releasing it
        // brings back filter 3 and the preset level.
        assertEquals(com.camera.function.main.filter.helper.FilterType.ORIGINAL, activity.glRender.filterType);
        assertEquals(0f, activity.glRender.beautyLevels[0], 0f);
        Finger.touch(compare, MotionEvent.ACTION_UP, compare.getWidth() / 2f, compare.getHeight() / 2f);
        assertEquals(com.camera.function.main.filter.helper.FilterType.values()[3], activity.glRender.filterType);
        assertEquals(beauty, activity.glRender.beautyLevels[0], 0f);
    }

    @Test
    public void frontCameraOffersTheFrontFlashInsteadOfTheFlash() {
        tap(R.id.switch_camera);
        settle();
        // On the front camera the flash button is gone, and the LED button saves front_flash_on.
        assertEquals(View.GONE, activity.findViewById(R.id.ib_flash).getVisibility());
        tap(R.id.ib_led);
        assertEquals("front_flash_on", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_front_flash", null));
    }

    @Test
    public void switchingShowsTheSelfieLabelAndKeepsThePhotoRatioAndTapFocus() {
        Camera.Parameters p = activity.glController.cameraDevice.getCamera().getParameters();
        // The picture size is 4:3, within 0.01, before the switch, and the same is checked again
        // after it.
        assertEquals(4f / 3f, (float) p.getPictureSize().width / p.getPictureSize().height, 0.01f);
        tap(R.id.switch_camera);
        idle(1500);
        // Read after 1.5 s of looper time, before settle, while the selfie label is still showing.
        assertEquals(activity.getString(R.string.camera_selfie), ((android.widget.TextView) activity.findViewById(R.id.show_message)).getText().toString());
        settle();
        Camera camera = activity.glController.cameraDevice.getCamera();
        p = camera.getParameters();
        assertEquals(4f / 3f, (float) p.getPictureSize().width / p.getPictureSize().height, 0.01f);
        shadowOf(p).setSupportedFocusModes("auto");
        p.setFocusMode("auto");
        camera.setParameters(p);
        Finger.touch(activity.glRootView, MotionEvent.ACTION_DOWN, 60, 200);
        Finger.touch(activity.glRootView, MotionEvent.ACTION_UP, 60, 200);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void exposureLockLocksUnlocksAndLocksAgain() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        shadowOf(p).setMaxNumFocusAreas(1);
        p.set("auto-exposure-lock-supported", "true");
        camera.setParameters(p);
        // A tap on the preview comes first; the exposure lock button is then tapped three times,
        // locking, unlocking and locking again.
        Finger.touch(activity.glRootView, MotionEvent.ACTION_DOWN, 60, 200);
        Finger.touch(activity.glRootView, MotionEvent.ACTION_UP, 60, 200);
        tap(R.id.exposure_lock_button);
        assertTrue(camera.getParameters().getAutoExposureLock());
        tap(R.id.exposure_lock_button);
        assertTrue(!camera.getParameters().getAutoExposureLock());
        tap(R.id.exposure_lock_button);
        assertTrue(camera.getParameters().getAutoExposureLock());
    }

    @Test
    public void zoomDragOnTheShutterInPhotoModeLeavesTheVideoButtonsHidden() {
        View shutter = activity.findViewById(R.id.tpb);
        Finger.touch(shutter, MotionEvent.ACTION_DOWN, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
        // Dragging from the shutter's centre to twice its height above it zooms in when the camera
        // supports zoom; in photo mode, the video controls stay hidden through the drag.
        Finger.touch(shutter, MotionEvent.ACTION_MOVE, shutter.getWidth() / 2f, -shutter.getHeight() * 2f);
        assertTrue(activity.glController.cameraDevice.getCamera().getParameters().getZoom() > 0
                || !activity.glController.cameraDevice.getCamera().getParameters().isZoomSupported());
        Finger.touch(shutter, MotionEvent.ACTION_UP, shutter.getWidth() / 2f, -shutter.getHeight() * 2f);
        assertTrue(activity.findViewById(R.id.video_progress).getVisibility() != View.VISIBLE);
        assertTrue(activity.findViewById(R.id.video_pause_button).getVisibility() != View.VISIBLE);
    }

    @Test
    public void proValuesChosenEarlierAreAppliedWhenTheCameraOpens() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        p.set("iso-values", "auto,100,400");
        p.set("whitebalance-values", "auto,daylight");
        camera.setParameters(p);
        // Saved ISO and white balance are committed before the reopen, and the camera must come
        // back with them applied.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_iso", "400")
                .putString("preference_white_balance", "daylight").commit();
        controller.pause().resume();
        idle(1000);
        Camera.Parameters now = activity.glController.cameraDevice.getCamera().getParameters();
        assertEquals("400", now.get("iso"));
        assertEquals("daylight", now.getWhiteBalance());
    }

    @Test
    public void leavingProForPhotoByItsLabelClosesTheProStrip() {
        Finger.tap(activity.indicatorView.getChildAt(5));
        idle(3000);
        // Pro mode shows its strip; tapping label 2 returns to photo, hides the strip and brings
        // back the filter list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_mode).getVisibility());
        Finger.tap(activity.indicatorView.getChildAt(2));
        idle(3000);
        assertEquals(View.GONE, activity.findViewById(R.id.pro_mode).getVisibility());
        tap(R.id.ib_filter); // photo mode's own buttons are back
        assertTrue(activity.findViewById(R.id.filter_list).isShown());
    }

    @Test
    public void ratioTapLeavesNoFrozenFrameOverThePreview() {
        tap(R.id.ib_ratio);
        settle();
        // After a ratio change has settled, the camera_switch_hint view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.camera_switch_hint).getVisibility());
    }

    @Test
    public void collageModeOffersTheAutoIntervalAndMoreClosesItsPanelOnASecondTap() {
        tapSetting(9);
        tap(R.id.ib_auto_collage);
        assertEquals(1, activity.frameCount); // 125 ms
        tap(R.id.ib_more);
        // The first tap on more shows the collage panel and the second hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_collage).getVisibility());
        tap(R.id.ib_more);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_collage).getVisibility());
    }

    @Test
    public void galleryThumbnailOpensTheGallery() {
        tap(R.id.civ_gallery);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertNotNull(gallery);
        assertEquals(com.image.singleselector.ImageProductionActivity.class.getName(), gallery.getComponent().getClassName());
    }

    @Test
    public void tapOnTheSleepOverlayWakesTheScreenAndStartsTheTimerAgain() {
        View sleep = activity.findViewById(R.id.sleep_text);
        // One second past SLEEP_DELAY_MS of idle time shows the sleep overlay; a tap hides it, and
        // the same wait shows it again.
        idle(CameraMainActivity.SLEEP_DELAY_MS + 1000);
        assertEquals(View.VISIBLE, sleep.getVisibility());
        Finger.tap(sleep);
        assertEquals(View.GONE, sleep.getVisibility());
        idle(CameraMainActivity.SLEEP_DELAY_MS + 1000);
        assertEquals(View.VISIBLE, sleep.getVisibility());
    }

    @Test
    public void videoModeAsksForTheMicrophoneBeforeItRecords() {
        Finger.tap(activity.indicatorView.getChildAt(0));
        idle(3000);
        tap(R.id.tpb);
        // Without the microphone permission, the shutter in video mode requests RECORD_AUDIO and
        // does not start recording.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(!activity.isRecording);
    }

    @Test
    public void videoSizeChosenOnTheFrontCameraIsKeptForTheFrontCamera() {
        tap(R.id.switch_camera);
        settle();
        Finger.tap(activity.indicatorView.getChildAt(0));
        idle(3000);
        tap(R.id.ib_video_size);
        tap(R.id.vidoe_size_uhd_layout);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A video size chosen on the front camera is saved under the front key, and the rear key
        // stays unset.
        assertEquals("video_size_uhd", prefs.getString("front_camera_video_size", null));
        assertEquals(null, prefs.getString("rear_camera_video_size", null));
    }

    @Test
    public void reopensInTheFullScreenRatioItHadWhenLeftForTheHomePage() {
        tap(R.id.ib_ratio);
        settle();
        tap(R.id.ib_homepage);
        // The new screen opens in full screen, the ratio it had when the camera was left, with the
        // beauty button showing.
        CameraMainActivity again = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        idle(1000);
        assertTrue(again.glController.isRatio("fs"));
        assertTrue(again.findViewById(R.id.ib_beauty).isShown());
    }

    @Test
    public void thePauseButtonIsOnScreenWhileAClipRecords() {
        Finger.tap(activity.indicatorView.getChildAt(0));
        idle(3000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(R.id.tpb);
        tap(R.id.video_pause_button);
        // The pause button sets the static cameraPaused; after the shutter ends the clip, the
        // pause button is off screen.
        assertTrue(CameraMainActivity.cameraPaused);
        tap(R.id.tpb); // the clip ends
        idle(3000);
        assertFalse(activity.findViewById(R.id.video_pause_button).isShown());
    }

    @Test
    public void aFlashTapWithTheEvBarOpenSetsTheFlash() {
        Finger.tap(activity.indicatorView.getChildAt(5));
        idle(3000);
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // With only off and auto offered, a flash tap from off must give auto even while the EV
        // bar is open.
        shadowOf(p).setSupportedFlashModes("off", "auto");
        camera.setParameters(p);
        Finger.tap(activity.exposureLayout);
        tap(R.id.ib_flash);
        assertEquals("flash_auto", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));
    }

    @Test
    public void homeButtonOpensTheHomePageWithTheBeautyPanelOpen() {
        tap(R.id.ib_beauty);
        tap(R.id.ib_homepage);
        assertEquals(CameraHomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePreviewFillsTheScreenWidthAfterFullScreenAndBack() {
        tap(R.id.ib_ratio);
        settle();
        tap(R.id.ib_ratio);
        settle();
        View preview = activity.findViewById(R.id.preview);
        assertEquals(0, preview.getLeft());
        assertEquals(preview.getRootView().getWidth(), preview.getWidth());
    }

    @Test
    public void homeStaysReachableWithTheBeautyPanelOpenAfterTheFrontLed() {
        frontCameraWithTheLedOn();
        tap(R.id.ib_beauty);
        tap(R.id.ib_homepage);
        assertEquals(CameraHomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Full screen on a camera that reports a phone's 1280x720 and 960x720 preview sizes. */
    private Camera fullScreenWithAPhonesPreviewSizes() {
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // initSupportedPreviewSizes starts the size list afresh, so only these two phone sizes are
        // offered.
        shadowOf(p).initSupportedPreviewSizes();
        shadowOf(p).addSupportedPreviewSize(1280, 720);
        shadowOf(p).addSupportedPreviewSize(960, 720);
        camera.setParameters(p);
        tap(R.id.ib_ratio);
        settle();
        return camera;
    }

    @Test
    public void fullScreenSettlesCentredWithAPhonesPreviewSizesAndRatioStillAnswers() {
        fullScreenWithAPhonesPreviewSizes();
        View preview = activity.findViewById(R.id.preview);
        // The shown width is the preview's height times 720 / 1280. For a 740 px tall preview on a
        // 360 px wide root, that is 416, so the expected left is -(416 - 360) / 2 = -28, which
        // centres the wider preview.
        int shownWidth = preview.getHeight() * 720 / 1280;
        assertEquals(-(shownWidth - preview.getRootView().getWidth()) / 2, preview.getLeft());
        tap(R.id.ib_ratio);
        settle();
        // A further ratio tap from this full screen still reaches 4x3.
        assertTrue(activity.glController.isRatio("4x3"));
    }

    @Test
    public void compareStaysOnScreenAfterAResumeWithAFilterKept() {
        tap(R.id.ib_filter);
        tapItem(activity.extraRecycler, 3);
        controller.pause().resume();
        idle(1000);
        View compare = activity.findViewById(R.id.ib_compare);
        // After a resume with filter 3 kept, holding compare still shows ORIGINAL, which proves
        // the button is still wired.
        Finger.touch(compare, MotionEvent.ACTION_DOWN, compare.getWidth() / 2f, compare.getHeight() / 2f);
        assertEquals(com.camera.function.main.filter.helper.FilterType.ORIGINAL, activity.glRender.filterType);
        Finger.touch(compare, MotionEvent.ACTION_UP, compare.getWidth() / 2f, compare.getHeight() / 2f);
    }

    @Test
    public void aShotShowsOnTheGalleryButton() {
        android.widget.ImageView gallery = activity.findViewById(R.id.civ_gallery);
        feedRedFrame(activity);
        tap(R.id.tpb);
        idle(1000);
        // The gallery button shows a thumbnail of the shot, whose centre pixel must be red from
        // the fed frame.
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) gallery.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 50);
    }

    @Test
    public void aTapAtTheScreensCentreInFullScreenFocusesTheCentre() {
        Camera camera = fullScreenWithAPhonesPreviewSizes();
        Camera.Parameters p = camera.getParameters();
        shadowOf(p).setMaxNumFocusAreas(1);
        camera.setParameters(p);
        View screen = activity.getWindow().getDecorView();
        Finger.touch(screen, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f);
        Finger.touch(screen, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f);
        idle(100);
        // Camera focus areas use coordinates from -1000 to 1000 with 0 at the centre, so a tap at
        // the screen's centre gives a 100-unit box around the origin.
        assertEquals(new android.graphics.Rect(-50, -50, 50, 50), camera.getParameters().getFocusAreas().get(0).rect);
    }

    @Test
    public void theFrontCameraWithTheLedOnOpensAgainResetAfterTheHomePage() {
        frontCameraWithTheLedOn();
        tap(R.id.ib_homepage);
        controller.pause().resume();
        settle();
        // After leaving through the home button and resuming, the camera is still the front one,
        // but the exposure bar no longer shows.
        assertTrue(activity.glRender.frontFacing);
        assertFalse(activity.exposureSeekBar.isShown());
    }

    /** The front camera with a phone's exposure range, the LED turned on: flash on, then LED on. */
    private Camera frontCameraWithTheLedOn() {
        tap(R.id.switch_camera);
        settle();
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // A phone's exposure range of -12 to 12; with it, turning the LED on sets compensation 6.
        p.set("min-exposure-compensation", -12);
        p.set("max-exposure-compensation", 12);
        camera.setParameters(p);
        ledTaps(2);
        return camera;
    }

    private void ledTaps(int taps) {
        for (int i = 0; i < taps; i++) {
            tap(R.id.ib_led);
            idle(1000);
        }
    }

    @Test
    public void turningTheFrontLedOffPutsTheExposureBackEachTime() {
        Camera camera = frontCameraWithTheLedOn();
        assertEquals(6, camera.getParameters().getExposureCompensation());
        ledTaps(1);
        // One more tap turns the LED off, which brings the compensation back to 0 and hides the
        // bottom indicator. Three more taps end at 0 again, with no toast shown.
        assertEquals(0, camera.getParameters().getExposureCompensation());
        assertFalse(activity.bottomIndicatorView.isShown());
        ledTaps(3);
        assertEquals(0, camera.getParameters().getExposureCompensation());
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwitchToTheBackCameraWithTheFrontLedOnHidesTheLedsControls() {
        frontCameraWithTheLedOn();
        // With the LED on, the exposure bar shows; switching to the back camera hides it, its icon
        // and the bottom indicator.
        assertTrue(activity.exposureSeekBar.isShown());
        tap(R.id.switch_camera);
        settle();
        assertFalse(activity.glRender.frontFacing);
        assertFalse(activity.exposureSeekBar.isShown());
        assertFalse(activity.exposureIcon.isShown());
        assertFalse(activity.bottomIndicatorView.isShown());
    }
}
