/*
 * Handles a tap that acts only while collageSaving is true: it slides bottomRight and
 * proModeHideShowLayout back up, hides the focus indicator and clears the flag.
 */
package com.camera.function.main.ui;

import android.view.View;

final class CameraMainActivity$80 implements View.OnClickListener {
    final CameraMainActivity this$0;

    CameraMainActivity$80(final CameraMainActivity camera) {
        this.this$0 = camera;
    }

    @Override
    public final void onClick(final View view) {
        final float height = this.this$0.bottomRight.getHeight();
        if (this.this$0.collageSaving) {
            // translationYBy is relative, so with a bottomRight height of 80 pixels both views
            // move up 80 pixels over 200 ms and fade to full opacity. Clearing collageSaving keeps
            // a second tap from moving them again.
            this.this$0.bottomRight.animate().translationYBy(-height).alpha(1.0f).setDuration(200L).start();
            this.this$0.proModeHideShowLayout.animate().translationYBy(-height).alpha(1.0f).setDuration(200L).start();
            this.this$0.focusIndicator.setVisibility(View.GONE);
            this.this$0.collageSaving = false;
        }
    }
}
