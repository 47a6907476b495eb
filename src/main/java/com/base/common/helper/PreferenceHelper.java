/*
 * Two unrelated static helpers: one stores the collage ratio index in the default shared
 * preferences, the other scrolls a list.
 */
package com.base.common.helper;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

/**
 * Small list and preference helpers of the editors.
 */
public final class PreferenceHelper {
    public static final String KEY_RATIO_POSITION = "collage_ratio_position";

    private PreferenceHelper() {
    }

    public static void saveRatioPosition(Context context, int position) {
        // apply writes in the background; the value reads back under KEY_RATIO_POSITION.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_RATIO_POSITION, position).apply();
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        // The scroll speed comes from the list's layout manager.
        recyclerView.smoothScrollToPosition(position);
    }
}
