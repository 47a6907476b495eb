/*
 * Toggles the image or video on the current preview page in and out of the shared list
 * AlbumNavigator.favorites. The page index from snapHelper selects a path from imagePaths, and
 * MediaStore is scanned for that path's date added, plus its duration for videos, before a new
 * Image entry is built. If the path is already in the list it is removed and the icon reset to the
 * themed default; otherwise it is appended, the icon turns selected, the activity animates and a
 * toast confirms. isPageVisible records the outcome and is later read by AlbumClickListener.
 */
package com.image.singleselector;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.image.singleselector.util.AlbumNavigator;
import com.image.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class FavoriteClickListener implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    FavoriteClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // ignore taps that follow the previous one within 500 ms
        if (System.currentTimeMillis() - activity.lastTime > 500) {
            // Any exception inside, such as a missing cursor column, is swallowed, and the
            // lastTime stamp after the catch still runs.
            try {
                MobclickAgent.onEvent(activity, "gallery_clikc_collect");
                long currentTime;
                Image image = new Image();
                // The index is bounds-checked against imagePaths; outside that range nothing
                // changes except the lastTime stamp.
                int page = activity.snapHelper.position;
                if (page >= 0 && page < activity.imagePaths.size()) {
                    // The path is written back to the activity's currentPath field rather than
                    // kept locally.
                    activity.currentPath = activity.imagePaths.get(page);
                    image.path = activity.currentPath;
                    long duration;
                    // Any path containing ".mp4" anywhere is looked up in the video table; every
                    // other path uses the image table, and its entry keeps a duration of 0.
                    if (activity.currentPath.contains(".mp4")) {
                        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
                        // The query has no selection, so every external video row is scanned and
                        // compared by its DATA column; if several rows match, the last one's
                        // values are kept.
                        @SuppressLint("Recycle") Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        duration = 0;
                        currentTime = 0;
                        File currentPathFile = new File(activity.currentPath);
                        // A null cursor leaves currentTime and duration at 0, so the entry is
                        // still added, with time 0.
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(currentPathFile.getPath())) {
                                    // date_added is in seconds; it is multiplied by 1000 below so
                                    // Image.time is in milliseconds, e.g. 1,000 s becomes
                                    // 1,000,000 ms.
                                    currentTime = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                    duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                                }
                            }
                            cursor.close();
                        }
                        // With a non-empty list, a matching path decides between removing and
                        // adding.
                        if (AlbumNavigator.favorites.size() > 0) {
                            for (int i = 0; i < AlbumNavigator.favorites.size(); i++) {
                                if (AlbumNavigator.favorites.get(i).path.equals(activity.currentPath)) {
                                    // Only the first match is removed, because the return ends the
                                    // loop right after it.
                                    AlbumNavigator.favorites.remove(i);
                                    // The unselected icon follows the theme preference, which
                                    // counts as the default theme when unset.
                                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_default_theme", true)) {
                                        activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                                    } else {
                                        activity.favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                                    }
                                    activity.isPageVisible = false;
                                    // lastTime is stamped here because the return skips the stamp
                                    // at the end of the method.
                                    activity.lastTime = System.currentTimeMillis();
                                    return;
                                }
                            }
                            // Reached only when no entry matched, so the path is appended once.
                            image.time = currentTime * 1000;
                            image.duration = duration;
                            AlbumNavigator.favorites.add(image);
                            activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            activity.isPageVisible = true;
                            activity.animateFavorite();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder", Toast.LENGTH_SHORT).show();
                        } else {
                            // With an empty list there is nothing to search, so the add steps run
                            // directly.
                            image.time = currentTime * 1000;
                            image.duration = duration;
                            AlbumNavigator.favorites.add(image);
                            activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            activity.isPageVisible = true;
                            activity.animateFavorite();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Image branch: only DATA and DATE_ADDED are read, with the same
                        // full-table scan and last-match rule.
                        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
                        currentTime = 0;
                        @SuppressLint("Recycle") Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        duration = 0;
                        File currentPathFile = new File(activity.currentPath);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).equals(currentPathFile.getPath())) {
                                    currentTime = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                }
                            }
                            cursor.close();
                        }
                        if (AlbumNavigator.favorites.size() > 0) {
                            for (int i = 0; i < AlbumNavigator.favorites.size(); i++) {
                                if (AlbumNavigator.favorites.get(i).path.equals(activity.currentPath)) {
                                    AlbumNavigator.favorites.remove(i);
                                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("use_default_theme", true)) {
                                        activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                                    } else {
                                        activity.favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                                    }
                                    activity.isPageVisible = false;
                                    activity.lastTime = System.currentTimeMillis();
                                    return;
                                }
                            }
                            image.time = currentTime * 1000;
                            image.duration = duration;
                            AlbumNavigator.favorites.add(image);
                            activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            activity.isPageVisible = true;
                            activity.animateFavorite();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder", Toast.LENGTH_SHORT).show();
                        } else {
                            image.time = currentTime * 1000;
                            image.duration = duration;
                            AlbumNavigator.favorites.add(image);
                            activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            activity.isPageVisible = true;
                            activity.animateFavorite();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
            // Runs after both an add and a swallowed exception, but not after a removal, which
            // stamped the time before returning.
            activity.lastTime = System.currentTimeMillis();
        }
    }
}
