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

import image.beauty.com.imagebeauty.menu.BigEyesFragment;
import image.beauty.com.imagebeauty.util.BitmapUtil;

/**
 * Shows the picture of the big-eyes tool and enlarges it locally around given centres.
 */
public class BigEyesView extends View {

    public Bitmap bitmap, originalBitmap;
    public int bitmapWidth, bitmapHeight;
    /** Applied enlargements, each {centre x, centre y, radius, strength} in picture pixels. */
    public ArrayList<float[]> editRecords = new ArrayList<>();
    public boolean showOriginal;
    private boolean auto;
    private BigEyesFragment.BigEyesTouchListener listener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BigEyesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBigEyesTouchListener(BigEyesFragment.BigEyesTouchListener listener) {
        this.listener = listener;
    }

    /** Auto: the tool enlarges both eyes from the face points; manual: a tap enlarges there. */
    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isAuto() {
        return auto;
    }

    /** Redraws bitmap from originalBitmap with every record applied. */
    public void render() {
        int w = originalBitmap.getWidth(), h = originalBitmap.getHeight();
        int[] src = new int[w * h];
        originalBitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] out = src.clone();
        for (float[] r : editRecords) {
            magnify(src, out, w, h, r[0], r[1], r[2], r[3]);
            System.arraycopy(out, 0, src, 0, src.length);
        }
        bitmap = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        invalidate();
    }

    /** Inside radius R of (cx, cy) a pixel shows the source nearer to the centre; no change at R. */
    static void magnify(int[] src, int[] out, int w, int h, float cx, float cy, float radius, float strength) {
        int x0 = Math.max(0, (int) (cx - radius)), x1 = Math.min(w - 1, (int) (cx + radius));
        int y0 = Math.max(0, (int) (cy - radius)), y1 = Math.min(h - 1, (int) (cy + radius));
        float r2 = radius * radius;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dx = x - cx, dy = y - cy, d2 = dx * dx + dy * dy;
                if (d2 < r2) {
                    float k = 1 - strength * (1 - d2 / r2);
                    out[y * w + x] = BitmapUtil.sample(src, w, h, cx + dx * k, cy + dy * k);
                }
            }
        }
    }

    /** Maps a point of this view to picture pixels. */
    public float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        BitmapUtil.fitMatrix(bitmapWidth, bitmapHeight, getWidth(), getHeight()).invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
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
        if (!auto && listener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] p = toBitmap(event.getX(), event.getY());
            listener.onTouch(p[0], p[1]);
        }
        return bitmap != null;
    }
}
