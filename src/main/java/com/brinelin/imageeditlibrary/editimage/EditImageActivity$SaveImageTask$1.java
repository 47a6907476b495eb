package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.toast.ToastUtil;
import com.base.common.util.GalleryUtils;
import com.base.common.utils.NetworkUtils;
import com.brinelin.imageeditlibrary.R;
import com.umeng.analytics.MobclickAgent;

 final class EditImageActivity$SaveImageTask$1 implements Runnable {
  final Boolean val$isSaved;
  final com.brinelin.imageeditlibrary.editimage.EditImageActivity.SaveImageTask this$1;

  EditImageActivity$SaveImageTask$1(com.brinelin.imageeditlibrary.editimage.EditImageActivity.SaveImageTask task, Boolean boolean1) {
   this.this$1 = task;
   this.val$isSaved = boolean1;
  }

  @Override
  public final void run() {
   if (val$isSaved) {
    EditImageActivity activity = this.this$1.activity;

    MobclickAgent.onEvent(activity, "edit_click_save");

        /*弹出分享界面*/
    Intent intent = new Intent(activity, ShareActivity.class);

    intent.putExtra("enter_from_camera", activity.enterFromCamera);
    intent.putExtra("extra_output", this$1.activity.outputPath);
    // 提示图库更新
    GalleryUtils.notifyGallery(activity.getApplicationContext(), activity.outputPath);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);

    try {
     // tempBitmap is recycled only when it is a separate, live bitmap. Recycling it while it is
     // mainBitmap would break the image still on screen.
     if (this.this$1.activity.tempBitmap != this.this$1.activity.mainBitmap && (this.this$1.activity.tempBitmap != null && !this.this$1.activity.tempBitmap.isRecycled())) {
      this.this$1.activity.tempBitmap.recycle();
      this.this$1.activity.tempBitmap = null;
     }
    } catch (Exception ignored) {
    }
    NetworkUtils.hasSavedImage = true;
   } else {
    this.this$1.activity.tempBitmap = null;
    try {
     ToastUtil.makeText(this.this$1.activity, R.string.error, Toast.LENGTH_SHORT).show();
    } catch (Exception ignored) {
    }
   }

   // Both outcomes clear saveParams and close the progress dialog, so the next save starts from
   // fresh parameters.
   this.this$1.activity.saveParams = null;
   this.this$1.dialog.dismiss();
  }
 }
