/*
 * Draws a template at thumbnail size. Each polygon is mapped onto the full view square, shows its
 * thumb through a clip when one is set at that index, and can then be outlined; an outer frame can
 * be drawn last. Thumbs are indexed like the template's shapes, and setCollageLayoutModel clears
 * them, so thumbs must be supplied after the model.
 */
package com.telvivo.photolib.FreePath;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePath.model.ShapeModel;
import com.telvivo.photolib.FreePath.utils.FloatPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnail of a shape template: the polygons (with thumbs when given) and their outlines.
 */
public class SquareThumbFreePathView extends View {
    private CollageLayoutModel model;
    /**
     * May hold nulls as gaps; a null or missing entry leaves that polygon without a picture.
     */
    private final List<Bitmap> thumbs = new ArrayList<>();
    private boolean needDrawPathBorder;
    private boolean needDrawOuterBorder;
    private boolean needDrawWhiteBorder;
    private float strokeWidth = 2f;
    private int borderColor = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SquareThumbFreePathView(Context context) {
        super(context);
    }

    public SquareThumbFreePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This setter, setNeedDrawOuterBorder and setBorderStrokeWidth do not invalidate, so their
     * values show at the next redraw.
     */
    public void setNeedDrawPathBorder(boolean need) {
        needDrawPathBorder = need;
    }

    public void setNeedDrawOuterBorder(boolean need) {
        needDrawOuterBorder = need;
    }

    public void setNeedDrawWhiteBorder(boolean need) {
        needDrawWhiteBorder = need;
        invalidate();
    }

    public void setBorderStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setCollageLayoutModel(CollageLayoutModel model) {
        this.model = model;
        thumbs.clear();
        invalidate();
    }

    public void addThumb(Bitmap bitmap, int index) {
        while (thumbs.size() <= index) thumbs.add(null);
        thumbs.set(index, bitmap);
        invalidate();
    }

    public void setThumbs(List<Bitmap> bitmaps) {
        thumbs.clear();
        thumbs.addAll(bitmaps);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller measured side so the view is square within the space the parent
        // allowed.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (model == null) return;
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        // Reset on every draw because the outer frame below may triple the stroke, and the polygon
        // outlines must use the plain width.
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < model.shapes.size(); i++) {
            ShapeModel shape = model.shapes.get(i);
            Path path = new Path();
            for (int j = 0; j < shape.points.size(); j++) {
                // No margin is applied, so the fractions map straight onto the whole view and
                // shared edges meet.
                FloatPoint p = shape.points.get(j).toPoint(rect);
                if (j == 0) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            path.close();
            Bitmap thumb = i < thumbs.size() ? thumbs.get(i) : null;
            if (thumb != null) {
                // save/restore confines the clip to this polygon; without it, later polygons would
                // be clipped by earlier ones.
                canvas.save();
                canvas.clipPath(path);
                // The whole thumb is stretched to the full square, and the clip shows only the
                // polygon's part of it.
                canvas.drawBitmap(thumb, null, rect, null);
                canvas.restore();
            }
            if (needDrawPathBorder) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(borderColor);
                canvas.drawPath(path, paint);
            }
        }
        if (needDrawOuterBorder || needDrawWhiteBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            // With the white-border flag the stroke is three times strokeWidth; the colour is
            // borderColor in both cases.
            paint.setStrokeWidth(needDrawWhiteBorder ? strokeWidth * 3f : strokeWidth);
            canvas.drawRect(rect, paint);
        }
    }
}
