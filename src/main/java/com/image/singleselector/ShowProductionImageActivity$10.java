/*
 * Click handler for one share button in the image viewer: it logs an analytics event tagged with
 * its target, then either hands the target's package name to the activity's shareToApp or shows a
 * toast. It does nothing when less than 500 ms have passed since the activity's last accepted
 * click.
 */
package com.image.singleselector;

import android.view.View;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

    /**
     * Share button for one target app. It hands off to shareToApp only when hasTwitter is set;
     * otherwise it shows a toast.
     */
    final class ShowProductionImageActivity$10 implements View.OnClickListener {
        final ShowProductionImageActivity this$0;

        ShowProductionImageActivity$10(ShowProductionImageActivity activity) {
            this.this$0 = activity;
        }

        public final void onClick(View view) {
            // lastTime is a field of the activity that the other share buttons also check, so an
            // accepted click here blocks all of them; after a click at 1000 ms, a tap at 1400 is
            // dropped and one at 1501 goes through.
            if (System.currentTimeMillis() - this.this$0.lastTime > 500L) {
                MobclickAgent.onEvent(this.this$0, "gallery_click_share_para", "twitter");
                if (this.this$0.hasTwitter) {
                    this.this$0.shareToApp("com.twitter.android");
                } else {
                    try {
                        ToastUtil.makeText(this.this$0, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        ;
                    }
                }

                this.this$0.lastTime = System.currentTimeMillis();
            }

        }
    }
