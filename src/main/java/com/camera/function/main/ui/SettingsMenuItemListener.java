package com.camera.function.main.ui;

import android.content.Intent;

import com.camera.function.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

/**
 * Dispatches taps on the settings menu by item index.
 */
class SettingsMenuItemListener implements com.camera.function.main.ui.a.EffectAdapter.MenuItemListener {

    final CameraMainActivity activity;

    SettingsMenuItemListener(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override
    public final void onMenuItemClick(int i) {
        // Indexes 0 to 13 each run a fixed action, and any other index is ignored.
        switch (i) {
            case 0:
                // Any open panel is closed and the menus hidden before the settings screen opens.
                if (activity.isPanelOpen()) {
                    activity.closePanel();
                }
                activity.hideMenus();
                // The event is logged even when the click is then dropped as too fast.
                MobclickAgent.onEvent(activity, "main_click_setting");
                // Fast repeat taps are dropped so the settings screen is not launched twice.
                if (!ScreenUtil.isFastClick(activity.lastClickTime)) {
                    Intent intent = new Intent(activity, CameraSettingsActivity.class);
                    // Settings receives the current lens facing and collage mode.
                    intent.putExtra("isCameraFacingFront", activity.glRender.frontFacing);
                    intent.putExtra("isCollageMode", activity.collageMode);
                    // This is the same flag value as the short-video launch, since 67108864 is
                    // 0x4000000.
                    intent.setFlags(67108864);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
                break;

            case 1:
                CameraMainActivity.access$32100(activity);
                break;

            case 2:
                CameraMainActivity.access$32200(activity);
                break;

            case 3:
                CameraMainActivity.access$32300(activity);
                break;

            case 4:
                CameraMainActivity.access$32400(activity);
                break;

            case 5:
                CameraMainActivity.access$32500(activity);
                break;

            case 6:
                CameraMainActivity.access$32600(activity);
                break;

            case 7:
                CameraMainActivity.access$32700(activity);
                // Blur and reduction log their event after the action has run.
                MobclickAgent.onEvent(activity, "main_click_blur");
                break;

            case 8:
                CameraMainActivity.access$32800(activity);
                MobclickAgent.onEvent(activity, "main_click_reduction");
                break;

            case 9:
                CameraMainActivity.access$32900(activity);
                break;

            case 10:
                CameraMainActivity.access$33000(activity);
                break;

            case 11:
                CameraMainActivity.access$33100(activity);
                break;

            case 12:
                CameraMainActivity.access$33200(activity);
                break;

            case 13:
                CameraMainActivity.access$33300(activity);
                break;

            default:
                break;
        }
    }

}
