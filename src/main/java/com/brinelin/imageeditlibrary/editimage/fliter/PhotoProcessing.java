package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Image processing of the editor and the beauty editor (skin smoothing, whitening, skin tone).
 * The processing is plain Java, so it runs on every device.
 */
public final class PhotoProcessing {

    private PhotoProcessing() {
    }

    public static boolean isSupported() {
        return true;
    }

    /** YCbCr skin test. */
    public static boolean isSkin(int r, int g, int b) {
        float cb = 128 - 0.1687f * r - 0.3313f * g + 0.5f * b;
        float cr = 128 + 0.5f * r - 0.4187f * g - 0.0813f * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * Edge-preserving smoothing of skin: each skin pixel moves toward the mean of its
     * neighbourhood by level (0..1), less where it differs much from that mean (an edge).
     */
    public static Bitmap smooth(Bitmap source, float level) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int radius = Math.max(2, Math.round(Math.max(w, h) / 100f));
        long[][] sums = new long[3][(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x], i = (y + 1) * (w + 1) + x + 1;
                for (int ch = 0; ch < 3; ch++) {
                    sums[ch][i] = ((c >> (16 - 8 * ch)) & 0xff) + sums[ch][i - 1] + sums[ch][i - w - 1] - sums[ch][i - w - 2];
                }
            }
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - radius), y1 = Math.min(h, y + radius + 1);
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                if (!isSkin(r, g, b)) {
                    out[y * w + x] = c;
                    continue;
                }
                int x0 = Math.max(0, x - radius), x1 = Math.min(w, x + radius + 1);
                int n = (x1 - x0) * (y1 - y0);
                int[] mean = new int[3];
                for (int ch = 0; ch < 3; ch++) {
                    long[] s = sums[ch];
                    mean[ch] = (int) ((s[y1 * (w + 1) + x1] - s[y0 * (w + 1) + x1] - s[y1 * (w + 1) + x0] + s[y0 * (w + 1) + x0]) / n);
                }
                float diff = (Math.abs(mean[0] - r) + Math.abs(mean[1] - g) + Math.abs(mean[2] - b)) / 3f;
                float k = level * Math.max(0, 1 - diff / 40f);
                out[y * w + x] = Color.argb(Color.alpha(c), Math.round(r + (mean[0] - r) * k),
                        Math.round(g + (mean[1] - g) * k), Math.round(b + (mean[2] - b) * k));
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Brightens the picture with a log curve; level 0..1 (0 leaves it as it is). */
    public static Bitmap whiten(Bitmap source, float level) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] curve = new int[256];
        double beta = 1 + level * 4;
        for (int i = 0; i < 256; i++) {
            curve[i] = level <= 0 ? i : (int) Math.round(255 * Math.log(i / 255.0 * (beta - 1) + 1) / Math.log(beta));
        }
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), curve[Color.red(c)], curve[Color.green(c)], curve[Color.blue(c)]);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Skin tone: progress 50 keeps the pixels; above 50 tans skin, below 50 makes it fairer.
     * Pixels that are not skin stay as they are.
     */
    public static void skinTone(int[] original, int[] result, int progress) {
        float d = (progress - 50) / 50f;
        for (int i = 0; i < original.length; i++) {
            int c = original[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            if (d == 0 || !isSkin(r, g, b)) {
                result[i] = c;
            } else if (d > 0) {
                result[i] = Color.argb(Color.alpha(c), Math.round(r * (1 - 0.15f * d)), Math.round(g * (1 - 0.25f * d)), Math.round(b * (1 - 0.35f * d)));
            } else {
                float k = -d * 0.35f;
                result[i] = Color.argb(Color.alpha(c), Math.round(r + (255 - r) * k), Math.round(g + (255 - g) * k * 0.9f), Math.round(b + (255 - b) * k * 0.9f));
            }
        }
    }
}
