// Part of the small working replacement for OkGo 3 (com.lzy.okgo.callback.FileCallback): names the
// file a download is written to and receives its reports on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public abstract class FileCallback {

    private final File file;

    public FileCallback(String destFileDir, String destFileName) {
        this.file = new File(destFileDir, destFileName);
    }

    public File getFile() {
        return file;
    }

    public void downloadProgress(Progress progress) {
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }
}
