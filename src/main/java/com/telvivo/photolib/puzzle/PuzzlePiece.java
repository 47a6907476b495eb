package com.telvivo.photolib.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * One photo of the grid collage: its bitmap, the matrix that places it in its cell, and the
 * rotation and flips that every re-fit applies again.
 */
public class PuzzlePiece {
    Bitmap bitmap;
    BitmapShader shader;
    public final Matrix matrix = new Matrix();
    float rotation;
    boolean flipHorizontal;
    boolean flipVertical;

    PuzzlePiece(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    /**
     * Centre-crops the (rotated, flipped) bitmap into rect, grown by extra px.
     */
    void fill(RectF rect, float extra) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        boolean swap = Math.round(rotation / 90f) % 2 != 0;
        float scale = Math.max((rect.width() + extra) / (swap ? h : w), (rect.height() + extra) / (swap ? w : h));
        matrix.reset();
        matrix.postTranslate(-w / 2f, -h / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        matrix.postTranslate(rect.centerX(), rect.centerY());
    }

    boolean covers(RectF rect) {
        RectF mapped = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(mapped);
        return mapped.left <= rect.left + 0.5f && mapped.top <= rect.top + 0.5f
                && mapped.right >= rect.right - 0.5f && mapped.bottom >= rect.bottom - 0.5f;
    }

    public void release() {
        shader = null;
        bitmap = null;
    }
}
