/*
 * When the sticker view reports it is hidden, sets it to GONE so it takes no layout space and
 * clears the sticker adapter.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.sticker.StickerView;

final class CameraMainActivity$2
        implements StickerView.OnHideListener {
    final CameraMainActivity activity;

    CameraMainActivity$2(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    public final void onHide() {
        activity.stickerView.setVisibility(View.GONE);
        activity.stickerAdapter.clear();
    }
}
