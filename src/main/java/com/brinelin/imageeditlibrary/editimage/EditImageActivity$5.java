package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

 final class EditImageActivity$5 implements View.OnClickListener {
  final EditImageActivity this$0;

 EditImageActivity$5(EditImageActivity editImageActivity) {
  this.this$0 = editImageActivity;
 }

  @Override
  public final void onClick(View v) {
   // 展示高级会员
   LocalBroadcastManager.getInstance(this$0).sendBroadcast(new Intent("show_prime_view"));

   MobclickAgent.onEvent(this$0, "prime_entrance_para", "editpage");
   MobclickAgent.onEvent(this$0, "topbar_edit_click_prime");
  }
 }
