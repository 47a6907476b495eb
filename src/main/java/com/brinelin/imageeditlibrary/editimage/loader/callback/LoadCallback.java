package com.brinelin.imageeditlibrary.editimage.loader.callback;

/**
 * Callbacks of a load or download, called on the UI thread.
 */
public interface LoadCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
