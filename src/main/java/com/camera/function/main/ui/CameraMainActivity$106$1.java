/*
 * Click listener for the OK area of the first-open filter tip dialog; clicking it dismisses the
 * dialog passed in at construction.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class CameraMainActivity$106$1 implements View.OnClickListener {
    final CameraMainActivity$106 parent;
    final Dialog dialog;

    CameraMainActivity$106$1(CameraMainActivity$106 parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
