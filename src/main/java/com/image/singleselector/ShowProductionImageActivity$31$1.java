/*
 * Runnable that only calls AdDisplayHelper.onAdShown(). ShowProductionImageActivity$31 posts it on
 * the decor view 1000 ms after showing its ad.
 */
package com.image.singleselector;

import com.base.common.util.AdDisplayHelper;

final class ShowProductionImageActivity$31$1 implements java.lang.Runnable {

    final ShowProductionImageActivity$31 this$1;

    ShowProductionImageActivity$31$1(ShowProductionImageActivity$31 showProductionImageActivity$31) {
        this.this$1 = showProductionImageActivity$31;
    }

    @Override
    public final void run() {
        AdDisplayHelper.onAdShown();
    }
}
