/*
 * Contract for a renderer fed raw camera frames with size, rotation and mirroring, run with start,
 * stop, mode and release, plus a point hit test.
 */
package com.camera.function.main.effect;

import android.graphics.PointF;

import com.camera.function.main.constant.Rotation;

public interface FrameRenderer {
    void start();

    void setMode(int mode);

    void stop();

    void release();

    void onFrame(int width, int height, Rotation rotation, boolean flipped, byte[] data);

    int hitTest(PointF[][] points, int count, int width, int height);

    public interface Callback {
        void onComplete();
    }
}
