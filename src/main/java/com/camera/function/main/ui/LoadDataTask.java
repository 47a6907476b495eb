/*
 * Prepares the camera screen's data off the UI thread, writing results into fields of the shared
 * CameraMainActivity and into static lists in FilterAdapter and AlbumNavigator. It fills the
 * effect name list, performs cleanup guarded by a preference, unpacks filter thumbnails, installs
 * local effects, then reads favorite images and filter history from two databases. The effect,
 * thumbnail, install and database steps each sit in their own try block, so one failure does not
 * stop the rest. The filter adapter's list is changed and notified only inside a runnable posted
 * to the UI thread.
 */
package com.camera.function.main.ui;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.ZipUtils;
import com.camera.function.main.db.FilterDatabaseHelper;
import com.camera.function.main.effect.resource.EffectInstaller;
import com.camera.function.main.effect.resource.EffectPaths;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.support.HdSupport;
import com.camera.function.main.util.AppConfig;
import com.image.singleselector.util.AlbumNavigator;
import com.image.singleselector.db.FavoriteDbHelper;
import com.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Background I/O that bootstraps local effect files, favorites and filter lists.
final class LoadDataTask implements Runnable {
    final CameraMainActivity activity;

    LoadDataTask(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 10 is the value of Process.THREAD_PRIORITY_BACKGROUND, so this disk work yields to the
        // UI thread.
        android.os.Process.setThreadPriority(10);

        int hdValue = HdSupport.getHdValue();
        // HD is treated as supported only when both HdSupport values are exactly 1.
        activity.hdSupported = (hdValue == 1 && HdSupport.getZoomValue() == 1);

        // Load effect names, padded to 20 entries
        try {
            activity.effectNames.clear();
            // Index 0 holds the "delete" entry in both the normal and the fallback path; directory
            // entries follow and "null" placeholders pad the list.
            activity.effectNames.add("delete");

            File file = new File(EffectPaths.getEffectDir());
            if (file.exists() && file.isDirectory()) {
                File[] effectFiles = file.listFiles();
                if (effectFiles.length > 0) {
                    for (int i = 0; i < effectFiles.length; i++) {
                        activity.effectNames.add(effectFiles[i].getName());
                    }
                }
            }

            // Pads to a minimum of 20: with 3 effect folders the list has 4 entries, so 16 "null"
            // entries are added; with 25 folders there are 26 entries and none are added.
            if (activity.effectNames.size() < 20) {
                int remaining = 20 - activity.effectNames.size();
                for (int i = 0; i < remaining; i++) {
                    activity.effectNames.add("null");
                }
            }
        } catch (Exception e) {
            // Any failure while listing, such as listFiles returning null, resets the list to
            // "delete" followed by 20 "null" entries.
            try {
                activity.effectNames.clear();
                activity.effectNames.add("delete");
                for (int i = 0; i < 20; i++) {
                    activity.effectNames.add("null");
                }
            } catch (Exception ignored) {}
        }

        CameraMainActivity.loadEffectCatalog();
        CameraMainActivity.refreshFilterList(activity);
        AppConfig.init(activity);
        AppConfig.fetch(activity);
        AppConfig.load(activity);

        // Clear old filter thumbs and effect folders on first run
        File filesDir = activity.getFilesDir();

        // The flag defaults to true, so the cleanup runs on the first launch and not again once it
        // is stored as false; the folders are removed before the thumbnails below are unpacked.
        boolean isFirstUpdate = PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean("first_update_filter_thumbs", true);
        if (isFirstUpdate) {
            File filterThumbsDir = new File(filesDir, "thumbs");
            if (filterThumbsDir.exists() && filterThumbsDir.isDirectory()) {
                EffectInstaller.deleteRecursively(filterThumbsDir.getAbsolutePath());
            }
            EffectInstaller.deleteRecursively(EffectPaths.localEffectDir);
            EffectInstaller.deleteRecursively(EffectPaths.onlineEffectDir);
            EffectInstaller.deleteRecursively(EffectPaths.stickerDir);

            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("first_update_filter_thumbs", false)
                .apply();
        }

        // Extract filter thumbs from assets
        if (filesDir != null) {
            try {
                // Unpacking happens on every run: the asset zip is copied to a temp file in
                // external app storage, unzipped into filesDir and the temp file deleted; if any
                // step throws, the same is retried with the temp file in internal storage.
                File tempFile = new File(activity.getExternalFilesDir(null), "temp");
                com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(tempFile, activity.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
                ZipUtils.unzipFile(tempFile.getAbsolutePath(), filesDir.getAbsolutePath());
                tempFile.delete();
            } catch (Exception e) {
                try {
                    File tempFile = new File(activity.getFilesDir(), "temp");
                    com.blankj.utilcode.util.FileIOUtils.writeFileFromIS(tempFile, activity.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
                    ZipUtils.unzipFile(tempFile.getAbsolutePath(), filesDir.getAbsolutePath());
                    tempFile.delete();
                } catch (Exception ignored) {}
            }
        }

        // Install local effect assets
        try {
            // The flag is cleared only after installAssets returns normally, so an exception
            // leaves it true and the install is tried again on the next run.
            boolean needsInstall = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("need_to_refresh_local_effect", true);
            if (needsInstall) {
                EffectInstaller.installAssets(activity);
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("need_to_refresh_local_effect", false)
                    .apply();
            }
        } catch (Exception e) {}

        // Load favourite images from favorite database
        try {
            Cursor cursor = FavoriteDbHelper.getInstance(activity).getReadableDatabase()
                .query("favorite_table", null, null, null, null, null, null, null);
            // The static list is cleared before reading, so each run replaces it rather than
            // appending; favoritesLoaded turns true only when the whole block completes.
            AlbumNavigator.favoriteImages.clear();

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws if a column is missing, which ends the block
                    // with the rows read so far left in the list.
                    String favoritePath = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                    long favoriteTime = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                    long favoriteDuration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));

                    Image favoriteImage = new Image();
                    favoriteImage.path = favoritePath;
                    favoriteImage.time = favoriteTime;
                    favoriteImage.duration = favoriteDuration;
                    AlbumNavigator.favoriteImages.add(favoriteImage);
                }
            }
            cursor.close();
            AlbumNavigator.favoritesLoaded = true;
        } catch (Exception e) {}

        // Load filter favorites from database
        try {
            Cursor cursor = FilterDatabaseHelper.getInstance(activity).getReadableDatabase()
                .query("filter_table", null, null, null, null, null, null, null);
            activity.filterTypeNames.clear();
            activity.favoriteFilterNames.clear();

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String filterTypeName = cursor.getString(cursor.getColumnIndexOrThrow("filter_type_name"));
                    String filterFavoriteName = cursor.getString(cursor.getColumnIndexOrThrow("filter_favorite_name"));

                    // A row may carry a history type name, a favorite name or both; null columns
                    // are skipped independently.
                    if (filterTypeName != null) {
                        activity.filterTypeNames.add(filterTypeName);
                    }
                    if (filterFavoriteName != null) {
                        activity.favoriteFilterNames.add(filterFavoriteName);
                    }
                }
            }
            cursor.close();

            ArrayList<String> tempList = new ArrayList<>();
            tempList.clear();

            final List<FilterType> filterTypes = activity.filterAdapter.filterTypes;
            // The static favorite names and favoriteCount are replaced only when the table holds
            // at least one favorite; with none, whatever they held before is kept.
            if (activity.favoriteFilterNames != null && activity.favoriteFilterNames.size() > 0) {
                FilterAdapter.favoriteNames.clear();
                for (String filterFavoriteName : activity.favoriteFilterNames){
                    FilterAdapter.favoriteNames.add(filterFavoriteName);
                }
                FilterAdapter.favoriteCount = FilterAdapter.favoriteNames.size();
            }

            final List<FilterType> historyTypes = new ArrayList<>();
            // historyTypes is built here on the background thread and only read inside the posted
            // runnable, so the adapter list itself is not changed off the UI thread.
            if (activity.filterTypeNames != null && activity.filterTypeNames.size() > 0) {
                for (int i = 0; i < activity.filterTypeNames.size(); i++) {
                    // Each name is inserted at position 2, so later rows end up ahead of earlier
                    // ones: A then B gives [x, y, B, A, …]. An unknown name is skipped.
                    try {
                        historyTypes.add(FilterType.valueOf(activity.filterTypeNames.get(i)));
                    } catch (IllegalArgumentException e) {
                        android.util.Log.w("LoadDataTask", "Unknown filter type: " + activity.filterTypeNames.get(i));
                    }
                }
            }

            activity.filterAdapter.filterTypes = filterTypes;

            // This runs on a background thread, so the list is updated and the adapter notified
            // on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The history entries of an earlier load are taken out first, so a reload does not
                    // list them twice.
                    filterTypes.subList(2, 2 + activity.filterAdapter.historyCount).clear();
                    // historyCount tracks how many history entries sit from index 2 on, which the
                    // next reload's subList call relies on: loading 3 types leaves them at indexes
                    // 2 to 4 with historyCount 3, so a reload clears subList(2, 5). The list must
                    // therefore hold at least 2 + historyCount entries.
                    activity.filterAdapter.historyCount = 0;
                    for (FilterType type : historyTypes) {
                        filterTypes.add(2, type);
                        activity.filterAdapter.historyCount++;
                    }
                    activity.filterAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {}

        AppConfig.prepare(activity);
        AppConfig.restore(activity);
        AppConfig.sync(activity);
        AppConfig.refresh(activity);
        AppConfig.update(activity);
    }
}
