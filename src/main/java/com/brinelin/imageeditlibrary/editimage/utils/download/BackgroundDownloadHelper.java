package com.brinelin.imageeditlibrary.editimage.utils.download;

import android.content.Context;
import android.preference.PreferenceManager;

import com.base.common.util.CodeUtils;

import java.io.File;

/**
 * Where the three downloadable background sets (dream, light, graphic) are unpacked, and whether
 * each is there. The zips come from the download server that the "download_server" setting names.
 */
public final class BackgroundDownloadHelper {
    /**
     * Zip addresses of the dream, light and graphic sets, in that order.
     */
    public static String[] downloadUrls = urls();
    /**
     * Preference keys that record a finished download of each set, in the same order.
     */
    public static String[] downloadKeys = {"background_type_one", "background_type_three", "background_type_four"};

    private BackgroundDownloadHelper() {
    }

    private static String[] urls() {
        String server = System.getProperty(CodeUtils.SERVER_SETTING, CodeUtils.DEFAULT_SERVER);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return new String[]{server + "/background/ByTypeOne.zip", server + "/background/ByTypeThree.zip",
                server + "/background/ByTypeFour.zip"};
    }

    /**
     * Reads the download server setting again and makes the sets' folders.
     */
    public static void init(Context context) {
        downloadUrls = urls();
        new File(getTypeOneDir(context)).mkdirs();
        new File(getTypeThreeDir(context)).mkdirs();
        new File(getTypeFourDir(context)).mkdirs();
    }

    public static String getTypeOneDir(Context context) {
        return dir(context, "ByTypeOne");
    }

    public static String getTypeThreeDir(Context context) {
        return dir(context, "ByTypeThree");
    }

    public static String getTypeFourDir(Context context) {
        return dir(context, "ByTypeFour");
    }

    public static boolean isTypeOneDownloaded(Context context) {
        return isDownloaded(context, 0, getTypeOneDir(context));
    }

    public static boolean isTypeThreeDownloaded(Context context) {
        return isDownloaded(context, 1, getTypeThreeDir(context));
    }

    public static boolean isTypeFourDownloaded(Context context) {
        return isDownloaded(context, 2, getTypeFourDir(context));
    }

    private static String dir(Context context, String name) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "background" + File.separator + name;
    }

    private static boolean isDownloaded(Context context, int index, String dir) {
        String[] files = new File(dir).list();
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(downloadKeys[index], false)
                && files != null && files.length > 0;
    }
}
