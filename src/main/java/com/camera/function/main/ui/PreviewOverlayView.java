package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The preview overlay, over the preview and in its coordinates: the camera screen's
 * FocusOverlayRenderer draws the focus ring (with the shoot-on-focus icon), the centred focus
 * animation and the face rectangles on it. It draws again every frame while the camera runs.
 */
public class PreviewOverlayView extends View {
    public PreviewOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getContext() instanceof CameraMainActivity)) {
            return;
        }
        CameraMainActivity activity = (CameraMainActivity) getContext();
        if (activity.focusOverlay == null || activity.glController.cameraDevice == null) {
            return;
        }
        activity.focusOverlay.drawFocusRing(canvas);
        activity.focusOverlay.drawFocusAnimation(canvas);
        activity.focusOverlay.drawFaceRects(canvas);
        postInvalidateOnAnimation();
    }
}
