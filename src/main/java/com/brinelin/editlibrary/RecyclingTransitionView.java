/*
 * Draws a white 270-degree arc stroked inside the view's bounds and turns it while running.
 * startTransition posts a Runnable that advances the start angle by 12 degrees, redraws and
 * reposts itself every 16 ms; stopTransition clears the flag and removes the pending post. onDraw
 * reads the shared angle on each frame.
 */
package com.brinelin.editlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A looping "busy" arc, turned while a transition runs.
 */
public class RecyclingTransitionView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private float angle;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Wraps at 360, so 348 + 12 gives 0 instead of growing without end; a full turn is
                // 30 ticks, about 480 ms at 16 ms each.
                angle = (angle + 12f) % 360f;
                invalidate();
                postDelayed(this, 16L);
            }
        }
    };

    public RecyclingTransitionView(Context context) {
        this(context, null);
    }

    public RecyclingTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void startTransition() {
        // The guard keeps a second start from posting a second tick chain, which would double the
        // speed.
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stopTransition() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270f, false, paint);
    }
}
