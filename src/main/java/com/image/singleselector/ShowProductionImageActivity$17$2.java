/*
 * Handles the confirm button of the delete dialog built by ShowProductionImageActivity$17. A click
 * may first show or preload an interstitial ad. It then posts ShowProductionImageActivity$17$2$1
 * on the dialog's decor view, passing itself so that runnable can reach the dialog, position and
 * activity.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecks;
import com.mix.ad.AdManager;

final class ShowProductionImageActivity$17$2 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity$17 this$1;

    final Dialog val$dialog;

    final int val$position;

    ShowProductionImageActivity$17$2(ShowProductionImageActivity$17 showProductionImageActivity$17, Dialog dialog, int position) {
        this.this$1 = showProductionImageActivity$17;
        this.val$dialog = dialog;
        this.val$position = position;
    }

    @Override
    public final void onClick(View view) {
        // Stays 0 unless an ad is shown. After an ad is shown the posted runnable waits 300 ms
        // instead.
        long delay = 0L;
        // Ads are considered only with four or more paths in imagePaths and when PackageChecks
        // accepts the package name.
        if (this.this$1.this$0.imagePaths != null && this.this$1.this$0.imagePaths.size() > 3 && PackageChecks.isSupportedPackage(this.this$1.this$0.getPackageName())) {
            // nextInt needs a positive bound. With the default "1" the draw is always 0, so every
            // qualifying click tries the ad; with 3 the draw is 0, 1 or 2.
            int intervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.this$1.this$0).getString("fb_show_interval_times", "1"));
            // Show the interstitial on about one of every intervalTimes deletions, unless ads are removed
            if (this.this$1.this$0.random.nextInt(intervalTimes) == 0 && !PreferenceManager.getDefaultSharedPreferences(this.this$1.this$0).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.this$1.this$0).getBoolean("is_prime_month", false)) {
                // If the ad is not ready, nothing is shown this time: a load is requested and the
                // delay stays 0.
                if (AdManager.getInstance(this.this$1.this$0.getApplicationContext()).isAdReady("chaye3")) {
                    delay = 300L;
                    AdDisplayHelper.showAd(this.this$1.this$0, "chaye3", "delete");
                } else {
                    AdManager.getInstance(this.this$1.this$0.getApplicationContext()).loadAd(this.this$1.this$0, "chaye3");
                }
            }
        }
        this.val$dialog.getWindow().getDecorView().postDelayed(new ShowProductionImageActivity$17$2$1(this), delay);
    }
}
