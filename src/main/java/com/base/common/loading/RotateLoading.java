/*
 * The spin is a self-driven redraw loop: each onDraw paints two arcs, advances the angle and
 * schedules the next frame. start and stop only flip the loading flag and visibility and request a
 * redraw. The loop ends at the first draw after stop, which returns before scheduling another.
 */
package com.base.common.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinner: two arcs that turn while loading. start() shows and runs it, stop() hides it.
 */
public class RotateLoading extends View {
    /**
     * Public, so other code may read or set it directly; onDraw draws nothing while it is false.
     */
    public boolean loading;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        loading = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        loading = false;
        setVisibility(INVISIBLE);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        // Insetting by the stroke width keeps the thick round-capped arcs inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 100, false, paint);
        // Two 100° arcs half a turn apart.
        canvas.drawArc(bounds, angle + 180, 100, false, paint);
        // 10° every 16 ms makes 36 frames, roughly 0.6 s, per full turn; the modulo keeps the
        // angle within 0..350.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
