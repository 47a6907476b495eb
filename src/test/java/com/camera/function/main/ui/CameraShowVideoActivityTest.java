package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.base.common.util.MediaSaver;
import com.base.common.FakeMediaStore;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CameraApplication.class)
public class CameraShowVideoActivityTest {

    /** A one-second clip becomes a four-frame GIF whose frames are the clip's frames. */
    @Test
    public void convertsTheClipToAGif() throws Exception {
        FakeMediaStore.install();
        Context context = RuntimeEnvironment.getApplication();
        File clip = new File(context.getCacheDir(), "VID_1.mp4");
        Files.write(clip.toPath(), new byte[16]);
        Uri uri = MediaSaver.getVideoUri(context, clip.getPath());
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        ShadowMediaMetadataRetriever.addFrame(context, uri, 1, frame(Color.RED));
        for (int i = 0; i < 4; i++) {
            ShadowMediaMetadataRetriever.addFrame(context, uri, i * 250000L, frame(colors[i]));
        }
        Intent intent = new Intent(context, CameraShowVideoActivity.class)
                .putExtra("saved_media_file", clip.getPath()).putExtra("video_time", 1);
        CameraShowVideoActivity activity = Robolectric.buildActivity(CameraShowVideoActivity.class, intent).setup().get();

        activity.findViewById(R.id.gif_layout).performClick();
        File gif = new File(context.getFilesDir(), "temp.gif");
        long end = System.currentTimeMillis() + 10000;
        while (activity.converting && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gif.length() > 0);
        ImageInputStream in = ImageIO.createImageInputStream(gif);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        assertEquals(4, reader.getNumImages(true));
        for (int i = 0; i < 4; i++) {
            assertEquals(colors[i] & 0xFFFFFF, reader.read(i).getRGB(1, 1) & 0xFFFFFF);
        }
    }

    private static Bitmap frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
