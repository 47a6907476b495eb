/*
 * Click handler for the auto-collage button. It advances frameCount through the cycle 0, 1, 2, 3
 * and back to 0, updating the icon and logging an event. It then resets cameraListener and passes
 * that composer's layoutMode to its indicator.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$109 implements View.OnClickListener {
    final CameraMainActivity activity;

    CameraMainActivity$109(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cycle the auto-collage interval: 500ms -> 2s -> manual -> 125ms -> 500ms
        if (activity.frameCount == 2) {
            MobclickAgent.onEvent(activity, "collage_click_2s");
            activity.frameCount = 3;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_2s);
        } else if (activity.frameCount == 3) {
            MobclickAgent.onEvent(activity, "collage_click_manual");
            activity.frameCount = 0;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_manual);
        } else if (activity.frameCount == 0) {
            MobclickAgent.onEvent(activity, "collage_click_125ms");
            activity.frameCount = 1;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_125ms);
        } else if (activity.frameCount == 1) {
            MobclickAgent.onEvent(activity, "collage_click_500ms");
            activity.frameCount = 2;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_500ms);
        }
        // The reset and indicator update run on every click, whichever branch was taken.
        CollageComposer composer = activity.cameraListener;
        composer.reset();
        composer.indicator.setCollageFlag(composer.layoutMode);
    }
}
