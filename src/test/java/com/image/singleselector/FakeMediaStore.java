package com.image.singleselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Test-only MediaStore: the "media" authority over an in-memory SQLite table per collection
 * (images, video), so that the gallery's queries, inserts and deletes run for real.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Writes a 4x4 PNG of one colour into dir and adds its row; returns the path. */
    public static String addPhoto(Context context, File dir, String name, int color, long dateAddedSeconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAddedSeconds);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put("datetaken", dateAddedSeconds * 1000);
        values.put(MediaStore.MediaColumns.WIDTH, 4);
        values.put(MediaStore.MediaColumns.HEIGHT, 4);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    public static int count(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " date_added INTEGER, datetaken INTEGER, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                    + " mime_type TEXT, title TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
