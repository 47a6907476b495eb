/*
 * Dispatches clicks on the settings menu by item index. Index 0 closes any open panel, hides the
 * menus and opens CameraSettingsActivity. Indices 9 and 12 go to toggleCollage and
 * toggleNightMode. The other indices from 1 to 13 go to toggleSetting with the same number, and 7
 * and 8 also log analytics events. Indices outside 0 to 13 are ignored.
 */
package com.camera.function.main.ui;

import android.content.Intent;

import com.camera.function.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

class SettingsMenuItemListener implements com.camera.function.main.ui.a.EffectAdapter.MenuItemListener {

    final CameraMainActivity activity;

    SettingsMenuItemListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onMenuItemClick(int i) {
        switch (i) {
            case 0:
                // The panel is closed and the menus hidden before the fast-click check, so a click
                // rejected as too fast still does these steps.
                if (activity.isPanelOpen()) {
                    activity.closePanel();
                }
                activity.hideMenus();
                MobclickAgent.onEvent(activity, "main_click_setting");
                // isFastClick is given lastClickTime, and a click it reports as fast opens
                // nothing.
                if (!ScreenUtil.isFastClick(activity.lastClickTime)) {
                    Intent intent = new Intent(activity, CameraSettingsActivity.class);
                    // The settings screen receives the current camera facing and collage mode as
                    // extras.
                    intent.putExtra("isCameraFacingFront", activity.glRender.frontFacing);
                    intent.putExtra("isCollageMode", activity.collageMode);
                    intent.setFlags(67108864);
                    activity.startActivity(intent);
                    // The incoming screen plays activity_in, and the outgoing one gets no
                    // animation (0).
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
                break;

            case 1:
                CameraMainActivity.toggleSetting(activity, 1);
                break;

            case 2:
                CameraMainActivity.toggleSetting(activity, 2);
                break;

            case 3:
                CameraMainActivity.toggleSetting(activity, 3);
                break;

            case 4:
                CameraMainActivity.toggleSetting(activity, 4);
                break;

            case 5:
                CameraMainActivity.toggleSetting(activity, 5);
                break;

            case 6:
                CameraMainActivity.toggleSetting(activity, 6);
                break;

            // Items 7 and 8 toggle first and then log their analytics event.
            case 7:
                CameraMainActivity.toggleSetting(activity, 7);
                MobclickAgent.onEvent(activity, "main_click_blur");
                break;

            case 8:
                CameraMainActivity.toggleSetting(activity, 8);
                MobclickAgent.onEvent(activity, "main_click_reduction");
                break;

            case 9:
                // Collage mode has its own toggle instead of the shared toggleSetting.
                CameraMainActivity.toggleCollage(activity);
                break;

            case 10:
                CameraMainActivity.toggleSetting(activity, 10);
                break;

            case 11:
                CameraMainActivity.toggleSetting(activity, 11);
                break;

            case 12:
                // Night mode has its own toggle instead of the shared toggleSetting.
                CameraMainActivity.toggleNightMode(activity);
                break;

            case 13:
                CameraMainActivity.toggleSetting(activity, 13);
                break;

            default:
                break;
        }
    }

}
