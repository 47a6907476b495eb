package com.telvivo.photolib.FreePuzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A free-floating print of the free collage. bounds is the unrotated print in view pixels (its
 * centre is the pivot); matrix maps the bitmap into the view with the rotation and flips.
 */
public class FreePuzzlePiece {
    Bitmap bitmap;
    public final RectF bounds = new RectF();
    public final Matrix matrix = new Matrix();
    public float rotation;
    public boolean needHorizontalFlip;
    public boolean needVerticalFlip;
    boolean selected;

    FreePuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Fits the bitmap into a box of size w x h around (cx, cy), then applies rotation and flips.
     */
    void place(float cx, float cy, float w, float h) {
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
        bounds.set(cx - bw / 2f, cy - bh / 2f, cx + bw / 2f, cy + bh / 2f);
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.left, bounds.top);
        matrix.postScale(needHorizontalFlip ? -1f : 1f, needVerticalFlip ? -1f : 1f, bounds.centerX(), bounds.centerY());
        matrix.postRotate(rotation, bounds.centerX(), bounds.centerY());
    }

    void translate(float dx, float dy) {
        bounds.offset(dx, dy);
        matrix.postTranslate(dx, dy);
    }

    void scale(float s) {
        float cx = bounds.centerX(), cy = bounds.centerY();
        bounds.set(cx - bounds.width() * s / 2f, cy - bounds.height() * s / 2f, cx + bounds.width() * s / 2f, cy + bounds.height() * s / 2f);
        matrix.postScale(s, s, cx, cy);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    public void rotate(float degrees) {
        rotation = (rotation + degrees) % 360f;
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void release() {
        bitmap = null;
    }
}
