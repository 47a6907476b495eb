/*
 * Fetches a zip with OkGo into destDir under zipName, unpacks it into that same folder, and
 * deletes the zip whether the unpacking worked or not. The download counts as a success only when
 * a file arrived and ZipUtils returned a list of unpacked files; only then is the preference key
 * set to true. onStart runs on the calling thread before the request starts, and onSuccess or
 * onFailure is posted to the main looper.
 */
package com.brinelin.imageeditlibrary.editimage.utils.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.ZipUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Downloads a zip into destDir, unpacks it there and deletes it. On success the preference key is
 * set, which marks the set as downloaded. The listener hears about it on the UI thread.
 */
public final class ZipDownloader {

    private ZipDownloader() {
    }

    public static void download(final Context context, String url, final String destDir, final String zipName,
                                final String key, final DownloadListener listener, Activity activity) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The folder is made before the request so the callback has a place to write the zip.
        new File(destDir).mkdirs();
        listener.onStart();
        OkGo.<File>get(url).execute(new FileCallback(destDir, zipName) {
            @Override
            public void onSuccess(Response<File> response) {
                File zip = response.body();
                boolean ok;
                try {
                    // A null result from unzipFile or any exception counts as a failure.
                    ok = zip != null && ZipUtils.unzipFile(zip.getAbsolutePath(), destDir) != null;
                } catch (Exception e) {
                    ok = false;
                }
                if (zip != null) {
                    // Removing the zip leaves only unpacked files, which BackgroundDownloadHelper
                    // counts together with the key.
                    zip.delete();
                }
                if (ok) {
                    // apply saves the flag asynchronously; the listener may run before it reaches
                    // disk.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).apply();
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onError(Response<File> response) {
                // Deletes any partly written zip so it is not mistaken for unpacked content.
                new File(destDir, zipName).delete();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure();
                    }
                });
            }
        });
    }
}
