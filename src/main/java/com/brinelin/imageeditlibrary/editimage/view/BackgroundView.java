/*
 * Paints the background tool's preview in two layers on each draw. First the whole view is covered
 * by the fill colour or by the fill picture, centre-cropped. Then the photo is drawn over it with
 * its top-left corner at (rectLeft, rectTop). Callers set the public fields and the fill setters,
 * then call refresh() to repaint.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background tool's canvas: the fill (a colour, or a picture cropped to cover the view)
 * drawn over the whole view, and the photo (sourceBitmap) drawn on top at imageRect.
 */
public class BackgroundView extends View {
    public RectF imageRect;
    public float rectLeft, rectTop, rectRight, rectBottom;
    public Bitmap sourceBitmap;
    public int sourceWidth, sourceHeight;
    public Bitmap fillBitmap;

    private String fillBitmapType;
    /**
     * Starts true, with opaque white, so an untouched view paints plain white.
     */
    private boolean isFillColor = true;
    private int fillColor = 0xFFFFFFFF;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect fillSrc = new Rect();
    private final Rect fillDst = new Rect();

    public BackgroundView(Context context) {
        this(context, null);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * "type_one" dream, "type_two" colour, "type_three" light, "type_four" graphic.
     */
    public void setFillBitmapType(String type) {
        this.fillBitmapType = type;
    }

    public void setIsFillColor(boolean isFillColor) {
        this.isFillColor = isFillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setFillBitmap(Bitmap bitmap) {
        this.fillBitmap = bitmap;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The colour is also the fallback when a picture fill is chosen but no usable bitmap is
        // set, so a missing or recycled fill never reaches drawBitmap.
        if (isFillColor || fillBitmap == null || fillBitmap.isRecycled()) {
            canvas.drawColor(fillColor);
        } else {
            // centre crop of the fill picture to the view
            int bw = fillBitmap.getWidth();
            int bh = fillBitmap.getHeight();
            // Compares aspect ratios by cross-multiplying as longs, so the products cannot
            // overflow int. Example: a 2000x1000 picture on a 1000x1000 view is wider, so cw =
            // 1000*1000/1000 = 1000 and the source is columns 500..1500 at full height.
            if ((long) bw * h > (long) bh * w) {
                int cw = (int) ((long) bh * w / h);
                fillSrc.set((bw - cw) / 2, 0, (bw + cw) / 2, bh);
            } else {
                int ch = (int) ((long) bw * h / w);
                fillSrc.set(0, (bh - ch) / 2, bw, (bh + ch) / 2);
            }
            fillDst.set(0, 0, w, h);
            canvas.drawBitmap(fillBitmap, fillSrc, fillDst, paint);
        }
        // The photo is skipped until imageRect is set, and it is drawn at its own pixel size
        // without scaling.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && imageRect != null) {
            canvas.drawBitmap(sourceBitmap, rectLeft, rectTop, paint);
        }
    }
}
