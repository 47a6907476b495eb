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
        activity = Robolectric.buildActivity(CameraMainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
        CameraApplication.longPressRecord = true;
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
}
