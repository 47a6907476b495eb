package com.base.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.common.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state, and the static flags and small helpers that the screens share: whether a
 * picture was saved, the EXIF rotation of a picture, the installed apps that take a share, and
 * the face-detection and touch flags. With a network the pictures go to DCIM/Camera, without one
 * to the app's own DCIM folder.
 */
public final class NetworkUtils {
    public static boolean hasSaved;
    public static boolean hasSavedImage;
    public static boolean needRefresh;
    public static boolean disableIntercept;
    public static volatile boolean faceDetectFinished;
    public static List<AppInfo> installedApps = new ArrayList<>();
    public static List<AppInfo> installedShareApps = new ArrayList<>();

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** The same check for callers without a Context: it asks through the running application. */
    public static boolean isConnected() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app != null && isNetworkAvailable(app);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAvailable() {
        return isConnected();
    }

    public static boolean useCameraFolder() {
        return isConnected();
    }

    public static boolean isCameraBuild() {
        return isConnected();
    }

    /** The rotation in degrees that the picture's EXIF orientation asks for. */
    public static int readPictureDegree(Context context, String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getRotation(Context context, String path) {
        return readPictureDegree(context, path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The installed apps that can receive a shared picture or video (ACTION_SEND). */
    public static List<AppInfo> getInstalledShareApps(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("*/*");
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(send, 0)) {
            AppInfo app = new AppInfo();
            app.packageName = info.activityInfo.packageName;
            app.appName = String.valueOf(info.loadLabel(pm));
            apps.add(app);
        }
        return apps;
    }

    public static List<AppInfo> getInstalledApps(Context context) {
        return getInstalledShareApps(context);
    }

    public static List<AppInfo> loadInstalledApps(Context context) {
        return getInstalledShareApps(context);
    }
}
