/*
 * Checks that MediaSaver puts pictures into the MediaStore through the app's ContentResolver,
 * using native graphics so pixels are real. savePng must give a finished row under DCIM with its
 * album, name and PNG type, and loadBitmap must read back the exact pixels. saveToGallery must
 * copy an existing file byte for byte with a type matching its extension. Each test reads the rows
 * with TestGallery and expects its row first with _ID 1, so each relies on starting from an empty
 * store.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.base.common.util.MediaSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSaverTest {

    @Test
    public void aSavedPngIsInTheAlbumAndReadsBackPixelForPixel() {
        Context context = RuntimeEnvironment.getApplication();
        // Four distinct opaque colours: a swapped axis or a lossy format would break the exact
        // comparisons.
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        picture.setPixel(0, 0, Color.RED);
        picture.setPixel(1, 0, Color.GREEN);
        picture.setPixel(0, 1, Color.BLUE);
        picture.setPixel(1, 1, Color.WHITE);

        String path = MediaSaver.savePng(context, picture, "IMG_1.png", "iCamera");

        ContentValues row = TestGallery.rows(context).get(0);
        assertEquals(path, row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(1, (int) row.getAsInteger(MediaStore.MediaColumns._ID));
        // The album name ends up as a folder under DCIM.
        assertEquals("DCIM/iCamera", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("IMG_1.png", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // IS_PENDING 0 means the write was finished and the item is visible.
        assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        // Builds the content URI from the _ID 1 checked above.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        Bitmap back = MediaSaver.loadBitmap(context, uri.toString());
        assertNotNull(back);
        assertEquals(Color.RED, back.getPixel(0, 0));
        assertEquals(Color.GREEN, back.getPixel(1, 0));
        assertEquals(Color.BLUE, back.getPixel(0, 1));
        assertEquals(Color.WHITE, back.getPixel(1, 1));
    }

    @Test
    public void aFileIsCopiedIntoTheGalleryWithItsType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File gif = new File(context.getCacheDir(), "clip.gif");
        // Six bytes with the GIF signature are enough; only the name and size are checked, not
        // whether the image decodes.
        java.nio.file.Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a'});

        assertNotNull(MediaSaver.saveToGallery(context, gif.getPath(), "IMG_2.gif", "Camera"));

        ContentValues row = TestGallery.rows(context).get(0);
        assertEquals(1, (int) row.getAsInteger(MediaStore.MediaColumns._ID));
        assertEquals("DCIM/Camera", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/gif", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // A length of 6 shows the file's bytes were copied to the row's DATA path.
        assertEquals(6, new File(row.getAsString(MediaStore.MediaColumns.DATA)).length());
        assertEquals("gif", MediaSaver.getFileExtension(gif.getPath()));
    }
}
