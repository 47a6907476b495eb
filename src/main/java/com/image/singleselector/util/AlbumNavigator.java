package com.image.singleselector.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.entry.FavoriteItem;
import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * State the gallery screens share: the folder shown last, the favourites (one list under the
 * three names its users give it) and the way back to the gallery.
 */
public class AlbumNavigator {
    public static String currentFolderName;
    public static String albumTitle;
    public static ArrayList<Image> favorites = new ArrayList<>();
    public static ArrayList<Image> favoriteImages = favorites;
    @SuppressWarnings("unchecked")
    public static ArrayList<FavoriteItem> favoriteList = (ArrayList) favorites;
    public static ArrayList<Image> selectedImages = new ArrayList<>();
    /** Set once the favourites were read from or written to the table; until then an empty list says nothing. */
    public static boolean favoritesLoaded;

    /**
     * Writes the favourites back to the table, as the gallery and the viewer do on every stop. A
     * null list, or an empty one that was never loaded from or written to the table, leaves the
     * stored rows as they were. Errors are ignored.
     */
    public static void saveFavorites(Context context) {
        if (favorites == null || (favorites.isEmpty() && !favoritesLoaded)) {
            return;
        }
        try {
            SQLiteDatabase db = FavoriteDbHelper.getInstance(context).getWritableDatabase();
            // The table is rewritten from scratch: drop, recreate, then insert each favorite in
            // list order. favorite_path is the primary key, so a second entry with the same path
            // fails to insert. SQLiteDatabase.insert reports this with -1 instead of throwing, and
            // the loop carries on.
            db.execSQL("DROP TABLE IF EXISTS favorite_table");
            db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
            int size = favorites.size();
            for (int i = 0; i < size; ++i) {
                ContentValues values = new ContentValues();
                values.put("favorite_path", favorites.get(i).path);
                values.put("favorite_time", Long.valueOf(favorites.get(i).time));
                values.put("favorite_duration", Long.valueOf(favorites.get(i).duration));
                db.insert("favorite_table", null, values);
            }
            favoritesLoaded = true;
        } catch (Exception e) {
        }
    }

    /** Opens the gallery (the one already open, if any) for the folder path. */
    public static void openAlbum(Activity activity, String path) {
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        intent.putExtra("folder_path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void showAlbum(Activity activity, String path) {
        openAlbum(activity, path);
    }

    public static void navigateToAlbum(Activity activity, String path) {
        openAlbum(activity, path);
    }
}
