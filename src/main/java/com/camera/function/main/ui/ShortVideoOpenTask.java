/*
 * Opens CameraShowVideoActivity for the video file at path. It passes the length in seconds from
 * activity.lastFrameTime to now, plays the entry animation and logs an analytics event.
 */
package com.camera.function.main.ui;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

class ShortVideoOpenTask implements Runnable {

    final CameraMainActivity activity;
    final String path;

    ShortVideoOpenTask(CameraMainActivity cameraMainActivity, String s) {
        activity = cameraMainActivity;
        path = s;
    }

    @Override
    public final void run() {
        // These are milliseconds since lastFrameTime; a lastFrameTime 10,000 ms before now gives a
        // video_time of 10.
        long l = System.currentTimeMillis() - activity.lastFrameTime;
        Intent intent = new Intent(activity, CameraShowVideoActivity.class);
        // Rounded to whole seconds, so 4,999 ms gives 5.
        intent.putExtra("video_time", Math.round(l / 1000f));
        // The file path is passed under saved_media_file.
        intent.putExtra("saved_media_file", path);
        intent.setFlags(0x4000000);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, 0);
        MobclickAgent.onEvent(activity, "main_click_shortvideo");
    }
}
