package com.camera.function.main.glessential;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that shows the camera preview. Work "queued on the GL thread" runs in order on the
 * main thread's queue. When the preview, filling the view's height, is wider than the view, the
 * offset listener is told how far to shift its container left so that it stays centred.
 */
public class GLRootView extends FrameLayout {
    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private GLRender renderer;
    private OffsetListener offsetListener;
    private int previewWidth;
    private int previewHeight;
    private int offset;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(GLRender renderer) {
        this.renderer = renderer;
    }

    public void setOffsetListener(OffsetListener listener) {
        offsetListener = listener;
    }

    /** Runs the task after every task queued before it. */
    public void queueEvent(Runnable task) {
        glHandler.post(task);
    }

    /** The frame the preview shows now. */
    public Bitmap captureFrame() {
        return renderer.captureFrame();
    }

    /** The camera's preview size (landscape, as the camera gives it). */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        updateOffset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() { // once the layout pass has ended, so the listener's new layout applies
            @Override
            public void run() {
                updateOffset();
            }
        });
    }

    private void updateOffset() {
        if (previewWidth == 0 || getHeight() == 0) {
            return;
        }
        // The portrait preview is previewHeight wide and previewWidth high.
        int shownWidth = getHeight() * previewHeight / previewWidth;
        // Against the width the preview's container has without the offset (its parent's), which
        // the offset's margin widens.
        int width = ((View) getParent().getParent()).getWidth();
        int newOffset = Math.max(0, (shownWidth - width) / 2);
        if (newOffset != offset) {
            offset = newOffset;
            if (offsetListener != null) {
                offsetListener.onOffsetChanged(offset);
            }
        }
    }
}
