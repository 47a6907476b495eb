package com.brinelin.imageeditlibrary.editimage;

import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.R;

/**
 * 对比listener<br>
 * 按下时显示原图, 抬起时恢复
 */
 final class EditImageActivity$10 implements View.OnTouchListener {
  final EditImageActivity this$0;

 EditImageActivity$10(EditImageActivity editImageActivity) {
  this.this$0 = editImageActivity;
 }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
   switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
     // 更换成原图
     if (this.this$0.currentMode != 2&&this.this$0.currentMode !=9&&this.this$0.currentMode !=11&&this.this$0.currentMode !=12&&this.this$0.currentMode !=13) {
      if (this.this$0.currentMode == 5) {
       // overlayView can be null, so it is checked before being hidden.
       if (this.this$0.overlayFragment.overlayView != null) {
        this.this$0.overlayFragment.overlayView.setVisibility(android.view.View.GONE);
       }

       this.this$0.compareImageView.setImageResource(R.drawable.ic_edit_compare_pressed);

       break;
      }

      if (this.this$0.currentMode == 7) {
       this.this$0.compareFragment.showOriginal();

       this.this$0.compareImageView.setImageResource(R.drawable.ic_edit_compare_pressed);

       break;
      }

      if (this.this$0.currentMode == 6) {
       this.this$0.previewView.setIsNeedToShowOriginal(true);
      }
      break;
     }
     this.this$0.originalImageView.setVisibility(View.VISIBLE);
     this.this$0.compareImageView.setImageResource(R.drawable.ic_edit_compare_pressed);
     break;
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
     // Each branch must mirror its ACTION_DOWN branch, otherwise a view hidden on press stays
     // hidden.
     if (this.this$0.currentMode != 2&&this.this$0.currentMode !=9&&this.this$0.currentMode !=11&&this.this$0.currentMode !=12&&this.this$0.currentMode != 13) {
      if (this.this$0.currentMode == 5) {
       if (this.this$0.overlayFragment.overlayView != null) {
        this.this$0.overlayFragment.overlayView.setVisibility(android.view.View.VISIBLE);
       }

       this.this$0.compareImageView.setImageResource(R.drawable.ic_edit_compare);

       break;
      }

      if (this.this$0.currentMode == 7) {
       this.this$0.compareFragment.showCurrent();

       this.this$0.compareImageView.setImageResource(R.drawable.ic_edit_compare);

       break;
      }

      if (this.this$0.currentMode == 6) {
       this.this$0.previewView.setIsNeedToShowOriginal(false);
      }
      break;
     }
     this.this$0.originalImageView.setVisibility(View.GONE);
     this.this$0.compareImageView.setImageResource(R.drawable.ic_edit_compare);
     break;
   }

   return true;
  }
 }
