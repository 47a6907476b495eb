package com.brinelin.imageeditlibrary.editimage;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.base.common.save.SaveDialogListener;
import com.base.common.save.SaveOption;
import com.base.common.toast.ToastUtil;
import com.base.common.util.QualityUtils;
import com.brinelin.imageeditlibrary.R;

final class EditImageActivity$3 implements SaveDialogListener {
  final EditImageActivity this$0;

 EditImageActivity$3(EditImageActivity editImageActivity) {
  this.this$0 = editImageActivity;
 }

  @Override
  public final void onConfirm(SaveOption saveParams, boolean showing) {
   if (!showing) {
    PreferenceManager.getDefaultSharedPreferences(this.this$0.getApplicationContext()).edit().putBoolean("edit_save_dialog_need_show", false).apply();

    String qulity = QualityUtils.toQualityString(saveParams);

    PreferenceManager.getDefaultSharedPreferences(this.this$0.getApplicationContext()).edit().putString("edit_save_quality_without_show_save_dialog", qulity).apply();
    PreferenceManager.getDefaultSharedPreferences(this.this$0.getApplicationContext()).edit().putString("edit_save_format_without_show_save_dialog", saveParams.format).apply();
   }

   // The chosen params are stored on the activity before the save starts.
   this.this$0.saveParams = saveParams;
   this.this$0.doNullSave();
  }

  @Override
  public final void onError() {
   // Exceptions from the toast are ignored so that reporting the error cannot throw out of this
   // callback.
   try {
    ToastUtil.makeText(this.this$0, R.string.error, Toast.LENGTH_SHORT).show();
   } catch (Exception ignored) {
   }
  }
 }
