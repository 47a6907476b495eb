/*
 * Applies a randomly chosen filter on click and updates the filter panel, filter button and
 * compare button to match. The analytics event is logged before the quick-click check, so ignored
 * clicks are still counted. When neither the is_remove_ad nor the is_prime_month preference is
 * true and the pick is one of ten named filters, a local "show_prime_view" broadcast is sent
 * instead and nothing is applied.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.camera.function.main.filter.helper.FilterNames;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.util.CameraHelper;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.util.Random;

final class RandomFilterListener implements View.OnClickListener {
    final CameraMainActivity activity;

    RandomFilterListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramAnonymousView) {
        MobclickAgent.onEvent(activity, "main_click_random_filter");
        if (CameraHelper.isQuickClick(CameraApplication.appContext)) {
            return;
        }
        // collageMode2 is set before the gate, so it stays true even when the pick is blocked;
        // FilterCloseListener later clears it and resets the list scroll.
        activity.collageMode2 = true;
        // nextInt(95) yields 0 to 94, and the same index picks the FilterType, the list scroll
        // position and the adapter selection.
        int index = new Random().nextInt(95);
        if ((!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false))
                && (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false))) {
            FilterType localFilterType = FilterType.values()[index];
            String str = FilterNames.getName(localFilterType);
            if ((str.equals("Nostalgia")) || (str.equals("Pink")) || (str.equals("Oslo")) || (str.equals("Rococo"))
                    || (str.equals("Rise")) || (str.equals("Rosy")) || (str.equals("Romance")) || (str.equals("Skin Whiten"))
                    || (str.equals("Sweets")) || (str.equals("Sakura"))) {
                LocalBroadcastManager.getInstance(activity)
                        .sendBroadcast(new Intent("show_prime_view"));
                return;
            }
        }
        activity.glRender.setFilter(FilterType.values()[index]);
        activity.showTip(FilterNames.getName(FilterType.values()[index]));
        activity.extraRecycler.scrollToItem(index);
        activity.filterAdapter.setSelected(index);
        activity.filterApplied = true;
        activity.filterPanel.setVisibility(View.VISIBLE);
        activity.bottomRightLayout.setVisibility(View.INVISIBLE);
        activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
        activity.beautyButton.setVisibility(View.VISIBLE);
        activity.updateFilterViews();
        // Choosing a filter clears any selected effect and its item.
        activity.selectedEffect = null;
        activity.selectedEffectItem = null;
    }
}
