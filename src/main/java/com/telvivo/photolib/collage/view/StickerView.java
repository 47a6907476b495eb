package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Image stickers over the collage. A new sticker sits in the middle at a third of the width and
 * is selected; drag moves the touched sticker, two fingers scale it, a tap on the selected
 * sticker's top-right corner removes it.
 */
public class StickerView extends View {
    final List<Bitmap> bitmaps = new ArrayList<>();
    final List<Matrix> matrices = new ArrayList<>();
    private int selected = -1;
    private int handling = -1;
    private float lastX, lastY, lastDistance;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
    }

    public void addBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float scale = getWidth() / 3f / bitmap.getWidth();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        bitmaps.add(bitmap);
        matrices.add(matrix);
        selected = bitmaps.size() - 1;
        invalidate();
    }

    public int getStickerCount() {
        return bitmaps.size();
    }

    /**
     * Drops the stickers added after the first count.
     */
    public void keepFirst(int count) {
        while (bitmaps.size() > count) {
            bitmaps.remove(bitmaps.size() - 1);
            matrices.remove(matrices.size() - 1);
        }
        selected = -1;
        invalidate();
    }

    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    private RectF boundsOf(int i) {
        RectF r = new RectF(0, 0, bitmaps.get(i).getWidth(), bitmaps.get(i).getHeight());
        matrices.get(i).mapRect(r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), matrices.get(i), null);
            if (i == selected) {
                canvas.drawRect(boundsOf(i), framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handling = -1;
                if (selected >= 0) {
                    RectF r = boundsOf(selected);
                    if (Math.hypot(x - r.right, y - r.top) < 24f * getResources().getDisplayMetrics().density) {
                        bitmaps.remove(selected);
                        matrices.remove(selected);
                        selected = -1;
                        invalidate();
                        return true;
                    }
                }
                for (int i = bitmaps.size() - 1; i >= 0 && handling < 0; i--) {
                    if (boundsOf(i).contains(x, y)) handling = i;
                }
                selected = handling;
                lastX = x;
                lastY = y;
                invalidate();
                return handling >= 0;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handling < 0) return true;
                if (event.getPointerCount() >= 2) {
                    float d = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    RectF r = boundsOf(handling);
                    if (lastDistance > 0) matrices.get(handling).postScale(d / lastDistance, d / lastDistance, r.centerX(), r.centerY());
                    lastDistance = d;
                } else {
                    matrices.get(handling).postTranslate(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return true;
        }
    }
}
