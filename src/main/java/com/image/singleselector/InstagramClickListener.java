/*
 * Handles a tap on a share button: the target name is sent to analytics, then activity.shareToApp
 * runs if activity.hasInstagram is set, otherwise a short toast reports the app as not installed.
 */
package com.image.singleselector;

import android.view.View;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

final class InstagramClickListener implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    InstagramClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // ignore taps that follow the previous one within 500 ms
        if (System.currentTimeMillis() - activity.lastTime > 500) {
            MobclickAgent.onEvent(activity, "gallery_click_share_para", "instagram");
            if (activity.hasInstagram) {
                activity.shareToApp("com.instagram.android");
            } else {
                try {
                    ToastUtil.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // ignored
                }
            }
            activity.lastTime = System.currentTimeMillis();
        }
    }
}
