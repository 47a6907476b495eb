/*
 * Dialog button listener that calls resetSelection on the activity and then dismisses the dialog
 * it was built with.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class CameraMainActivity$108 implements View.OnClickListener {
    final CameraMainActivity activity;
    final Dialog dialog;

    CameraMainActivity$108(CameraMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.resetSelection();
        dialog.dismiss();
    }
}
