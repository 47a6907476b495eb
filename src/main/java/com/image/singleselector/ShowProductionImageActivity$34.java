/*
 * Handles a top-bar button. After the 500 ms lastTime debounce, it broadcasts the local
 * "show_prime_view" intent and logs "prime_entrance_para" with value "gallery" and
 * "topbar_preview_click_prime". It then refreshes lastTime, so a tap here also blocks the other
 * debounced buttons for 500 ms.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class ShowProductionImageActivity$34 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$34(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - this.this$0.lastTime > 500) {
            LocalBroadcastManager.getInstance(this.this$0).sendBroadcast(new Intent("show_prime_view"));
            MobclickAgent.onEvent(this.this$0, "prime_entrance_para", "gallery");
            MobclickAgent.onEvent(this.this$0, "topbar_preview_click_prime");
            this.this$0.lastTime = System.currentTimeMillis();
        }
    }
}
