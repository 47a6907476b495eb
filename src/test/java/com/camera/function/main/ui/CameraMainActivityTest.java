package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraMainActivityTest {
    private CameraMainActivity activity;

    @Before
    public void start() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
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
    public void homeButtonSavesTheModeAndOpensTheHomePage() {
        activity.findViewById(R.id.ib_homepage).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(CameraHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("indicator_select_index_when_finish", -1));
    }
}
