package com.melvozo.squarephoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square editor's canvas, square or of the chosen ratio: the photo fitted inside, over a
 * background that is a blur of the photo, a solid colour, a vertical gradient or a texture tile.
 */
public class SquareLayoutView extends View {
    private static final int BLUR = 0, COLOR = 1, GRADIENT = 2, TEXTURE = 3;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap photo;
    private Bitmap blurred;
    private Bitmap texture;
    private int mode = BLUR;
    private int blurRadius;
    private int fillColor;
    private int[] gradientColors;
    /** Width over height. */
    private float ratio = 1f;

    public SquareLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        blurred = null;
        invalidate();
    }

    /** Shows the blur background, blurred by radius (0 to 24) pixels of the photo. */
    public void setBlurRadius(int radius) {
        mode = BLUR;
        blurRadius = radius;
        blurred = null;
        invalidate();
    }

    public void setFillColor(int color) {
        mode = COLOR;
        fillColor = color;
        invalidate();
    }

    /** A gradient from the top colour to the bottom colour. */
    public void setGradient(int[] colors) {
        mode = GRADIENT;
        gradientColors = colors;
        invalidate();
    }

    public void setTexture(Bitmap tile) {
        mode = TEXTURE;
        texture = tile;
        invalidate();
    }

    public void setRatio(float widthOverHeight) {
        ratio = widthOverHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest rectangle of the ratio that fits the space given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas, getWidth(), getHeight());
    }

    /** The canvas drawn into a new bitmap of the given size. */
    public Bitmap render(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(result), width, height);
        return result;
    }

    private void drawContent(Canvas canvas, int width, int height) {
        if (photo == null) {
            return;
        }
        if (mode == BLUR) {
            if (blurred == null) {
                blurred = blur(photo, blurRadius);
            }
            canvas.drawBitmap(blurred, null, place(blurred, width, height, true), paint);
        } else if (mode == COLOR) {
            canvas.drawColor(fillColor);
        } else {
            paint.setShader(mode == GRADIENT
                    ? new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP)
                    : new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
        }
        canvas.drawBitmap(photo, null, place(photo, width, height, false), paint);
    }

    /** The bitmap scaled to cover (or to fit inside) width x height, centred. */
    private static RectF place(Bitmap bitmap, int width, int height, boolean cover) {
        float scaleX = width / (float) bitmap.getWidth();
        float scaleY = height / (float) bitmap.getHeight();
        float scale = cover ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    /** Three passes of a box blur of the radius, along the rows then down the columns. */
    private static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each pixel of each line becomes the mean of the radius pixels either side of it (the edge
     * pixel repeats past the ends). A line has length pixels step apart; lines start lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step,
                                int lineStep) {
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = 0xFF000000 | (r / size) << 16 | (g / size) << 8 | b / size;
                int add = in[start + Math.min(i + radius + 1, length - 1) * step];
                int drop = in[start + Math.max(i - radius, 0) * step];
                r += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                b += (add & 0xFF) - (drop & 0xFF);
            }
        }
    }
}
