/*
 * Debounced click handler that broadcasts the local "show_prime_view" intent, logs an analytics
 * event with the parameter "previewpage", and stamps the shared lastShowTime so clicks within 500
 * ms of the last action are ignored.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final  class ImageProductionActivity$20 implements View.OnClickListener {
 final  ImageProductionActivity activity;
 ImageProductionActivity$20(ImageProductionActivity activity) {
  this.activity = activity;
 }
 @Override
 public final void onClick(View view) {
  if (System.currentTimeMillis() - activity.lastShowTime > 500L) {
   Intent intent = new Intent("show_prime_view");
   LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
   MobclickAgent.onEvent(activity, "prime_entrance_para", "previewpage");
   activity.lastShowTime = System.currentTimeMillis();
  }
 }
}
