/*
 * Covers the photo review screen opened on a real shot: keep, discard, edit and share. review()
 * launches the camera, feeds one preview frame and taps the shutter. It checks the photo file and
 * its single gallery row, then builds the review from the intent the camera started. ClickGuard
 * remembers shutter taps in a static map, so forgetTaps() clears it before and after each test,
 * and CameraPartsTest calls it too. waitFor() polls with real sleeps for work that ends on other
 * threads.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.ImageView;

import com.base.common.Finger;
import com.base.common.ShareActivity;
import com.base.common.TestGallery;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.util.ClickGuard;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The review of a photo just taken: the camera takes it and opens the review on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class CameraShowPictureActivityTest {
    private Context context;
    /**
     * Filled by review() so that a test can pause and resume the camera around the review.
     */
    private org.robolectric.android.controller.ActivityController<CameraMainActivity> camera;

    /**
     * The shutter's guard against double taps keeps the last tap's uptime in a static field, while
     * every test starts the clock again: forget the taps of earlier tests, and of this one.
     */
    @Before
    @After
    public void forgetShutterTaps() throws Exception {
        forgetTaps();
    }

    static void forgetTaps() throws Exception {
        // LAST is private, so reflection opens it; clear() empties the map in place, and the field
        // keeps the same SparseArray.
        Field last = ClickGuard.class.getDeclaredField("LAST");
        last.setAccessible(true);
        ((SparseArray<?>) last.get(null)).clear();
    }

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestGallery.resetFileProvider();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The camera needs this registered back camera, at id 0, to open.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Takes a red photo with the camera and opens the review the way the camera opens it. */
    private CameraShowPictureActivity review() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        this.camera = Robolectric.buildActivity(CameraMainActivity.class, launch).setup();
        // This local hides the field: the field keeps the controller, and the local keeps the
        // activity.
        CameraMainActivity camera = this.camera.get();
        shadowOf(Looper.getMainLooper()).idle();
        Camera.Size size = camera.glController.cameraDevice.getCamera().getParameters().getPreviewSize();
        // Builds a w*h*3/2 frame: a full plane of w*h bytes, then w*h/2 bytes written as pairs;
        // for 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 100);
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) 220;
            frame[i + 1] = (byte) 128;
        }
        // The fed frame is what the shutter then saves.
        shadowOf(camera.glController.cameraDevice.getCamera()).invokePreviewCallback(frame);
        Finger.tap(camera.findViewById(R.id.tpb));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraShowPictureActivity.class.getName(), intent.getComponent().getClassName());
        // GLRender.outputPath is static and names the photo just saved; the tests read it after
        // review().
        assertTrue(new File(GLRender.outputPath).isFile());
        assertEquals(1, TestGallery.count(context, GLRender.outputPath));
        return Robolectric.buildActivity(CameraShowPictureActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Uses a ten-second wall-clock deadline; each 20 ms sleep gives other threads time, then
        // idle() runs what they posted, and the final assert fails the test if time ran out.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void keepOpensTheShareScreenAndTheFileStays() {
        CameraShowPictureActivity review = review();
        String photo = GLRender.outputPath;

        Finger.tap(review.findViewById(R.id.save_layout));
        // 600 ms lets the keep action's posted work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent share = shadowOf(review).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the photo's path as extra_output, and both the file and its single
        // gallery row stay.
        assertEquals(photo, share.getStringExtra("extra_output"));
        assertTrue(review.isFinishing());
        assertTrue(new File(photo).isFile());
        assertEquals(1, TestGallery.count(context, photo));
    }

    @Test
    public void discardDeletesTheFileAndItsMediaStoreRow() throws Exception {
        final CameraShowPictureActivity review = review();
        String photo = GLRender.outputPath;

        Finger.tap(review.findViewById(R.id.cancel_layout));
        // The test waits for finishing because the delete completes only after more looper runs
        // and real time.
        waitFor(review::isFinishing);

        assertFalse(new File(photo).exists());
        assertEquals(0, TestGallery.count(context, photo));
    }

    @Test
    public void afterADiscardTheGalleryButtonNoLongerShowsTheShot() throws Exception {
        final CameraShowPictureActivity review = review();
        // Pausing before the discard and resuming after it makes the camera load its gallery
        // button again once the photo is gone.
        camera.pause();
        Finger.tap(review.findViewById(R.id.cancel_layout));
        waitFor(review::isFinishing);
        camera.resume();
        ImageView gallery = camera.get().findViewById(R.id.civ_gallery);
        assertTrue(gallery.getDrawable() instanceof GradientDrawable); // its own icon
    }

    @Test
    public void editOpensTheEditorOnThePhoto() {
        CameraShowPictureActivity review = review();

        Finger.tap(review.findViewById(R.id.edit_layout));

        Intent edit = shadowOf(review).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(GLRender.outputPath, edit.getStringExtra(EditImageActivity.FILE_PATH));
        // Editing leaves the review open.
        assertFalse(review.isFinishing());
    }

    /** WhatsApp is installed: its share gets the picture; Facebook is not: a toast says so. */
    @Test
    public void shareToAnInstalledAppOrToastThatItIsMissing() throws Exception {
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        whatsapp.nonLocalizedLabel = "WhatsApp";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("*/*"), whatsapp);
        final CameraShowPictureActivity review = review();
        // whatsappInstalled can turn true only after setup, so it is polled.
        waitFor(() -> review.whatsappInstalled);

        Finger.tap(review.findViewById(R.id.share_layout));
        // The share tap shows a snackbar of targets before any app is picked.
        assertTrue(review.snackbarLayout.isShown());
        Finger.tap(review.findViewById(R.id.share_whatsapp));

        Intent chooser = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, pinned to WhatsApp's package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the stream Uri through the content resolver; the centre pixel of the shared
        // picture must have a red value more than 50 above its blue value.
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            int pixel = shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2);
            assertTrue(Color.red(pixel) > Color.blue(pixel) + 50);
        }

        Finger.tap(review.findViewById(R.id.share_facebook));
        // No resolve info exists for Facebook, so the review shows a toast and starts nothing.
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(review).getNextStartedActivity());
    }
}
