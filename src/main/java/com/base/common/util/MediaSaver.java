/*
 * Gallery reading and writing built on MediaStore and plain files. decodeBitmap opens a content
 * Uri through the ContentResolver, looks a file path up in MediaStore from Android 10 on, and
 * otherwise decodes a plain file. savePng, saveJpg and saveToGallery all get a Target from open,
 * write its stream and call publish; Target.close removes the half-written item unless publish
 * succeeded. The Uri helpers prefer a path's MediaStore row and fall back to a FileProvider Uri or
 * a file Uri.
 */
package com.base.common.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Pictures and videos in the public gallery: loading a picture from a path or a content Uri,
 * saving into DCIM/&lt;album&gt; (through MediaStore from Android 10 on, as a file before), the Uris
 * that share and delete a path, and media scanning.
 */
public final class MediaSaver {
    /**
     * Compared after lower-casing the extension, so "Photo.JPG" counts as an image.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic"};

    private MediaSaver() {
    }

    public static boolean isContentPath(String path) {
        return path != null && path.startsWith("content://");
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return decodeBitmap(context, path, null);
    }

    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options options) {
        // From Android 10 a file path is first resolved to its MediaStore row, since scoped
        // storage can block reading public files by path; if no row matches, the plain file decode
        // is tried.
        Uri uri = isContentPath(path) ? Uri.parse(path)
                : Build.VERSION.SDK_INT >= 29 ? findMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path) : null;
        if (uri == null) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Any failure to open or decode gives null instead of an exception.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves into the gallery; returns the saved item's path (its row's DATA), or null. */
    public static String savePng(Context context, Bitmap bitmap, String fileName, String album) {
        return save(context, bitmap, Bitmap.CompressFormat.PNG, "image/png", fileName, album);
    }

    public static String saveJpg(Context context, Bitmap bitmap, String fileName, String album) {
        return save(context, bitmap, Bitmap.CompressFormat.JPEG, "image/jpeg", fileName, album);
    }

    public static String saveJpeg(Context context, Bitmap bitmap, String fileName, String album) {
        return saveJpg(context, bitmap, fileName, album);
    }

