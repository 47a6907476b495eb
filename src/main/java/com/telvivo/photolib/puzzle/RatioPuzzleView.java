/*
 * Draws the grid of a PuzzleView as a square preview whose line width and colour callers set
 * directly, and can add a frame in the line colour; it consumes no touches.
 */
package com.telvivo.photolib.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Square thumbnail of a grid layout: lines in the border colour, a thick frame when selected.
 * It takes no touches, so a tap reaches the list item.
 */
public class RatioPuzzleView extends PuzzleView {
    private boolean needDrawWhiteBorder;

    public RatioPuzzleView(Context context) {
        super(context);
    }

    public RatioPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderWidth(float width) {
        lineWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setNeedDrawWhiteBorder(boolean need) {
        needDrawWhiteBorder = need;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square by the smaller measured side: a measure of 300 by 200 becomes 200 by 200.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDrawWhiteBorder) {
            linePaint.setColor(lineColor);
            // The frame uses three times the current line width and is drawn after super.onDraw,
            // so it lies over the grid lines.
            linePaint.setStrokeWidth(lineWidth * 3f);
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
