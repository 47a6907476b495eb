package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

/**
 * One text of the collage: drawn in its colour and font, framed while selected. saved is set
 * when the text panel commits it.
 */
public class TextPiece extends View {
    public boolean saved;
    boolean selected;
    private String text = "";
    private String font;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;

    public TextPiece(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        padding = Math.round(8 * density);
        paint.setTextSize(28 * density);
        paint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 4 * density}, 0));
    }

    public void setOnTextTouchListener(TextStickerView.TextTouchListener listener) {
        setOnTouchListener(listener);
    }

    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public int getTextColor() {
        return paint.getColor();
    }

    void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public String getTextFont() {
        return font;
    }

    void setTextFont(String font) {
        this.font = font;
        setTypeface(Typeface.create(font, Typeface.NORMAL));
    }

    void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect r = new Rect();
        paint.getTextBounds(text.isEmpty() ? " " : text, 0, Math.max(1, text.length()), r);
        Paint.FontMetrics fm = paint.getFontMetrics();
        setMeasuredDimension(Math.max(r.width(), padding) + 2 * padding, Math.round(fm.descent - fm.ascent) + 2 * padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text, padding, padding - paint.getFontMetrics().ascent, paint);
        if (selected) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }
}