    private static String save(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String mime,
                                String fileName, String album) {
        // The Target is closed after publish when the try ends, so a false compress or any
        // exception leaves published unset and the item is deleted.
        try (Target target = open(context, fileName, album, mime, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            // Quality 100; PNG ignores the quality value.
            return bitmap.compress(format, 100, target.out) ? target.publish() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies a finished file (picture, GIF or video) into DCIM/&lt;album&gt; under displayName; returns its path, or null. */
    public static String saveToGallery(Context context, String srcPath, String displayName, String album) {
        // The MIME type comes from the extension: "jpg" maps to image/jpeg, "mp4" to video/mp4 and
        // "png" to image/png.
        String ext = getFileExtension(srcPath).toLowerCase(Locale.US);
        // Only mp4, 3gp and webm count as video; everything else goes to the images collection.
        boolean video = "mp4".equals(ext) || "3gp".equals(ext) || "webm".equals(ext);
        String mime = (video ? "video/" : "image/") + ("jpg".equals(ext) ? "jpeg" : ext);
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Target target = open(context, displayName, album, mime, collection);
             InputStream in = new FileInputStream(srcPath)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                target.out.write(buffer, 0, n);
            }
            return target.publish();
        } catch (Exception e) {
            return null;
        }
    }

    /** Where a new gallery item is written: a pending MediaStore row, or a file below Android 10. */
    private static final class Target implements AutoCloseable {
        final Context context;
        final Uri uri;
        final File file;
        final OutputStream out;
        /**
         * Set once publish has taken the item out of the pending state or finished the file; close
         * checks it to decide whether to delete.
         */
        boolean published;

        Target(Context context, Uri uri, File file, OutputStream out) {
            this.context = context;
            this.uri = uri;
            this.file = file;
            this.out = out;
        }

        /** Ends the write; returns the item's path, which MediaStore chooses from Android 10 on. */
        String publish() throws Exception {
            // The stream is closed before the row leaves the pending state, so readers see the
            // complete file.
            out.close();
            if (uri == null) {
                published = true;
                // Below Android 10 the file is written directly, so a scan is needed for the
                // gallery to list it.
                scanFile(context, file.getAbsolutePath());
                return file.getAbsolutePath();
            }
            ContentValues values = new ContentValues();
            // Clearing IS_PENDING makes the item visible to other apps.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
            published = true;
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // The path is read back from the DATA column because MediaStore may store the item
                // under a different name than requested; a missing row gives null even though the
                // item was saved.
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }

        @Override
        public void close() throws Exception {
            try {
                out.close();
            } finally {
                // Runs on every close, so any way out of save or saveToGallery before publish
                // leaves no pending row or partial file behind.
                if (!published) {
                    if (uri != null) {
                        context.getContentResolver().delete(uri, null, null);
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }

    private static Target open(Context context, String fileName, String album, String mime, Uri collection) throws Exception {
        // An empty or null album writes straight into DCIM; album "Collage" gives DCIM/Collage.
        String dir = TextUtils.isEmpty(album) ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_DCIM + File.separator + album;
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
            // The item stays pending, hidden from other apps, until publish clears the flag.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = context.getContentResolver().insert(collection, values);
            return new Target(context, uri, null, context.getContentResolver().openOutputStream(uri));
        }
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        // If the folder cannot be made, the FileOutputStream below throws and the callers return
        // null.
        folder.mkdirs();
        // Below Android 10 an existing file with the same name is overwritten.
        File file = new File(folder, fileName);
        return new Target(context, null, file, new FileOutputStream(file));
    }

    public static void scanFile(Context context, String path) {
        // No callback is passed, so the caller does not learn when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Scans one path: the scan starts when the object is made. */
    public static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private final MediaScannerConnection connection;
        private final String path;

        public MediaScanner(Context context, String path) {
            this.path = path;
            // The connection opens asynchronously; the scan is requested in
            // onMediaScannerConnected, and the connection is released once that single scan
            // completes.
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(path, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Same as MediaScanner under another name.
     */
    public static class Scanner extends MediaScanner {
        public Scanner(Context context, String path) {
            super(context, path);
        }
    }

    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot of the file name counts: "a/b.c/photo.tar.gz" gives "gz" and "photo"
        // gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isValidFile(String path) {
        File file = new File(path);
        // Existence alone is not enough; an empty file is rejected too.
        return file.isFile() && file.length() > 0;
    }

    /** A readable picture: its bounds decode to a non-empty size. */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated; an unreadable file yields no
        // positive size and fails the check.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static boolean isImageFile(String path) {
        String ext = getFileExtension(path).toLowerCase(Locale.US);
        for (String e : IMAGE_EXTENSIONS) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        return isImageFile(path);
    }

    /** The editor takes still pictures only: an image file that is not a GIF. */
    public static boolean canEdit(String path) {
        // "a.GIF" is an image file but is refused; "a.png" passes.
        return isImageFile(path) && !"gif".equalsIgnoreCase(getFileExtension(path));
    }

    public static Uri getImageUri(Context context, String path) {
        return getMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static Uri getImageContentUri(Context context, String path) {
        return getImageUri(context, path);
    }

    public static Uri getVideoUri(Context context, String path) {
        return getMediaUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static Uri getVideoContentUri(Context context, String path) {
        return getVideoUri(context, path);
    }

    /** The MediaStore row of a path; an existing file outside the gallery goes through the FileProvider. */
    private static Uri getMediaUri(Context context, Uri collection, String path) {
        Uri uri = findMediaUri(context, collection, path);
        // A path with no MediaStore row that does not exist on disk gives null; an existing file
        // outside the gallery falls through to the FileProvider.
        if (uri != null || !new File(path).exists()) {
            return uri;
        }
        return toFileProviderUri(context, path);
    }

    private static Uri findMediaUri(Context context, Uri collection, String path) {
        // The row is matched on DATA equal to the exact path string, so a differently spelled path
        // to the same file does not match; query errors give null.
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static Uri toContentUri(Context context, String path) {
        // A content path is used as is; otherwise getImageUri gives the MediaStore row or a
        // FileProvider Uri.
        return isContentPath(path) ? Uri.parse(path) : getImageUri(context, path);
    }

    public static Uri getUriFromPath(Context context, String path) {
        // Unlike getContentUri, the fallback here is a plain file Uri, built whether or not the
        // file exists.
        Uri uri = isContentPath(path) ? Uri.parse(path)
                : findMediaUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    public static Uri toFileUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    public static Uri toFileProviderUri(Context context, String path) {
        // The authority is the app's package name plus ".fileprovider"; FileProvider throws for a
        // file outside the roots it is configured with.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /** A Uri that another app can read the picture through: its MediaStore row, else the FileProvider. */
    public static Uri getContentUri(Context context, String path) {
        Uri uri = toContentUri(context, path);
        // Reached only when getImageUri returned null, that is, for a path with no MediaStore row
        // that does not exist on disk.
        return uri != null ? uri : toFileProviderUri(context, path);
    }

    public static Uri getUriForPath(Context context, String path) {
        // Any exception from the chain, such as FileProvider refusing the path, becomes null.
        try {
            return getContentUri(context, path);
        } catch (Exception e) {
            return null;
        }
    }
}
