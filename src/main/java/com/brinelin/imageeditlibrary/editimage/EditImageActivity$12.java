package com.brinelin.imageeditlibrary.editimage;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.helper.ResultHelper;
import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecks;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

 final class EditImageActivity$12 implements View.OnClickListener {
  final EditImageActivity this$0;
  final Dialog val$dlg;

  EditImageActivity$12(EditImageActivity editImageActivity, Dialog dialog) {
   this.this$0 = editImageActivity;
   this.val$dlg = dialog;
  }

  @Override
  public final void onClick(View v) {
   val$dlg.dismiss();

   if (PackageChecks.isAdSupported(this$0.getPackageName())) {
    // The interval is stored as a string, and an ad is tried on about one click in N. For example,
    // "3" gives nextInt(3) == 0 with a 1-in-3 chance, and "1" means every click. A non-numeric
    // value throws NumberFormatException, and 0 or less makes nextInt throw.
    int ad_probability = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this$0).getString("fb_show_interval_times", "1"));

    if (this$0.random.nextInt(ad_probability) == 0) {
     if (!PreferenceManager.getDefaultSharedPreferences(this$0).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this$0).getBoolean("is_prime_month", false)) {
      // Slots are tried in the order cy1, cy2, cy3, and the first loaded one is shown.
      if (AdManager.getInstance(this$0.getApplicationContext()).isLoaded("cy1")) {
       AdDisplayHelper.showAd(this$0, "cy1", "edit");

       MobclickAgent.onEvent(this$0, "ad_edit_show");
       MobclickAgent.onEvent(this$0, "ad_edit_show_para", "have");
       MobclickAgent.onEvent(this$0, "ad_show_para", "have");
      } else if (AdManager.getInstance(this$0.getApplicationContext()).isLoaded("cy2")) {
       AdDisplayHelper.showAd(this$0, "cy2", "edit");

       MobclickAgent.onEvent(this$0, "ad_edit_show");
       MobclickAgent.onEvent(this$0, "ad_edit_show_para", "have");
       MobclickAgent.onEvent(this$0, "ad_show_para", "have");
      } else if (AdManager.getInstance(this$0.getApplicationContext()).isLoaded("cy3")) {
       AdDisplayHelper.showAd(this$0, "cy3", "edit");

       MobclickAgent.onEvent(this$0, "ad_edit_show");
       MobclickAgent.onEvent(this$0, "ad_edit_show_para", "have");
       MobclickAgent.onEvent(this$0, "ad_show_para", "have");
      } else {
       // When no slot is loaded, all three are requested again. The seconds since the last such
       // failure are reported, with anything over 30 sent as 31.
       MobclickAgent.onEvent(this$0, "ad_edit_show_para", "no");
       MobclickAgent.onEvent(this$0, "ad_show_para", "no");
       AdManager.getInstance(this$0.getApplicationContext()).load(this$0, "cy1");
       AdManager.getInstance(this$0.getApplicationContext()).load(this$0, "cy2");
       AdManager.getInstance(this$0.getApplicationContext()).load(this$0, "cy3");

       // On the first failure this defaults to now, so the first report is 0.
       long time = PreferenceManager.getDefaultSharedPreferences(this$0).getLong("ad_request_edit_time", System.currentTimeMillis());

       long time_gone;

       if (((System.currentTimeMillis() - time) / 1000) > 30) {
        time_gone = 31;
       } else {
        time_gone = (System.currentTimeMillis() - time) / 1000;
       }

       MobclickAgent.onEvent(this$0, "ad_edit_showfail_request_time", String.valueOf(time_gone));
       // Stores this failure time for the next report.
       PreferenceManager.getDefaultSharedPreferences(this$0).edit().putLong("ad_request_edit_time", System.currentTimeMillis()).apply();
      }

      ResultHelper.showResult(this$0, this$0.outputPath);

      return;
     }

     ResultHelper.showResult(this$0, this$0.outputPath);

     return;
    }

    ResultHelper.showResult(this$0, this$0.outputPath);

    return;
   }

   ResultHelper.showResult(this$0, this$0.outputPath);
  }
 }
