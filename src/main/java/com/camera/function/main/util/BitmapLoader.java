package com.camera.function.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.camera.function.main.camera.SaveCallback;

import java.io.FileOutputStream;
import java.io.InputStream;

public final class BitmapLoader {
    private BitmapLoader() {
    }

    /** Decodes a picture from the app's assets; null when it is missing or not a picture. */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG to path on a worker thread; then the callback gets null, or the
     * error, on the main thread.
     */
    public static void saveAsync(final Bitmap bitmap, final String path, final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final Exception error = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(error);
                    }
                });
            }
        }).start();
    }
}
