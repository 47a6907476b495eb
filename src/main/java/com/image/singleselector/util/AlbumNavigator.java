package com.image.singleselector.util;

import android.app.Activity;
import android.content.Intent;

import com.image.singleselector.ImageProductionActivity;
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
