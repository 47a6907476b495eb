/*
 * Builds the folder paths for local effects, online effects and stickers, each as
 * "OS13Camera/<name>" under an app files directory. Each getter uses the app-specific external
 * files directory when external storage is mounted. It falls back to the internal files directory
 * when storage is not mounted or an exception occurs. The static fields are computed once at class
 * load and always use the internal directory. Every path depends on
 * CameraApplication.getInstance() returning the application.
 */
package com.camera.function.main.effect.resource;

import android.os.Environment;

import com.camera.function.main.ui.CameraApplication;

import java.io.File;

public final class EffectPaths {
    /**
     * Set once at class initialisation and always internal. The installer writes through
     * getLocalEffectDir, which can return the external path instead, so this field and the getter
     * may differ.
     */
    public final static String localEffectDir = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "LocalEffect";
    public final static String onlineEffectDir = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "OnlineEffect";
    public final static String stickerDir = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "Sticker";

    /**
     * With storage mounted, the result is "<external files dir>/OS13Camera/LocalEffect"; otherwise
     * it is "<internal files dir>/OS13Camera/LocalEffect". The value is recomputed on every call,
     * so it follows changes in mount state.
     */
    public static String getLocalEffectDir() {
        try {
            String path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    path = CameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "OS13Camera" + File.separator + "LocalEffect";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "LocalEffect";
                }
            } else {
                path = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "LocalEffect";
            }
            return path;
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "LocalEffect";
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "LocalEffect";
        }
    }
    /**
     * Follows the same external-then-internal scheme for the "OnlineEffect" folder, where
     * unzipFile extracts downloaded packs.
     */
    public static String getOnlineEffectDir() {
        try {
            String path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    path = CameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "OS13Camera" + File.separator + "OnlineEffect";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "OnlineEffect";
                }
            } else {
                path = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "OnlineEffect";
            }
            return path;
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "OnlineEffect";
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "OnlineEffect";
        }
    }

    /**
     * The folder whose subfolders are the user's downloaded ("my") effects: the online effect dir.
     */
    public static String getEffectDir() {
        // Returns exactly the online effect path, so both names always resolve to the same folder.
        return getOnlineEffectDir();
    }

    /**
     * Follows the same external-then-internal scheme for the "Sticker" folder, including the
     * separate fallback for ExceptionInInitializerError.
     */
    public static String getStickerDir() {
        try {
            String path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    path = CameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "OS13Camera" + File.separator + "Sticker";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "Sticker";
                }
            } else {
                path = CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "Sticker";
            }
            return path;
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "Sticker";
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "OS13Camera" + File.separator + "Sticker";
        }
    }
}
