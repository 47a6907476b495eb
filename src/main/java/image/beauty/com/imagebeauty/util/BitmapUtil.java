package image.beauty.com.imagebeauty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.base.common.util.MediaSaver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmap helpers of the beauty editor and the body-shape screen.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Matrix that draws a w x h picture centred and fitted into a view of vw x vh. */
    public static Matrix fitMatrix(int w, int h, int vw, int vh) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, w, h), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /** Bilinear sample of the ARGB pixels px (w x h, row-major) at (x, y), clamped to the edges. */
    public static int sample(int[] px, int w, int h, float x, float y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        int a = px[y0 * w + x0], b = px[y0 * w + x1], c = px[y1 * w + x0], d = px[y1 * w + x1];
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            float top = ((a >> shift) & 0xff) * (1 - fx) + ((b >> shift) & 0xff) * fx;
            float bottom = ((c >> shift) & 0xff) * (1 - fx) + ((d >> shift) & 0xff) * fx;
            out |= (Math.round(top * (1 - fy) + bottom * fy) & 0xff) << shift;
        }
        return out;
    }

    /**
     * Writes the picture as a JPEG into DCIM/Camera of the gallery. Returns the file's path, or
     * null when it could not be written.
     */
    public static String saveToGallery(Context context, Bitmap bitmap) {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return MediaSaver.saveJpg(context, bitmap, name, "Camera");
    }
}
