/*
 * Dismisses the dialog handed to its constructor when clicked; the owning listener is stored
 * alongside it.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel of the delete dialog: closes it.
 */
final class ShowProductionImageActivity$17$1 implements View.OnClickListener {
    final ShowProductionImageActivity$17 listener;
    /**
     * The dialog this click closes, fixed once in the constructor.
     */
    final Dialog dialog;

    ShowProductionImageActivity$17$1(ShowProductionImageActivity$17 listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
