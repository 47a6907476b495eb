/*
 * Closes the bottom-right adjustment panel on click, unless ParamNameFormatter.isFastClick returns
 * true, by hiding the panel and its layout on the shared CameraMainActivity.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.camera.function.main.util.ParamNameFormatter;

final class BottomRightCloseListener implements android.view.View.OnClickListener {
    final CameraMainActivity activity;

    BottomRightCloseListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView) {
        if (ParamNameFormatter.isFastClick(AppUtils.getAppName())) {
            return;
        }
        activity.hideAdjustPanel();
        activity.bottomRightLayout.setVisibility(View.INVISIBLE);
        // The compare button is hidden first and brought back only while a filter or an effect is
        // still applied, so it stays available for those.
        activity.beautyButton.setVisibility(View.INVISIBLE);
        if ((activity.filterApplied) || (activity.effectApplied)) {
            activity.beautyButton.setVisibility(View.VISIBLE);
        }
    }
}
