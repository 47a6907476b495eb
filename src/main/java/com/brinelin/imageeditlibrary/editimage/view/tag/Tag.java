/*
 * Holds a label's text and the left end of its baseline. It draws the label as white text on a
 * translucent black rounded box with 8 pixels of padding, and adds a white rectangle while the
 * label is selected.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One text label placed on a TagStickerView. Its border shows while it is selected.
 */
public class Tag {
    final String text;
    float x, y;
    private boolean needDrawBorder = true;
    final RectF bounds = new RectF();

    Tag(String text, float x, float y) {
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public void setNeedDrawBorder(boolean needDrawBorder) {
        this.needDrawBorder = needDrawBorder;
    }

    void draw(Canvas canvas, Paint textPaint, Paint borderPaint) {
        float w = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // bounds is recomputed on every draw and TagStickerView uses it for hit tests, so it stays
        // empty until the tag is first drawn.
        bounds.set(x - 8f, y + fm.ascent - 8f, x + w + 8f, y + fm.descent + 8f);
        // The border paint is shared, so its style and colour are set again before each use.
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(0x99000000);
        canvas.drawRoundRect(bounds, 12f, 12f, borderPaint);
        canvas.drawText(text, x, y, textPaint);
        if (needDrawBorder) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            canvas.drawRect(bounds, borderPaint);
        }
    }
}
