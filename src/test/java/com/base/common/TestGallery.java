package com.base.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.base.common.util.MediaSaver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Photos in the host's MediaStore, added as the app saves them. */
public final class TestGallery {
    private TestGallery() {
    }

    /** Saves a 4x4 PNG of one colour into DCIM/album as the app does, added at that time; returns its path. */
    public static String addPhoto(Context context, String album, String name, int color, long dateAddedSeconds) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String path = MediaSaver.savePng(context, bitmap, name, album);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAddedSeconds);
        context.getContentResolver().update(MediaSaver.getImageUri(context, path), values, null, null);
        return path;
    }

    /** The rows whose DATA is path. */
    public static int count(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    /** Every row, in the order they were added. */
    public static List<ContentValues> rows(Context context) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.MediaColumns._ID)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /** FileProvider keeps its roots for the process, but each test has new folders: it reads them again. */
    public static void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
