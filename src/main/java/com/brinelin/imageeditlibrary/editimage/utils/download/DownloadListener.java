package com.brinelin.imageeditlibrary.editimage.utils.download;

/**
 * Callbacks of ZipDownloader, called on the UI thread.
 */
public interface DownloadListener {
    void onStart();

    void onSuccess();

    void onFailure();
}
