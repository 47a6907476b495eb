/*
 * Drives the camera screen under Robolectric with real taps and touches, then checks the results
 * through pixels read from the drawn window, the camera shadow's parameters and the next started
 * activity. start() runs before every test: it clears the shutter's static tap memory, registers
 * two cameras and launches the app's launcher activity. The main looper's clock is moved forward
 * by idle(), and real Thread.sleep calls are added where other threads must do work. The pixel
 * helpers at(), isRed() and ringAt() turn screenshots from Finger.screen into yes-or-no checks.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.Finger;
import com.base.common.TestGallery;
import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The camera screen's pose guide, focus ring, front flash and collage, tapped as a finger does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPartsTest {
    /**
     * Rebuilt by start() before every test; each test drives only this instance.
     */
    private CameraMainActivity activity;

    @Before
    public void start() throws Exception {
        // The double-tap guard keeps tap times in a static map, so an earlier test's taps could
        // block this test's first shutter tap.
        CameraShowPictureActivityTest.forgetTaps();
        // Both front-flash tests switch to a front-facing camera, which needs these registered
        // cameras.
        CameraMainActivityTest.addTwoCameras();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(CameraMainActivity.class, launch).setup().get();
        // One second of main-looper time lets the work posted during setup run before the first
        // tap.
        idle(1000);
    }

    @Test
    public void aPickedPoseShowsItsOutlineWhichMirrorShowAndCloseWorkOn() {
        // Opens the pose list; item 0 is the outline checked below.
        Finger.tap(activity.findViewById(R.id.ib_posture));
        tapItem(activity.findViewById(R.id.posture_list), 0);
        View pose = activity.findViewById(R.id.posture_image);
        // The first outline is a red shape in the left half of the pose picture.
        assertTrue(isRed(at(pose, 0.25f)));
        // The outline sits on one side, so samples at a quarter and at three quarters across tell
        // left from right.
        assertFalse(isRed(at(pose, 0.75f)));

        // Mirroring moves the red from the 0.25 sample to the 0.75 sample.
        Finger.tap(activity.findViewById(R.id.posture_mirror));
        assertFalse(isRed(at(pose, 0.25f)));
        assertTrue(isRed(at(pose, 0.75f)));

        // posture_show toggles: the first tap hides the outline and the second brings it back on
        // the mirrored side, so a hide keeps the mirroring.
        Finger.tap(activity.findViewById(R.id.posture_show));
        assertFalse(isRed(at(pose, 0.75f)));
        Finger.tap(activity.findViewById(R.id.posture_show));
        assertTrue(isRed(at(pose, 0.75f)));

        // Close hides both the outline and its own button.
        Finger.tap(activity.findViewById(R.id.posture_close));
        assertFalse(isRed(at(pose, 0.75f)));
        assertFalse(activity.findViewById(R.id.posture_close).isShown());

        // With a pose picked again, VIDEO closes it (the pose guide is for photos).
        tapItem(activity.findViewById(R.id.posture_list), 0);
        Finger.tap(activity.findViewById(R.id.ib_posture)); // closes the list
        // Child 0 of the mode indicator is mode 0, the mode asserted below; three seconds of
        // looper time let the switch settle.
        Finger.tap(activity.indicatorView.getChildAt(0));
        idle(3000);
        assertEquals(0, IndicatorState.getMode());
        assertFalse(pose.isShown());
    }

    @Test
    public void aTapOnThePreviewDrawsTheFocusRingInTheColourOfTheResultAndItsIconShoots() throws Exception {
        // With focus-shoot on, a tap inside the ring takes the photo, as the last tap checks;
        // commit() writes the value before any tap.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_photo_focus_shoot", true).commit();
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // The shadow's parameters report one focus area and auto focus, so a tap can start an
        // autofocus whose callback is invoked below.
        shadowOf(p).setMaxNumFocusAreas(1);
        shadowOf(p).setSupportedFocusModes("auto", "continuous-picture");
        p.setFocusMode("auto");
        camera.setParameters(p);
        CameraMainActivityTest.feedRedFrame(activity);
        View preview = activity.glRootView;
        // The ring radius in pixels comes from 35 dp with 0.5 added before rounding: at density
        // 1.0 it is round(35.5) = 36, and at 2.0 it is round(70.5) = 71.
        int radius = Math.round(35 * activity.getResources().getDisplayMetrics().density + 0.5f);

        tapAt(preview, 100, 200);
        // false reports a failed focus to the callback that the tap registered.
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        // The real sleep gives other threads time to react, then 600 ms of looper time lets the
        // ring be drawn.
        Thread.sleep(600);
        idle(600);
        assertTrue(ringAt(preview, 100, 200, radius, 0xFFF44336)); // failed: red

        tapAt(preview, 200, 300);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Thread.sleep(600);
        idle(600);
        assertTrue(ringAt(preview, 200, 300, radius, 0xFF4CAF50)); // focused: green
        // The second tap moves the ring, so no red is left at the first point, and neither
        // focusing tap opens a review.
        assertFalse(ringAt(preview, 100, 200, radius, 0xFFF44336));
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapAt(preview, 200, 300); // the shutter icon drawn in the ring
        // tapAt already idles 600 ms, so the review intent is expected as soon as it returns.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(CameraShowPictureActivity.class.getName(), review.getComponent().getClassName());
    }

    @Test
    public void frontFlashLightsTheScreenDuringTheShotAndFrontLedRaisesTheExposure() {
        Finger.tap(activity.findViewById(R.id.switch_camera));
        idle(3000);
        assertTrue(activity.glRender.frontFacing);
        Camera camera = activity.glController.cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        // Sets an exposure range of -12 to 12 steps of 0.5 EV, that is -6 to +6 EV, as raw
        // parameters.
        p.set("min-exposure-compensation", -12);
        p.set("max-exposure-compensation", 12);
        p.set("exposure-compensation-step", "0.5");
        camera.setParameters(p);
        CameraMainActivityTest.feedRedFrame(activity);
        View led = activity.findViewById(R.id.ib_led);
        View cover = activity.findViewById(R.id.front_flash_cover);

        Finger.tap(led); // front_flash_on
        // Picking front flash does not show the cover; the cover lights only during a shot.
        assertEquals(View.GONE, cover.getVisibility());
        Finger.tap(activity.findViewById(R.id.tpb));
        // Right after the shutter tap, before any idle, the cover fills the screen in its flash
        // colour and no review has started yet.
        Bitmap screen = Finger.screen(cover);
        assertEquals(0xFFFFF5E0, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Half a second of looper time finishes the shot: the review opens and the cover is gone.
        idle(500);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(CameraShowPictureActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(View.GONE, cover.getVisibility());

        assertEquals(0, camera.getParameters().getExposureCompensation());
        Finger.tap(led); // front_led_on
        // front_led_on sets index 6, which at a step of 0.5 is +3.0 EV, half of the +6 EV maximum.
        assertEquals(6, camera.getParameters().getExposureCompensation());
    }

    @Test
    public void theFrontLedsExposureBarIsOnScreenAndMoves() {
        // Reaches front_led_on the same way as the previous test: two taps on ib_led after the
        // switch.
        Finger.tap(activity.findViewById(R.id.switch_camera));
        idle(3000);
        Finger.tap(activity.findViewById(R.id.ib_led)); // front_flash_on
        idle(1000);
        Finger.tap(activity.findViewById(R.id.ib_led)); // front_led_on
        android.widget.SeekBar bar = activity.findViewById(R.id.exposure_seek_bar);
        // A down and an up at the bar's last pixel column move the thumb to the right end; the
        // check asks only for more than 80% of max, e.g. above 80 when max is 100.
        Finger.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        Finger.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertTrue(bar.getProgress() > bar.getMax() * 0.8f);
    }

    @Test
    public void anAutoCollageTakesItsTimedShotsOnOneShutterTapAndTheGalleryGetsTheWrittenPicture() throws Exception {
        Finger.tap(activity.findViewById(R.id.ib_setting));
        tapItem(activity.findViewById(R.id.settings_menu), 9);
        // Settings menu item 9 turns collage on, and cameraModes holds it at the same index.
        assertEquals("collage_on", activity.cameraModes.get(9));
        Finger.tap(activity.findViewById(R.id.ib_more));
        Finger.tap(activity.findViewById(R.id.ib_collage_1x2));
        Finger.tap(activity.findViewById(R.id.ib_auto_collage)); // manual -> 125 ms
        CameraMainActivityTest.feedRedFrame(activity);

        // One shutter tap runs both timed shots, and waitForReview polls with real sleeps until
        // the merged picture is written.
        Finger.tap(activity.findViewById(R.id.tpb));
        Intent review = waitForReview();

        assertNotNull(review);
        byte[] merged = Files.readAllBytes(new File(review.getStringExtra("saved_image_file")).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(merged, 0, merged.length);
        assertEquals(picture.getHeight(), picture.getWidth()); // two half-width strips in a square
        // x = width/4 is the centre of the left strip, which must show the fed red frame.
        assertTrue(isRed(picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2)));
        List<ContentValues> gallery = TestGallery.rows(activity);
        assertEquals(1, gallery.size());
        // Exactly one gallery row, and its file holds the same bytes as the review's picture.
        assertArrayEquals(merged, Files.readAllBytes(new File(gallery.get(0).getAsString(MediaStore.MediaColumns.DATA)).toPath()));

        // When the merged picture can't be written (its file is taken by a folder), no review and
        // nothing more in the gallery.
        File temp = new File(review.getStringExtra("saved_image_file"));
        // A folder with the file's name makes the next write of the merged picture fail.
        assertTrue(temp.delete() && temp.mkdirs());
        idle(1000); // past the shutter's guard against double taps
        Finger.tap(activity.findViewById(R.id.tpb));
        // The failed write opens no review within waitForReview's two seconds and adds no gallery
        // row.
        assertNull(waitForReview());
        assertEquals(1, TestGallery.rows(activity).size());
    }

    /** The review the camera opens within two seconds (the timer, the writer and the main thread run). */
    private Intent waitForReview() throws InterruptedException {
        Intent review = null;
        // Runs at most 40 rounds: each sleeps 50 ms of real time for the timer and writer threads,
        // then moves the looper 100 ms; returns the first started activity, or null.
        for (int i = 0; i < 40 && review == null; i++) {
            Thread.sleep(50);
            idle(100);
            review = shadowOf(activity).getNextStartedActivity();
        }
        return review;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Item i of a list, scrolled to the list's start, then tapped. */
    private static void tapItem(View list, int i) {
        ((LinearLayoutManager) ((RecyclerView) list).getLayoutManager()).scrollToPositionWithOffset(i, 0);
        idle(100);
        Finger.tap(((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView);
        idle(100);
    }

    private static void tapAt(View view, float x, float y) {
        Finger.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Finger.touch(view, MotionEvent.ACTION_UP, x, y);
        idle(600); // the preview's guard against double taps
    }

    /** The window's pixel at a fraction of the view's width (as laid out), half-way down it. */
    private static int at(View view, float fraction) {
        Bitmap screen = Finger.screen(view);
        int[] xy = new int[2];
        ((View) view.getParent()).getLocationInWindow(xy);
        return screen.getPixel(xy[0] + view.getLeft() + Math.round(view.getWidth() * fraction),
                xy[1] + view.getTop() + view.getHeight() / 2);
    }

    private static boolean isRed(int pixel) {
        // e.g. (200, 50, 50) counts as red, while (200, 120, 50) does not because green is too
        // high.
        return Color.red(pixel) > 180 && Color.green(pixel) < 100 && Color.blue(pixel) < 100;
    }

    /** The drawn window shows a ring of that colour and radius around (x, y) of the view. */
    private static boolean ringAt(View view, int x, int y, int radius, int color) {
        Bitmap screen = Finger.screen(view);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] d : directions) {
            boolean found = false;
            // Each direction must hit the exact colour within 2 px of the radius, e.g. 34 to 38 px
            // out for radius 36; a single direction with no hit fails the whole check.
            for (int r = radius - 2; r <= radius + 2 && !found; r++) {
                found = screen.getPixel(xy[0] + x + d[0] * r, xy[1] + y + d[1] * r) == color;
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
