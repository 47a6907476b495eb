package com.example.blendexposure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Double exposure: the base picture scaled to the screen width, with the layer picture drawn over
 * it in screen blend at mAlpha. The layer is placed at the screen width and then moved by matrix,
 * which one finger drags and two fingers pinch while the view is "changed" (editable) and no
 * picture list is open.
 */
public class ExposureView extends View {

    /** The user's move and zoom of the layer, on top of its fit to the screen width. */
    public Matrix matrix = new Matrix();
    private Bitmap baseBitmap, layerBitmap;
    private int mAlpha = 102;
    private boolean changed;
    private boolean firstShowMore, secondShowMore;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY, lastSpan;

    public ExposureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same pictures as the first entries of the two lists.
        baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scenery_1);
        layerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_1);
    }

    public ExposureView(Context context, Bitmap base, Bitmap layer) {
        super(context);
        baseBitmap = base;
        layerBitmap = layer;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setIsFirstShowMore(boolean showMore) {
        firstShowMore = showMore;
    }

    public void setIsSecondShowMore(boolean showMore) {
        secondShowMore = showMore;
    }

    /** The background (base) picture. */
    public void setDstBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
        invalidate();
    }

    /** The foreground (layer) picture. */
    public void setSrcBitmap(Bitmap bitmap) {
        layerBitmap = bitmap;
        invalidate();
    }

    public void setmAlpha(int alpha) {
        mAlpha = alpha;
        invalidate();
    }

    /** Scales uniformly so that the width is the screen width. */
    public Bitmap scaleToWidth(Bitmap bitmap) {
        float scale = getResources().getDisplayMetrics().widthPixels / (float) bitmap.getWidth();
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * At the size of the base scaled to the screen width: 0 gives the layer alone, as placed and
     * fully opaque; 1 gives the double exposure, the layer blended over the base.
     */
    public Bitmap renderBlend(int which) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = Math.round(baseBitmap.getHeight() * width / (float) baseBitmap.getWidth());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (which == 0) {
            canvas.drawBitmap(layerBitmap, layerMatrix(width), paint);
        } else {
            drawBlend(canvas, width);
        }
        return result;
    }

    private Matrix layerMatrix(int width) {
        float scale = width / (float) layerBitmap.getWidth();
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postConcat(matrix);
        return m;
    }

    private void drawBlend(Canvas canvas, int width) {
        float scale = width / (float) baseBitmap.getWidth();
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        canvas.drawBitmap(baseBitmap, m, paint);
        // Screen: 1 - (1 - base)(1 - layer), mixed with the base by mAlpha.
        Paint blend = new Paint(paint);
        blend.setAlpha(mAlpha);
        blend.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        canvas.drawBitmap(layerBitmap, layerMatrix(width), blend);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBlend(canvas, getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a list is open the touch goes on to the screen, whose tap closes the lists.
        if (!changed || firstShowMore || secondShowMore) {
            return false;
        }
        // The centre of the fingers still down (a lifting finger is left out) and, for two, their
        // distance.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0, y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        float span = lifted < 0 && count > 1
                ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (span > 0 && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
