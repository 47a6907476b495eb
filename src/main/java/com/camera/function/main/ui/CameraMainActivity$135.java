/*
 * Click listener that closes the dialog passed to its constructor; the click does nothing but call
 * dismiss on that dialog.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class CameraMainActivity$135
        implements View.OnClickListener {
    final CameraMainActivity activity;
    final Dialog dialog;

    CameraMainActivity$135(CameraMainActivity cameramainactivity, Dialog dialog1) {
        activity = cameramainactivity;
        dialog = dialog1;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
