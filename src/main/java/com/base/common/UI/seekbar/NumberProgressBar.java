/*
 * Draws a horizontal line split at the progress point, with the percentage text sitting right
 * after the filled part. setProgress clamps and redraws. onMeasure sizes the height to one line of
 * text plus padding. onDraw reserves the text's width out of the bar so the label never runs past
 * the right edge.
 */
package com.base.common.UI.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress bar (0-100) with the percentage written at the end of the filled part.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0xFF, 0x6F, 0x3C));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.rgb(0xFF, 0x6F, 0x3C));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ascent is negative, so descent minus ascent is the full text height.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        // The width is taken as offered; resolveSize lets an exact or at-most height from the
        // parent win over the text height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The bar spans the content width minus the label's width. Example: a 300 px view with no
        // padding and a 30 px wide "50%" gives a span of 270; the filled part ends at 135, the
        // text covers 135 to 165 and the grey part runs 165 to 300.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reachedEnd = left + width * progress / MAX;
        float centerY = getHeight() / 2f;
        // At 0 no filled line is drawn, leaving just the label at the left edge.
        if (progress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        }
        // Subtracting half of descent plus ascent centres the text vertically on the line.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // At 100 the filled part reaches the end of the span, so no grey part is left to draw.
        if (reachedEnd < left + width) {
            canvas.drawLine(reachedEnd + textWidth, centerY, left + width + textWidth, centerY, unreachedPaint);
        }
    }
}
