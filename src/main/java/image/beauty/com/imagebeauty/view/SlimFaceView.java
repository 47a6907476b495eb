package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import image.beauty.com.imagebeauty.util.BitmapUtil;

/**
 * Shows the picture of the slim-face tool and pushes parts of it (a local translate warp).
 * In manual mode a finger drag pushes the picture from where it went down to where it came up.
 */
public class SlimFaceView extends View {

    public Bitmap bitmap;
    public int bitmapWidth, bitmapHeight;
    /** Applied pushes, each {from x, from y, to x, to y, radius} in picture pixels. */
    public ArrayList<float[]> editRecords = new ArrayList<>();
    public boolean showOriginal;
    public boolean auto;
    /** Radius of a manual push, in picture pixels. */
    public float radius;
    private int[] originalPixels;
    private Bitmap originalBitmap;
    private float downX, downY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SlimFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        editRecords = new ArrayList<>();
        originalPixels = null;
        originalBitmap = null;
        showOriginal = false;
    }

    /** Keeps the untouched pixels of the picture that the pushes start from. */
    public void prepare(Bitmap bitmap) {
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        originalPixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(originalPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        radius = Math.max(bitmapWidth, bitmapHeight) / 6f;
    }

    /** Redraws bitmap from the original pixels with every record applied. */
    public void render() {
        int w = bitmapWidth, h = bitmapHeight;
        int[] src = originalPixels.clone();
        int[] out = src.clone();
        for (float[] r : editRecords) {
            push(src, out, w, h, r[0], r[1], r[2] - r[0], r[3] - r[1], r[4]);
            System.arraycopy(out, 0, src, 0, src.length);
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        invalidate();
    }

    /** Moves the content at (cx, cy) by (mx, my), fading out smoothly at radius R. */
    static void push(int[] src, int[] out, int w, int h, float cx, float cy, float mx, float my, float radius) {
        int x0 = Math.max(0, (int) (cx - radius)), x1 = Math.min(w - 1, (int) (cx + radius));
        int y0 = Math.max(0, (int) (cy - radius)), y1 = Math.min(h - 1, (int) (cy + radius));
        float r2 = radius * radius, m2 = mx * mx + my * my;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dx = x - cx, dy = y - cy, d2 = dx * dx + dy * dy;
                if (d2 < r2) {
                    float e = (r2 - d2) / (r2 - d2 + m2);
                    e *= e;
                    out[y * w + x] = BitmapUtil.sample(src, w, h, x - e * mx, y - e * my);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = showOriginal ? originalBitmap : bitmap;
        if (shown != null && !shown.isRecycled()) {
            canvas.drawBitmap(shown, BitmapUtil.fitMatrix(bitmapWidth, bitmapHeight, getWidth(), getHeight()), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (auto || originalPixels == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        BitmapUtil.fitMatrix(bitmapWidth, bitmapHeight, getWidth(), getHeight()).invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = p[0];
            downY = p[1];
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            editRecords.add(new float[]{downX, downY, p[0], p[1], radius});
            render();
        }
        return true;
    }
}
