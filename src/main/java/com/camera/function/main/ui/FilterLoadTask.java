/*
 * Reloads filter history and favourites from filter_table and merges them into the filter adapter.
 * The activity's filterTypeNames and favoriteFilterNames are refilled from the cursor. The static
 * FilterAdapter favourites are replaced when any exist, and the history block starting at index 2
 * of filterTypes is swapped. notifyDataSetChanged is then posted with runOnUiThread, because
 * adapter notifications belong on the UI thread.
 */
package com.camera.function.main.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.camera.function.main.db.FilterDatabaseHelper;
import com.camera.function.main.filter.helper.FilterType;

import java.util.ArrayList;
import java.util.List;

class FilterLoadTask implements Runnable {

    final CameraMainActivity activity;

    FilterLoadTask(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void run() {
        try {
            // A query with all-null arguments reads every row and every column of filter_table.
            Cursor cursor = FilterDatabaseHelper.getInstance(activity).getReadableDatabase().query("filter_table", null, null, null, null, null, null, null);
            activity.filterTypeNames.clear();
            activity.favoriteFilterNames.clear();
            // A row can hold a history name, a favourite name or both, and null columns are
            // skipped, so the two lists can differ in length.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String s = cursor.getString(cursor.getColumnIndexOrThrow("filter_type_name"));
                    String s1 = cursor.getString(cursor.getColumnIndexOrThrow("filter_favorite_name"));
                    if (s != null) {
                        activity.filterTypeNames.add(s);
                    }
                    if (s1 != null) {
                        activity.favoriteFilterNames.add(s1);
                    }
                }
            }
            cursor.close();
            new ArrayList<>().clear();
            List<FilterType> list1 = activity.filterAdapter.filterTypes;
            // Favourites replace FilterAdapter.favoriteNames only when at least one was stored.
            // With none, the previous selection stays.
            if (activity.favoriteFilterNames != null && activity.favoriteFilterNames.size() > 0) {
                FilterAdapter.favoriteNames.clear();
                for (String s2 : activity.favoriteFilterNames) {
                    FilterAdapter.favoriteNames.add(s2);
                }
                FilterAdapter.favoriteCount = FilterAdapter.favoriteNames.size();
            }
            // The history entries of an earlier load are taken out first, so a reload does not
            // list them twice.
            list1.subList(2, 2 + activity.filterAdapter.historyCount).clear();
            activity.filterAdapter.historyCount = 0;
            if (activity.filterTypeNames != null && activity.filterTypeNames.size() > 0) {
                // Each name is inserted at index 2, pushing earlier ones down, so the last row
                // read comes first: rows A, B, C end as C, B, A at indices 2 to 4. historyCount
                // counts the inserts so the next reload knows how many to remove.
                // FilterType.valueOf throws IllegalArgumentException for a name with no matching
                // constant.
                for (int i = 0; i < activity.filterTypeNames.size(); i++) {
                    list1.add(2, FilterType.valueOf((String) activity.filterTypeNames.get(i)));
                    activity.filterAdapter.historyCount++;
                }
            }
            activity.filterAdapter.filterTypes = list1;
            activity.runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    activity.filterAdapter.notifyDataSetChanged();
                }

            });
            return;
        } catch (IllegalArgumentException | SQLiteException e) {
            return;
        } catch (Exception exception) {
            return;
        }
    }

}
