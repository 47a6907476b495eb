// Part of the small working replacement for OkGo 3 (com.lzy.okgo.request.GetRequest): downloads
// its URL with HttpURLConnection on a worker thread into the FileCallback's file, and reports
// progress, success and error on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetRequest<T> {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object tag;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public void execute(final FileCallback callback) {
        OkGo.getInstance().started(this);
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                download(callback);
            }
        });
    }

    private void download(final FileCallback callback) {
        final File file = callback.getFile();
        try {
            // HttpURLConnection does not follow a redirect between http and https, which the
            // OkHttp client under OkGo does by default.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            // Both timeouts are fixed at 15 seconds here, while OkGo's own client defaults to 60
            // seconds and lets callers change them.
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = c.getContentLengthLong();
            file.getParentFile().mkdirs();
            long current = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postProgress(callback, current, total);
                    }
                }
            }
            // The last report always has currentSize == totalSize.
            postProgress(callback, current, current);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new Response<>(file, null));
                }
            });
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new Response<>(file.exists() ? file : null, e));
                }
            });
        } finally {
            OkGo.getInstance().finished(this);
        }
    }

    private void postProgress(final FileCallback callback, long current, long total) {
        final Progress progress = new Progress();
        progress.currentSize = current;
        progress.totalSize = total;
        post(new Runnable() {
            @Override
            public void run() {
                callback.downloadProgress(progress);
            }
        });
    }

    private void post(final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    report.run();
                }
            }
        });
    }
}
