package com.camera.function.main.camera;

/**
 * Told when a picture has been written: null on success, else what went wrong.
 */
public interface SaveCallback {
    void onComplete(Exception error);
}
