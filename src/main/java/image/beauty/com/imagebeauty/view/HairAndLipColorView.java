/*
 * Paints a brush mask over a picture and shows a tinted copy of the picture only where the mask is
 * painted. Touch points are mapped from view to picture coordinates through the inverse of the fit
 * matrix, so strokes live at picture resolution and the brush width scales with the fit. The
 * tinted copy covers the whole picture and is rebuilt only when coloredDirty is set by a colour,
 * strength, teeth or picture change. setBitmap must run before touches matter or getResultBitmap
 * is called, because source and mask start null.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import image.beauty.com.imagebeauty.util.BitmapUtil;

/**
 * Brush colouring of hair, lips and teeth: the finger paints a mask over the picture, and the
 * picture shows tinted (or, for teeth, whitened) where the mask is painted.
 */
public class HairAndLipColorView extends View {

    /**
     * onFingerTouch is called once per finger down, before the first dot of that stroke is
     * painted.
     */
    public interface HairAndLipColorListener {
        void onFingerTouch();
    }

    /** 1 paints the colour, 2 erases it. */
    public int paintMode = 1;
    /** Colour of the tint (its RGB part). */
    public int paintColor;

    private HairAndLipColorListener listener;
    /**
     * mask has the picture's size, and its alpha marks the coloured areas; colored is the tinted
     * copy of the whole source.
     */
    private Bitmap source, colored, mask;
    private Canvas maskCanvas;
    private int type;
    private int colorAlpha = 255;
    /**
     * coloredDirty forces updateColored to rebuild colored; touching keeps the brush circle drawn
     * until the finger lifts.
     */
    private boolean teethWhite, needShowOriginal, coloredDirty, touching;
    /**
     * paintWidth is in view pixels and is converted to picture pixels on each finger down; radius
     * stays in view pixels.
     */
    private int paintWidth = 15, radius = 7;
    /**
     * lastX and lastY are in picture pixels and start the next stroke segment; touchX and touchY
     * are in view pixels for the circle.
     */
    private float lastX, lastY, touchX, touchY;
    /**
     * matrix maps picture to view and is rebuilt on every draw and touch, so it follows size
     * changes; inverse maps touches back.
     */
    private final Matrix matrix = new Matrix(), inverse = new Matrix();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * With SRC_IN, colored is kept only where the layer already has alpha, which is where the mask
     * is painted.
     */
    private final Paint inPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public HairAndLipColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setStyle(Paint.Style.STROKE);
        // Round caps let the single point drawn on finger down show as a dot, and round joins keep
        // segments gapless.
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setStrokeWidth(2);
        inPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resetPaint();
    }

    public void setOnFingerTouchListener(HairAndLipColorListener listener) {
        this.listener = listener;
    }

    public void setNeedShowOriginal(boolean needShowOriginal) {
        this.needShowOriginal = needShowOriginal;
    }

    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    /** Radius of the brush circle shown under the finger. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** Back to the colour brush. */
    public void resetPaint() {
        paintMode = 1;
        // The erase mode is set again from paintMode on every finger down, so this only matters
        // until the next stroke.
        maskPaint.setXfermode(null);
        maskPaint.setColor(Color.WHITE);
    }

    /** Strength of the colour, 0..255. */
    public void setAlpha(int alpha) {
        // No invalidate here, so the new strength shows at the next redraw.
        colorAlpha = alpha;
        coloredDirty = true;
    }

    /** type 1 hair, 2 lips, 3 teeth. keepMask keeps the strokes when the size did not change. */
    public void setBitmap(int type, Bitmap bitmap, boolean keepMask) {
        this.type = type;
        // sameSize is false on the first call, so a mask is always created then.
        boolean sameSize = source != null && mask != null && source.getWidth() == bitmap.getWidth() && source.getHeight() == bitmap.getHeight();
        source = bitmap;
        // Strokes are in picture pixels, so they are reused only for a picture of equal size; a
        // 400x300 picture followed by a 200x150 one gets a blank mask.
        if (!keepMask || !sameSize) {
            mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(mask);
        }
        coloredDirty = true;
        // The new picture may have a different size, so layout runs again.
        requestLayout();
        invalidate();
    }

    public void setTempPaintColor(int color) {
        // Forces full opacity, e.g. 0x00FF0000 becomes 0xFFFF0000, so the brush circle is never
        // invisible.
        tempPaint.setColor(0xFF000000 | color);
    }

    public void setColorPaintColor(int color) {
        paintColor = color;
        coloredDirty = true;
        invalidate();
    }

    public void setIsTeethWhite(boolean teethWhite) {
        this.teethWhite = teethWhite;
        coloredDirty = true;
        invalidate();
    }

    public void clear() {
        if (maskCanvas != null) {
            // CLEAR empties the mask but keeps its size, so later strokes still line up with the
            // picture.
            maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        needShowOriginal = false;
        teethWhite = false;
        invalidate();
    }

    /** The picture with the painted areas coloured, at the picture's size. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The identity matrix draws at picture size, with no view fit.
        drawResult(new Canvas(result), new Matrix());
        return result;
    }

    private void drawResult(Canvas canvas, Matrix m) {
        canvas.drawBitmap(source, m, bitmapPaint);
        // Showing the original skips the overlay but keeps the mask, so the strokes come back when
        // this is turned off.
        if (needShowOriginal) {
            return;
        }
        updateColored();
        // The layer isolates the mask from the source below; without it SRC_IN would see the
        // opaque source and tint the whole picture.
        int count = canvas.saveLayer(null, null);
        canvas.drawBitmap(mask, m, bitmapPaint);
        canvas.drawBitmap(colored, m, inPaint);
        canvas.restoreToCount(count);
    }

    /** The whole picture tinted with paintColor at colorAlpha; teeth are whitened instead. */
    private void updateColored() {
        // Colored is rebuilt only when the cache is missing or stale.
        if (!coloredDirty && colored != null) {
            return;
        }
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int cr = Color.red(paintColor), cg = Color.green(paintColor), cb = Color.blue(paintColor);
        float a = colorAlpha / 255f;
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]);
            // Luma with the BT.601 weights, 0..255, drives both tint modes.
            float lum = 0.299f * r + 0.587f * g + 0.114f * b;
            float tr, tg, tb;
            if (teethWhite || type == 3) {
                // Lifts brightness halfway to white, then tints: lum 100 gives 177.5, and with
                // white paint each channel becomes 177.5.
                float white = lum + (255 - lum) * 0.5f;
                tr = white * cr / 255f;
                tg = white * cg / 255f;
                tb = white * cb / 255f;
            } else {
                // Mid-grey lum 128 gives exactly the paint colour; with cr 200, lum 192 gives 300,
                // clamped to 255, and lum 64 gives 100.
                tr = Math.min(255, cr * lum / 128f);
                tg = Math.min(255, cg * lum / 128f);
                tb = Math.min(255, cb * lum / 128f);
            }
            // Linear blend by strength: r 100, target 200 and alpha 128 (a about 0.5) give about
            // 150; alpha 0 keeps the source.
            px[i] = Color.argb(255, Math.round(r + (tr - r) * a), Math.round(g + (tg - g) * a), Math.round(b + (tb - b) * a));
        }
        colored = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        coloredDirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) {
            return;
        }
        // Rebuilt on each draw because the view size can change between frames.
        matrix.set(BitmapUtil.fitMatrix(source.getWidth(), source.getHeight(), getWidth(), getHeight()));
        matrix.invert(inverse);
        drawResult(canvas, matrix);
        if (touching) {
            // The circle is drawn in view pixels after the result, so it never reaches the mask or
            // the saved bitmap.
            canvas.drawCircle(touchX, touchY, radius, tempPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            // Returning false declines the gesture while there is no picture.
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        matrix.set(BitmapUtil.fitMatrix(source.getWidth(), source.getHeight(), getWidth(), getHeight()));
        matrix.invert(inverse);
        // After mapping, p holds picture pixels, the space of the mask.
        inverse.mapPoints(p);
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onFingerTouch();
                }
                touching = true;
                // inverse.mapRadius(1) is picture pixels per view pixel: with a fit scale of 0.5
                // it gives 2, so width 15 becomes 30 on the mask and looks 15 on screen.
                maskPaint.setStrokeWidth(paintWidth * inverse.mapRadius(1f));
                // CLEAR makes the stroke erase mask pixels; null draws the white brush.
                maskPaint.setXfermode(paintMode == 2 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                maskCanvas.drawPoint(p[0], p[1], maskPaint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move joins the previous mapped point to this one, so fast moves leave no
                // gaps.
                maskCanvas.drawLine(lastX, lastY, p[0], p[1], maskPaint);
                break;
            default:
                // Up, cancel and any other action hide the circle and draw nothing.
                touching = false;
                break;
        }
        // Stored after every event so the next move starts from here.
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }
}
