package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.base.common.util.MediaSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSaverTest {

    /** Test-only MediaStore: rows in a map, each row's bytes in a file. */
    public static class Media extends ContentProvider {
        static final Map<Long, ContentValues> rows = new HashMap<>();
        private long next = 1;

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = next++;
            rows.put(id, new ContentValues(values));
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            rows.get(ContentUris.parseId(uri)).putAll(values);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aSavedPngIsInTheAlbumAndReadsBackPixelForPixel() {
        Robolectric.setupContentProvider(Media.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        picture.setPixel(0, 0, Color.RED);
        picture.setPixel(1, 0, Color.GREEN);
        picture.setPixel(0, 1, Color.BLUE);
        picture.setPixel(1, 1, Color.WHITE);

        assertTrue(MediaSaver.savePng(context, picture, "IMG_1.png", "iCamera"));

        ContentValues row = Media.rows.get(1L);
        assertEquals("DCIM/iCamera", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("IMG_1.png", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));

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
        Robolectric.setupContentProvider(Media.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        File gif = new File(context.getCacheDir(), "clip.gif");
        java.nio.file.Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a'});

        assertTrue(MediaSaver.saveToGallery(context, gif.getPath(), "IMG_2.gif", "Camera"));

        ContentValues row = Media.rows.get(1L);
        assertEquals("DCIM/Camera", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/gif", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(6, new File(context.getCacheDir(), "media-1").length());
        assertEquals("gif", MediaSaver.getFileExtension(gif.getPath()));
    }
}
