/*
 * Decodes an image file into a Bitmap scaled down to roughly a requested size. decodeSampled first
 * reads only the image bounds, then passes them to calculateSampleSize to pick a power-of-two
 * divisor. It then decodes the pixels with that divisor in RGB_565. On Android 10 and later the
 * file is opened through the ContentResolver by a Uri from MediaSaver, otherwise by its path, and
 * a failure in either branch yields null.
 */
package com.melvozo.squarephoto.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.base.common.util.MediaSaver;

import java.io.FileDescriptor;

/**
 * 位图解码器
 */
public final class BitmapDecoder {
    /**
     * 计算采样倍数
     * 采样属性：返回位图的时候不是返回原始尺寸，而是根据你的输入而缩小位图
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           int maxWidth, int maxHeight) {
        final int myHeight = options.outHeight;
        final int myWidth = options.outWidth;

        int inSampleSize = 1;
        // An image within both limits keeps sample size 1. If only one side exceeds its limit, the
        // loop below can still stop at 1.
        if (myHeight > maxHeight || myWidth > maxWidth) {
            // 取2的幂次作为采样倍数
            final int halfHeight = myHeight / 2;
            final int halfWidth = myWidth / 2;

            // Doubles while both halved sides, divided by the sample, still reach their limits, so
            // each side of the result stays at or above its limit. Example: 4000x3000 with limits
            // 1000x1000 gives halves of 2000x1500. At 1 both pass, so the sample becomes 2; at 2
            // the height gives 750, below 1000, so the loop stops and decoding yields 2000x1500.
            while ((halfHeight / inSampleSize) >= maxHeight
                    && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** 根据图片数据流位图按一定尺寸采样 */
    public static Bitmap decodeSampled(Context context, String imagePath,
                                       int maxWidth, int maxHeight) {
        BitmapFactory.Options options;
        // Android 10 分区存储：先访问Uri获得可用的ContentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 打开并解码
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                options = new BitmapFactory.Options();
                // 设置仅仅解码位图大小和高度，而不解码该位图像素
                options.inJustDecodeBounds = true;
                // Throws if the Uri cannot be opened; the catch below then leaves the method
                // returning null.
                parcelFileDescriptor =
                        context.getApplicationContext().getContentResolver().openFileDescriptor(
                                MediaSaver.getUriFromPath(context, imagePath), "r");
                if (parcelFileDescriptor != null
                        && parcelFileDescriptor.getFileDescriptor() != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    // 计算位图取样值
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
                    // RGB_565 stores two bytes per pixel and has no alpha channel.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // 真实解码位图像素
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                }
            } catch (Exception ignored) {
            } finally {
                // Runs after the return above as well, so the descriptor is closed on success and
                // on failure.
                try {
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                } catch (Exception ignored) { }
            }
            // 错误返回null
            return null;
        } else {
            // 使用路径直接打开
            options = new BitmapFactory.Options();
            // 设置仅仅解码位图大小和高度，而不解码该位图像素
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
            // outHeight.
            BitmapFactory.decodeFile(imagePath, options);
            // 计算位图取样值
            options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // 真实解码位图像素
            options.inJustDecodeBounds = false;
            // Returns null when the file cannot be decoded.
            return BitmapFactory.decodeFile(imagePath, options);
        }
    }
}
