/*
 * Handles the collage save dialog: a confirm stores the chosen SaveOption on the activity and
 * starts saveCollage, and an error shows a short error toast.
 */
package com.telvivo.photolib.collage;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.base.common.save.SaveDialogListener;
import com.base.common.save.SaveOption;
import com.base.common.toast.ToastUtil;
import com.base.common.util.QualityUtils;
import com.telvivo.photolib.R;

final class PuzzleActivity$11 implements SaveDialogListener {
    final PuzzleActivity activity;

    PuzzleActivity$11(PuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm(SaveOption option, boolean showDialogAgain) {
        // When the user opts out of seeing the dialog again, the show flag is cleared and the
        // option's quality string and format are saved in the default shared preferences, under
        // keys meant for saves that skip the dialog.
        if(!showDialogAgain) {
            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putBoolean("collage_save_dialog_need_show", false).apply();
            String quality = QualityUtils.toQualityString(option);
            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putString("collage_save_quality_without_show_save_dialog", quality).putString("collage_save_format_without_show_save_dialog", option.format).apply();
        }

        // Set before saveCollage is called so the option is in place for that call.
        this.activity.saveOption = option;
        this.activity.saveCollage();
    }

    @Override
    public final void onError() {
        ToastUtil.makeText(this.activity, R.string.error, Toast.LENGTH_SHORT).show();
    }

}
