/*
 * Closes the filter panel on click, after a fast-click guard, and restores the compare button and
 * the filter list state.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;

final class FilterCloseListener implements android.view.View.OnClickListener {
    final CameraMainActivity activity;

    FilterCloseListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView) {
        if (ParamNameFormatter.isFastClick(CameraApplication.appContext)) {
            return;
        }
        activity.hideFilterPanel();
        activity.filterPanel.setVisibility(View.INVISIBLE);
        activity.beautyButton.setVisibility(View.INVISIBLE);
        // Unlike the bottom-right close, the compare button here survives if beauty or an effect
        // is applied.
        if ((activity.beautyApplied) || (activity.effectApplied)) {
            activity.beautyButton.setVisibility(View.VISIBLE);
        }
        // collageMode2 is set by RandomFilterListener; closing clears it once and resets the list
        // to offset 6 and the first item.
        if (activity.collageMode2) {
            activity.collageMode2 = false;
            activity.extraRecycler.setScrollOffset(6);
            activity.extraRecycler.scrollToItem(0);
        }
    }
}
