/*
 * A draggable image button that calls its OnTriggerListener on a tap. Each touch sequence starts
 * with ACTION_DOWN, which records where the finger sits relative to the current offset.
 * ACTION_MOVE turns the sequence into a drag once the finger passes the touch slop. ACTION_UP
 * fires performClick, and through it the listener, only if no drag happened.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A second shutter that floats over the preview: it can be dragged anywhere, and a tap on it
 * tells its OnTriggerListener.
 */
public class CoolFloatingCameraButton extends ImageView {
    public interface OnTriggerListener {
        void onTrigger();
    }

    private OnTriggerListener listener;
    private float downX;
    private float downY;
    private boolean dragging;

    public CoolFloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onTrigger();
        }
        // Reports the click as handled even when no listener is set.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger's raw position minus the current translation. If translation
                // is 100 and the finger is at 300, downX is 200, so a move to 310 gives a
                // translation of 110 and the button does not jump.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float tx = event.getRawX() - downX, ty = event.getRawY() - downY;
                // The slop is measured between the would-be translation and the current one. Once
                // a drag starts it continues until the next ACTION_DOWN, even for small moves.
                if (dragging || Math.hypot(tx - getTranslationX(), ty - getTranslationY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    setTranslationX(tx);
                    setTranslationY(ty);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that ever went past the slop never counts as a tap.
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                // Every other action, cancel included, is consumed without changing the drag
                // state.
                return true;
        }
    }
}
