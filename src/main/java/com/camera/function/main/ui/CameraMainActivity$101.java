/*
 * Click handler that opens the beauty panel. It logs which camera is facing, returns early if
 * ScreenUtil.isDisabled rejects pendingAction, then hides the other effect, filter and sticker
 * lists and shows beautyLayout. On the rear camera it may apply preset 10001 once, and it always
 * ends by refreshing the beauty tabs.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$101 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$101(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Analytics runs before the guard, so rejected clicks are still counted.
        if (activity.glRender.frontFacing) {
            MobclickAgent.onEvent(activity, "main_click_beauty_front");
        } else {
            MobclickAgent.onEvent(activity, "main_click_beauty_rear");
        }
        if (ScreenUtil.isDisabled(activity.pendingAction)) {
            return;
        }
        if (activity.isZoomHideActive()) {
            activity.cancelZoomHide();
        }
        if (activity.isProModeSelected()) {
            activity.resetMoreButton();
        }
        activity.hideDxPanel();
        activity.effectScrollView.setVisibility(View.GONE);
        activity.effectRecycler.setVisibility(View.GONE);
        activity.beautyList.setVisibility(View.GONE);
        activity.extraRecycler.setVisibility(View.GONE);
        activity.filterList.setVisibility(View.GONE);
        activity.effectList.setVisibility(View.GONE);
        activity.stickerList.setVisibility(View.GONE);
        activity.beautyList2.setVisibility(View.GONE);
        activity.beautyLayout.setVisibility(View.VISIBLE);
        activity.slideControlsUp();
        activity.filterPanel.setVisibility(View.GONE);
        activity.bottomRightLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        // Runs only for the rear camera with cameraReady2 set and no active effect; clearing the
        // flag makes this a one-time apply until something sets it again.
        if (!activity.glRender.frontFacing && activity.cameraReady2 && !activity.effectActive) {
            activity.applyBeautyPreset(10001);
            activity.cameraReady2 = false;
        }
        activity.updateBeautyTabs();
    }
}
