/*
 * Turns touches on an image view into three gestures: a tap, a long press and a vertical-drag
 * zoom. ACTION_DOWN records the start point and schedules longPress for 500 ms later. A move past
 * the touch slop before that switches to zooming and cancels the long press. UP or CANCEL ends
 * whichever gesture is active, with a tap counted only on UP. The zoom value carries over between
 * drags, and the press-state listener hears every down and every lift.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The shutter. A tap is a shot (ShutterListener); holding it starts a long press
 * (OnShutterListener, released on lift); dragging up or down zooms (OnZoomListener, 0..1).
 * OnPressStateListener is told when the finger goes down and up, for the pressed icon.
 */
public class TakePhotoButton extends ImageView {
    public interface ShutterListener {
        void onShutterPressed();
    }

    public interface OnShutterListener {
        void onShutterPress();

        void onShutterRelease();
    }

    public interface OnPressStateListener {
        void onShutterPressedIcon();

        void onShutterReleasedIcon();
    }

    public interface OnZoomListener {
        void onZoomChanged(float zoom);

        void onZoomReleased();
    }

    /**
     * A finger held this long without dragging past the touch slop becomes a long press.
     */
    static final long LONG_PRESS_MS = 500L;
    private ShutterListener shutterListener;
    private OnShutterListener onShutterListener;
    private OnPressStateListener pressStateListener;
    private OnZoomListener zoomListener;
    private float downY;
    /**
     * Kept across gestures, so each drag continues from the zoom level the last one left.
     */
    private float zoom;
    private float zoomAtDown;
    private boolean longPressed;
    private boolean zooming;
    /**
     * longPressed is set before the listener runs, so the later lift goes to onShutterRelease
     * rather than a click.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (onShutterListener != null) {
                onShutterListener.onShutterPress();
            }
        }
    };

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setShutterListener(ShutterListener listener) {
        shutterListener = listener;
    }

    public void setOnShutterListener(OnShutterListener listener) {
        onShutterListener = listener;
    }

    public void setOnPressStateListener(OnPressStateListener listener) {
        pressStateListener = listener;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    @Override
    public boolean performClick() {
        // Returns true whether or not a ShutterListener is set.
        super.performClick();
        if (shutterListener != null) {
            shutterListener.onShutterPressed();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                zoomAtDown = zoom;
                longPressed = false;
                zooming = false;
                if (pressStateListener != null) {
                    pressStateListener.onShutterPressedIcon();
                }
                postDelayed(longPress, LONG_PRESS_MS);
                // Consuming DOWN is what makes the view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved up, since y grows downward, so dragging up
                // zooms in.
                float dy = downY - event.getY();
                // Once the long press has fired, dragging no longer starts a zoom. The two modes
                // exclude each other.
                if (!longPressed && !zooming && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    zooming = true;
                    removeCallbacks(longPress);
                }
                // With a 100 px high button, zoom 0.2 at down and a 250 px drag up, the value is
                // 0.2 + 250/500 = 0.7. The result is clamped to 0..1 and is updated only while a
                // zoom listener is set.
                if (zooming && zoomListener != null) {
                    // Five button heights of drag cover the whole zoom range.
                    zoom = Math.max(0f, Math.min(1f, zoomAtDown + dy / (getHeight() * 5f)));
                    zoomListener.onZoomChanged(zoom);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable keeps a lift before 500 ms from firing a late long
                // press.
                removeCallbacks(longPress);
                if (pressStateListener != null) {
                    pressStateListener.onShutterReleasedIcon();
                }
                if (zooming) {
                    if (zoomListener != null) {
                        zoomListener.onZoomReleased();
                    }
                } else if (longPressed) {
                    if (onShutterListener != null) {
                        onShutterListener.onShutterRelease();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                // Other actions, such as extra pointers, get ImageView's default handling.
                return super.onTouchEvent(event);
        }
    }
}
