package com.camera.function.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One sticker on the StickerView: its picture, centre and turn.
 */
public class StickerItem {
    final Bitmap bitmap;
    float centerX;
    float centerY;
    float rotation;

    public StickerItem(Bitmap bitmap, float centerX, float centerY) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /** Turns the sticker about its centre (the screen counter-rotates with the device). */
    public void rotateBy(int degrees) {
        rotation = (rotation + degrees) % 360;
    }

    boolean contains(float x, float y) {
        float r = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        return Math.abs(x - centerX) <= r && Math.abs(y - centerY) <= r;
    }

    void draw(Canvas canvas, Paint paint) {
        Matrix m = new Matrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(rotation);
        m.postTranslate(centerX, centerY);
        canvas.drawBitmap(bitmap, m, paint);
    }
}
