package com.camera.function.main.util;

import android.content.Context;
import android.os.Environment;

import com.base.common.util.PackageChecks;
import com.base.common.utils.NetworkUtils;

import java.io.File;

/**
 * The camera's helper for a screen (the settings screen makes one for itself): where photos are
 * written, and the guards that the camera screen's controls ask first (true: the control does
 * nothing).
 */
public class CameraHelper {
    final Context context;

    public CameraHelper(Context context) {
        this.context = context;
    }

    /** The folder under DCIM that photos go to: Camera, or iCamera. */
    public String getFolderName() {
        return NetworkUtils.useCameraFolder() ? "Camera" : "iCamera";
    }

    /** DCIM/&lt;folder&gt;/name; the folder is made. */
    public File getOutputFile(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getFolderName());
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * The flavour gates: they answer from the package name through the same PackageChecks test
     * as ParamNameFormatter's, so the feature is withheld in the flavours that test names.
     */
    public static boolean isRestricted(Context context) {
        return PackageChecks.isRestricted(context.getPackageName());
    }

    public static boolean isQuickClick(Context context) {
        return PackageChecks.isRestricted(context.getPackageName());
    }

    /** A repeated tap on the control with this id, too soon after the last one. */
    public static boolean isInvalid(int id) {
        return ClickGuard.isRapidClick(id);
    }
}
