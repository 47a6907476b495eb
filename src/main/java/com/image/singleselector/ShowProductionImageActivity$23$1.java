/*
 * Runnable that only calls AdDisplayHelper.onAdShown(). ShowProductionImageActivity$23 posts it on
 * the decor view 1000 ms after showing its ad.
 */
package com.image.singleselector;

import com.base.common.util.AdDisplayHelper;

final class ShowProductionImageActivity$23$1 implements java.lang.Runnable {

    final ShowProductionImageActivity$23 this$1;

    ShowProductionImageActivity$23$1(ShowProductionImageActivity$23 showProductionImageActivity$23) {
        this.this$1 = showProductionImageActivity$23;
    }

    @Override
    public final void run() {
        AdDisplayHelper.onAdShown();
    }
}
