package com.image.singleselector;

import android.content.Context;
import android.view.View;

import com.base.common.util.RateDialogHelper;

/**
 * Rate button. It picks a handler by the app's package name, debounced by the shared
 * lastTime.
 */
final class ShowProductionImageActivity$20 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$20(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - this.this$0.lastTime > 500) {
            // One package name opens RateDialogHelper. A second calls showRateDialog, and every other
            // package calls rateApp.
            if (this.this$0.getPackageName().equals("com.camera.one.hw.camera")) {
                RateDialogHelper.show((Context) this.this$0);
            } else if (this.this$0.getPackageName().equals("camera.one.s20.camera")) {
                this.this$0.showRateDialog(false);
            } else {
                this.this$0.rateApp(false);
            }
            this.this$0.lastTime = System.currentTimeMillis();
        }
    }
}
