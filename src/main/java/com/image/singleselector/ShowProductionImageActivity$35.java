/*
 * Does the same as ShowProductionImageActivity$2: each tap, with no lastTime debounce, broadcasts
 * the local "show_prime_view" intent and logs "banner_preview_click_prime". Nothing is kept
 * between clicks beyond the activity reference.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class ShowProductionImageActivity$35 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$35(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onClick(View view) {
        LocalBroadcastManager.getInstance(this.this$0).sendBroadcast(new Intent("show_prime_view"));
        MobclickAgent.onEvent(this.this$0, "banner_preview_click_prime");
    }
}
