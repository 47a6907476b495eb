package com.brinelin.imageeditlibrary.editimage;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * 对比listener<br>
 * 按下时显示原图, 抬起时恢复
 */
 final class EditImageActivity$7 implements View.OnTouchListener {
  final EditImageActivity this$0;

 EditImageActivity$7(EditImageActivity editImageActivity) {
  this.this$0 = editImageActivity;
 }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
   switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
     if ((this.this$0.mainImageView != null) && (this.this$0.originalBitmap != null)) {
      // 更换成原图
      this.this$0.mainImageView.setImageBitmap(Bitmap.createBitmap(this.this$0.originalBitmap));
     }

     if (this.this$0.compareFragment != null) {
      this.this$0.compareFragment.showOriginal();
     }
     break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
     if ((this.this$0.mainImageView != null) && (this.this$0.mainBitmap != null)) {
      this.this$0.mainImageView.setImageBitmap(this.this$0.mainBitmap);
     }
     if (this.this$0.compareFragment != null) {
      this.this$0.compareFragment.showCurrent();
     }
     break;
   }

   return true;
  }
 }
