/*
 * Click handler for the filter button. After logging, it returns if CameraHelper.isRestricted is
 * true, then uses isHidden, pendingSave and adapterDirty to decide whether this click only closes
 * the open panel. Otherwise it marks pendingSave, clears pendingSwitch, shows extraRecycler and
 * beautyButton2 while hiding the other lists, and adjusts filterPanel and bottomRightLayout by
 * filterApplied and effectActive. On the very first open, tracked by a default shared preference,
 * it also shows a one-off tip dialog.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.function.main.util.CameraHelper;
import com.image.singleselector.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$106 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$106(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "main_click_filters");
        if (CameraHelper.isRestricted(CameraApplication.context)) {
            return;
        }
        if (activity.isHidden) {
            activity.hidePanel();
            // pendingSave set by an earlier open here means this click only closes the panel; the
            // flag is reset so the next click opens it again.
            if (activity.pendingSave) {
                activity.pendingSave = false;
                return;
            }
        }
        if (activity.isProModeSelected()) {
            activity.resetMoreButton();
        }
        activity.hideDxPanel();
        if (activity.adapterDirty) {
            activity.hidePanel();
            return;
        }
        activity.pendingSave = true;
        CameraMainActivity.showFilterList(activity);
        // Clearing pendingSwitch lets the effect button's next click open its list rather than
        // only close it.
        activity.pendingSwitch = false;
        activity.effectScrollView.setVisibility(View.INVISIBLE);
        activity.effectRecycler.setVisibility(View.INVISIBLE);
        activity.beautyList.setVisibility(View.INVISIBLE);
        activity.extraRecycler.setVisibility(View.VISIBLE);
        activity.filterList.setVisibility(View.INVISIBLE);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.stickerList.setVisibility(View.INVISIBLE);
        activity.beautyList2.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        activity.beautyButton2.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        activity.slideControlsUp();
        // filterApplied wins over effectActive; with neither set, both panels keep their current
        // visibility.
        if (activity.filterApplied) {
            activity.filterPanel.setVisibility(View.VISIBLE);
            activity.bottomRightLayout.setVisibility(View.INVISIBLE);
        } else if (activity.effectActive) {
            activity.bottomRightLayout.setVisibility(View.INVISIBLE);
        }
        // Show the favorite-filter tip only the first time the filter panel is opened
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_filter", true)) {
            final View inflate = View.inflate(activity, R.layout.dialog_tip, null);
            final TextView textView = (TextView) inflate.findViewById(R.id.tip_title);
            final TextView textView2 = (TextView) inflate.findViewById(R.id.tip_msg);
            final LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.tip_ok);
            textView.setText(R.string.filter_favorite_title);
            textView2.setText(R.string.filter_favorite_msg);
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(inflate);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform title divider by name and makes it transparent (color 0) only
            // when it is found.
            final View viewById = dialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (viewById != null) {
                viewById.setBackgroundColor(0);
            }
            linearLayout.setOnClickListener(new CameraMainActivity$106$1(this, dialog));
            try {
                dialog.show();
                // The window is resized after show: 330dp wide, height -2 (WRAP_CONTENT) and
                // gravity 16 (Gravity.CENTER_VERTICAL). Back cancels the dialog but an outside
                // touch does not, and any exception here is swallowed.
                final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = Math.round(DensityUtil.dpToPx(activity, 330.0f));
                attributes.height = -2;
                attributes.gravity = 16;
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(attributes);
            } catch (final Exception ex) {
            }
            // The flag is cleared even if showing failed, so the tip is attempted at most once.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_first_open_filter", false).apply();
        }
    }
}
