/*
 * Opens the share panel. First it hides whichever premium banner this app variant uses, then it
 * makes snackbarLayout visible and slides it up into place. The banner step runs only when all
 * three ad-free checks fail. The whole click is gated by the activity's shared 500 ms lastTime
 * window.
 */
package com.image.singleselector;

import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.util.PackageChecks;
import com.umeng.analytics.MobclickAgent;

    final class ShowProductionImageActivity$16 implements View.OnClickListener {
        final ShowProductionImageActivity this$0;

        ShowProductionImageActivity$16(ShowProductionImageActivity activity) {
            this.this$0 = activity;
        }

        public final void onClick(View view) {
            if (System.currentTimeMillis() - this.this$0.lastTime > 500L) {
                if (!PreferenceManager.getDefaultSharedPreferences(this.this$0).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences
                        (this.this$0).getBoolean("is_prime_month", false) && !PackageChecks.isAdFree(this.this$0.getPackageName())) {
                    // When usesRemoveAdBanner is true, primeRemoveAdBanner is hidden; otherwise
                    // primeBanner is. Either one is left alone when adDismissed is set or the view
                    // is null.
                    if (!PackageChecks.usesRemoveAdBanner(this.this$0.getPackageName())) {
                        if (!this.this$0.adDismissed && this.this$0.primeBanner != null) {
                            this.this$0.primeBanner.setVisibility(View.GONE);
                        }
                    } else if (!this.this$0.adDismissed && this.this$0.primeRemoveAdBanner != null) {
                        this.this$0.primeRemoveAdBanner.setVisibility(View.GONE);
                    }
                }

                this.this$0.snackbarLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(this.this$0, "gallery_click_share");
                // translationY animates from the layout's current height down to 0 over 350 ms.
                // The panel therefore starts one full height below its resting place and ends in
                // place.
                ObjectAnimator animator = ObjectAnimator.ofFloat(this.this$0.snackbarLayout, "translationY", new float[]{(float) this.this$0
                        .snackbarLayout.getHeight(), 0.0F});
                animator.setDuration(350L);
                animator.start();
                this.this$0.lastTime = System.currentTimeMillis();
            }

        }

    }
