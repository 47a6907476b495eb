/*
 * Shows the preview ad and logs three analytics events for it. One second later it calls
 * AdDisplayHelper.afterAdShown. That delayed call is posted on the window's decor view, so it runs
 * on the main thread after showAd has returned.
 */
package com.image.singleselector;

import com.base.common.util.AdDisplayHelper;
import com.umeng.analytics.MobclickAgent;

    final class ShowProductionImageActivity$12 implements Runnable {
        final ShowProductionImageActivity this$0;

        ShowProductionImageActivity$12(ShowProductionImageActivity activity) {
            this.this$0 = activity;
        }

        public final void run() {
            AdDisplayHelper.showAd(this.this$0, "cy1", "preview");
            MobclickAgent.onEvent(this.this$0, "ad_preview_show");
            MobclickAgent.onEvent(this.this$0, "ad_preview_show_para", "have");
            MobclickAgent.onEvent(this.this$0, "ad_show_para", "have");
            this.this$0.getWindow().getDecorView().postDelayed(new Runnable() {
                public final void run() {
                    AdDisplayHelper.afterAdShown();
                }
            }, 1000L);
        }

    }
