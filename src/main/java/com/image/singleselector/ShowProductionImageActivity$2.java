/*
 * Broadcasts the local "show_prime_view" intent through LocalBroadcastManager and logs
 * "banner_preview_click_prime". It has no lastTime debounce, unlike the delete, edit and info
 * handlers, so every tap sends a broadcast.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class ShowProductionImageActivity$2 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$2(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onClick(View view) {
        LocalBroadcastManager.getInstance(this.this$0).sendBroadcast(new Intent("show_prime_view"));
        MobclickAgent.onEvent(this.this$0, "banner_preview_click_prime");
    }
}
