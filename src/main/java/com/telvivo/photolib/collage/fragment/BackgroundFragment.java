/*
 * Adapts the image-edit library's background panel to the collage screen by turning each choice
 * into a local broadcast. Each broadcast carries a list position and either a color int or a fill
 * file path. enterBackgroundMode() sets mode 4, grows the pager to 100 dp and, after a delay, asks
 * for the current background to be saved. resetEditState() asks for that background to be
 * restored, returns the pager to 70 dp and signals a return to the main panel. The apply methods
 * reset one list to position 0 with a default value.
 */
package com.telvivo.photolib.collage.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class BackgroundFragment extends com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment {

  public static BackgroundFragment updateBackgroundView() {
    BackgroundFragment fragment = new BackgroundFragment();
    return fragment;
  }

  @Override
  public final void enterBackgroundMode() {
    if (activity != null) {
      // Mode 4 marks background editing, and the undo button is hidden while it lasts.
      activity.currentMode = 4;
      activity.undoImageView.setVisibility(View.GONE);

      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.viewPager.getLayoutParams();
      params.width = -1;
      params.height = com.blankj.utilcode.util.SizeUtils.dp2px(100.0F);
      activity.viewPager.setLayoutParams(params);

      Window window = activity.getWindow();
      View decor = window.getDecorView();
      // After 200 ms receivers are asked to save the current background, then the color layout
      // is clicked. activity is checked again because onDestroyView() may clear it during the delay.
      decor.postDelayed(new Runnable() {
        @Override
        public final void run() {
          if (activity != null) {
            Intent intent = new Intent("receiver_background_save_bg");
            android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
          }
          // Clicking the color layout opens the color list as the starting view, and it runs even
          // if activity was cleared during the delay.
          bgColorLayout.performClick();
        }
      }, 200l);
    }
  }

  @Override
  public final void resetEditState() {
    // The restore request is sent before the back-to-main signal, so the saved background is asked
    // for before the panel closes.
    Intent intent = new Intent("receiver_background_restore_bg");
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.viewPager.getLayoutParams();
    params.width = -1;
    params.height = com.blankj.utilcode.util.SizeUtils.dp2px(70.0F);
    activity.viewPager.setLayoutParams(params);

    Intent intent2 = new Intent("receiver_back_to_main");
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent2);
  }

  @Override
  public final void applyDreamType() {
    // Selects the first entry and sends a fill with an empty file path at position 0. The light
    // and graphic methods below do the same for their own lists.
    dreamAdapter.selectedPosition = 0;
    dreamAdapter.notifyDataSetChanged();
    Intent intent = new Intent("receiver_background_set_fill");
    intent.putExtra("position", 0);
    intent.putExtra("filePath", "");
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
  }

  @Override
  public final void applyColorType() {
    colorAdapter.selectedPosition = 0;
    colorAdapter.notifyDataSetChanged();
    Intent intent = new Intent("receiver_background_set_color");
    intent.putExtra("position", 0);
    // The color default is white at position 0.
    intent.putExtra("bgColor", Color.parseColor("#ffffff"));
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
  }

  @Override
  public final void applyLightType() {
    lightAdapter.selectedPosition = 0;
    lightAdapter.notifyDataSetChanged();

    Intent intent = new Intent("receiver_background_set_fill");
    intent.putExtra("position", 0);
    intent.putExtra("filePath", "");
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
  }

  @Override
  public final void applyGraphicType() {
    graphicAdapter.selectedPosition = 0;
    graphicAdapter.notifyDataSetChanged();

    Intent intent = new Intent("receiver_background_set_fill");
    intent.putExtra("position", 0);
    intent.putExtra("filePath", "");
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
  }

  @Override
  public final void onImageSelected(int pos, String filePath) {
    Intent intent = new Intent("receiver_background_set_fill");
    intent.putExtra("position", pos);
    intent.putExtra("filePath", filePath);
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    super.scrollToPosition(pos);
  }

  @Override
  public final void onColorSelected(int pos, String color) {
    Intent intent = new Intent("receiver_background_set_color");
    intent.putExtra("position", pos);
    // The list supplies the color without its '#'. For example, "ff0000" becomes "#ff0000" before
    // parsing, and a string Color.parseColor cannot read throws IllegalArgumentException.
    String bgColor = "#".concat(String.valueOf(color));
    intent.putExtra("bgColor", Color.parseColor(bgColor));
    android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    super.scrollToPosition(pos);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Cleared so the delayed Runnable skips its broadcast after onDestroyView().
    activity = null;
  }
}
