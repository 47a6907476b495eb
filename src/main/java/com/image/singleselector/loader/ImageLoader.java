/*
 * Queries MediaStore for images and, on request, videos, skipping rows whose file is gone, then
 * sorts everything by date added, newest first. The sorted list fills the folders in order: "All
 * photos" with every item, one folder per parent directory in order of first appearance, then "My
 * Favorites" filtered by AlbumNavigator.favorites. The asynchronous overload runs the synchronous
 * one with videos on a new thread and calls back on that thread, so callers must switch to the UI
 * thread before touching views.
 */
package com.image.singleselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageFolder;
import com.image.singleselector.util.AlbumNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Reads the photos and videos of MediaStore into folders, newest first: "All photos" first, then
 * one folder per directory (the one with the newest file first), then "My Favorites".
 */
public class ImageLoader {

    public interface Callback {
        void onFoldersLoaded(ArrayList<ImageFolder> folders);
    }

    /** Loads on a worker thread and calls back on it. */
    public static void loadFolders(final Context context, final Callback callback) {
        new Thread(new Runnable() {
            public void run() {
                callback.onFoldersLoaded(loadFolders(context, true));
            }
        }).start();
    }

    /** The folders at once (call off the UI thread); the pickers leave the videos out. */
    public static ArrayList<ImageFolder> loadFolders(Context context, boolean withVideos) {
        ArrayList<Image> all = new ArrayList<>();
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all);
        if (withVideos) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all);
        }
        Collections.sort(all, new Comparator<Image>() {
            public int compare(Image a, Image b) {
                // Arguments are swapped for descending order: times 5000 and 3000 give
                // Long.compare(3000, 5000) < 0, so 5000 comes first.
                return Long.compare(b.time, a.time);
            }
        });
        ImageFolder allFolder = new ImageFolder("All photos");
        // Insertion order is kept and items arrive newest first, so the directory holding the
        // newest file becomes the first directory folder.
        LinkedHashMap<String, ImageFolder> byDir = new LinkedHashMap<>();
        for (Image image : all) {
            allFolder.images.add(image);
            File dir = new File(image.path).getParentFile();
            // A path with no parent goes under the empty key, and that folder gets an empty name.
            String key = dir == null ? "" : dir.getAbsolutePath();
            ImageFolder folder = byDir.get(key);
            if (folder == null) {
                // Folders are keyed by absolute path but named by the last segment, so two
                // directories both named "Camera" appear as two folders with the same title.
                folder = new ImageFolder(dir == null ? "" : dir.getName());
                byDir.put(key, folder);
            }
            folder.images.add(image);
        }
        ArrayList<ImageFolder> folders = new ArrayList<>();
        folders.add(allFolder);
        folders.addAll(byDir.values());
        ImageFolder favoriteFolder = new ImageFolder("My Favorites");
        for (Image image : all) {
            // Matching relies on Image.equals comparing paths, so a stored favourite matches the
            // freshly loaded item with the same path; favourites whose file is no longer listed
            // are left out.
            if (AlbumNavigator.favorites.contains(image)) {
                favoriteFolder.images.add(image);
            }
        }
        folders.add(favoriteFolder);
        return folders;
    }

    private static void query(Context context, Uri uri, boolean video, ArrayList<Image> out) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(uri, projection, MediaStore.MediaColumns.MIME_TYPE + " LIKE ?",
                new String[]{video ? "video/%" : "image/%"}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path, or whose file no longer exists on disk, are skipped so they
                // never reach any folder.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Image image = new Image();
                image.path = path;
                image.name = cursor.getString(1);
                // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, e.g. 1234
                // becomes 1234000.
                image.time = cursor.getLong(2) * 1000;
                // Photos get duration 0, the value FavoriteItem stores for them.
                image.duration = video ? cursor.getLong(3) : 0;
                out.add(image);
            }
        } finally {
            // Closed in finally, so a read that throws still releases the cursor.
            cursor.close();
        }
    }
}
