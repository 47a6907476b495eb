/*
 * Runnable that shows the "cy2" ad through AdDisplayHelper with the "preview" tag and logs three
 * analytics events. It then posts ShowProductionImageActivity$23$1 on the window's decor view, so
 * onAdShown runs 1000 ms later. It holds nothing but the activity reference.
 */
package com.image.singleselector;

import com.base.common.util.AdDisplayHelper;
import com.umeng.analytics.MobclickAgent;

final class ShowProductionImageActivity$23 implements java.lang.Runnable {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$23(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void run() {
        AdDisplayHelper.showAd(this.this$0, "cy2", "preview");
        MobclickAgent.onEvent(this.this$0, "ad_preview_show");
        MobclickAgent.onEvent(this.this$0, "ad_preview_show_para", "have");
        MobclickAgent.onEvent(this.this$0, "ad_show_para", "have");
        this.this$0.getWindow().getDecorView().postDelayed(new ShowProductionImageActivity$23$1(this), 1000);
    }
}
