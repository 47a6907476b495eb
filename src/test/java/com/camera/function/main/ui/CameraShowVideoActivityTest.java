/*
 * Tests the video review screen: turning a clip into a GIF, saving the clip to the MediaStore,
 * discarding it, and sharing either the clip or the GIF. Clips are small files whose frames come
 * from Robolectric's MediaMetadataRetriever shadow, keyed by Uri and time. clip() and review() set
 * up a clip and open the review with the same extras the camera uses. savedRows() and read() then
 * inspect the MediaStore rows and the shared Uris.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.base.common.Finger;
import com.base.common.TestGallery;
import com.base.common.util.MediaSaver;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CameraApplication.class, qualifiers = "w360dp-h740dp")
public class CameraShowVideoActivityTest {

    /** A one-second clip becomes a four-frame GIF whose frames are the clip's frames. */
    @Test
    public void convertsTheClipToAGif() throws Exception {
        TestGallery.resetFileProvider();
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "VID_1.mp4");
        // Sixteen zero bytes; the frames come from the shadow, not from the file.
        Files.write(clip.toPath(), new byte[16]);
        // Frames are keyed by this Uri, so MediaSaver must resolve the file first.
        Uri uri = MediaSaver.getVideoUri(context, clip.getPath());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // Adds a frame at time 1, as clip() also does, next to the four timed frames.
        ShadowMediaMetadataRetriever.addFrame(context, uri, 1, frame(Color.RED));
        for (int i = 0; i < 4; i++) {
            // Times are in microseconds: 0, 250000, 500000 and 750000, one every quarter second of
            // the one-second clip, each in its own colour.
            ShadowMediaMetadataRetriever.addFrame(context, uri, i * 250000L, frame(colors[i]));
        }
        Intent intent = new Intent(context, CameraShowVideoActivity.class)
                .putExtra("saved_media_file", clip.getPath()).putExtra("video_time", 1);
        CameraShowVideoActivity activity = Robolectric.buildActivity(CameraShowVideoActivity.class, intent).setup().get();

        Finger.tap(activity.findViewById(R.id.gif_layout));
        // The GIF is written as temp.gif in the app's files folder.
        File gif = new File(context.getFilesDir(), "temp.gif");
        long end = System.currentTimeMillis() + 10000;
        // converting stays true while the GIF is being built; the loop polls it for up to ten
        // seconds of real time.
        while (activity.converting && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gif.length() > 0);
        // javax.imageio on the test JVM reads the GIF without using the app's encoder.
        ImageInputStream in = ImageIO.createImageInputStream(gif);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        assertEquals(4, reader.getNumImages(true));
        for (int i = 0; i < 4; i++) {
            // Compares only the low 24 bits, which drops alpha; pixel (1,1) of frame i must match
            // colour i, so the frames keep their order.
            assertEquals(colors[i] & 0xFFFFFF, reader.read(i).getRGB(1, 1) & 0xFFFFFF);
        }

        // With a GIF made, sharing asks video or GIF; the GIF goes out as the gallery copy's Uri.
        Finger.tap(activity.findViewById(R.id.share_layout));
        Finger.tap(activity.findViewById(R.id.share_more));
        // share_gif sits in the dialog that share_more opens once a GIF exists.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_gif));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream's bytes must equal those of temp.gif.
        assertArrayEquals(Files.readAllBytes(gif.toPath()), read(context, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /** A clip as the camera leaves it: known bytes in its video folder, one frame for the retriever. */
    private static File clip(Context context) throws Exception {
        TestGallery.resetFileProvider();
        // Named and placed like camera output, in the app's external video folder.
        File clip = new File(context.getExternalFilesDir("video"), "VID_20260101_120000.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addFrame(context, MediaSaver.getVideoUri(context, clip.getPath()), 1, frame(Color.RED));
        return clip;
    }

    /** Opens the review as ShortVideoOpenTask does. */
    private static CameraShowVideoActivity review(Context context, File clip) {
        Intent intent = new Intent(context, CameraShowVideoActivity.class)
                .putExtra("video_time", 1).putExtra("saved_media_file", clip.getPath()).setFlags(0x4000000);
        return Robolectric.buildActivity(CameraShowVideoActivity.class, intent).setup().get();
    }

    private static int savedRows(Context context, File clip) {
        // Counts rows whose display name is the clip's name and whose MIME type is video/mp4, e.g.
        // 0 before saving and 1 after.
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4'",
                new String[]{clip.getName()}, null)) {
            return c.getCount();
        }
    }

    private static byte[] read(Context context, Uri uri) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Copies byte by byte until read() returns -1.
            for (int b = in.read(); b >= 0; b = in.read()) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void saveAddsTheClipToTheMediaStoreThenClosesKeepingIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = clip(context);
        CameraShowVideoActivity activity = review(context, clip);
        // Opening the review alone adds no row.
        assertEquals(0, savedRows(context, clip));

        Finger.tap(activity.findViewById(R.id.save_layout));
        // The first tap inserts the row at once without closing the review.
        assertEquals(1, savedRows(context, clip));
        // After 400 ms of looper time, the second tap closes the review and the clip stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Finger.tap(activity.findViewById(R.id.save_layout));

        assertTrue(activity.isFinishing());
        assertTrue(clip.isFile());
    }

    @Test
    public void discardDeletesTheClipAndItsMediaStoreRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = clip(context);
        CameraShowVideoActivity activity = review(context, clip);

        Finger.tap(activity.findViewById(R.id.cancel_layout));
        long end = System.currentTimeMillis() + 10000;
        // Polls for finishing for up to ten seconds, sleeping in real time between looper runs.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertFalse(clip.exists());
        // Once the row is deleted, getVideoUri returns null.
        assertNull(MediaSaver.getVideoUri(context, clip.getPath()));
    }

    /** With no GIF, sharing sends the clip itself. */
    @Test
    public void shareSendsTheVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File clip = clip(context);
        CameraShowVideoActivity activity = review(context, clip);

        Finger.tap(activity.findViewById(R.id.share_layout));
        // With no GIF, share_more opens the chooser directly, with no dialog.
        Finger.tap(activity.findViewById(R.id.share_more));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), read(context, send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    private static Bitmap frame(int color) {
        // A 16x12 ARGB bitmap in one colour, so any pixel read from it shows that colour.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
