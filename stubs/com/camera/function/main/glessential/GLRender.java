// Stand-in for the camera's OpenGL renderer (the camera texture drawn through the filter chain,
// beauty, vignette and colour temperature; frames read back on the GL thread; recording through
// the encoders). Nothing is drawn: it keeps the chosen filter, effect, beauty and colour values,
// keeps the camera's last preview frame (NV21), and makes the captured picture from what the
// camera hands it: its JPEG, or else that preview frame. A downloaded group's filter is kept as
// its file.
package com.camera.function.main.glessential;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.camera.function.main.filter.gpu.GpuFilter;
import com.camera.function.main.filter.helper.FilterFactory;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.recorder.EncoderGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GLRender implements Camera.PreviewCallback {
    /** The filter chain: setFilter(filter, index) replaces one of its filters. */
    public static class FilterGroup {
        final List<GpuFilter> filters;

        FilterGroup(List<GpuFilter> filters) {
            this.filters = filters;
        }

        public void setFilter(GpuFilter filter, int index) {
            filters.set(index, filter);
        }
    }

    /** The path of the last photo written (on API 29+ its place in the gallery). */
    public static String outputPath;

    public boolean frontFacing;
    /** The exposure is locked. */
    public boolean isLocked;
    public final GLRootView glView;
    public CameraEngine engine;
    public EncoderGroup mediaEncoder;
    public final List<GpuFilter> filterList = new ArrayList<>();
    public final FilterGroup filterGroup = new FilterGroup(filterList);
    public final GpuFilter vignetteItem = FilterFactory.getFilter(FilterType.VIGNETTE_FILTER);
    public float vignetteValue;
    public FilterType filterType = FilterType.ORIGINAL;
    /** The file (a colour lookup image) of a downloaded group's filter, drawn in place of filterType. */
    public String filterFile;
    public float colorTemperature;
    public String effect;
    /** Skin, tone, facelift and big-eyes levels. */
    public final float[] beautyLevels = new float[4];
    /** Degrees the frames turn to stand as the preview shows them. */
    public int frameRotation;

    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public GLRender(GLRootView glView) {
        this.glView = glView;
        filterList.add(FilterFactory.getFilter(filterType));
    }

    public void setPreviewSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        frame = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
    }

    /** Readies the frame read-back; nothing to do without GL. */
    public void prepareFrame() {
    }

    public void prepareCapture() {
    }

    /** The last preview frame, upright; black before the first frame. */
    public Bitmap captureFrame() {
        Bitmap bitmap;
        if (frame != null && frame.length >= frameWidth * frameHeight * 3 / 2) {
            bitmap = Bitmap.createBitmap(nv21ToArgb(frame, frameWidth, frameHeight), frameWidth, frameHeight,
                    Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(Math.max(1, frameWidth), Math.max(1, frameHeight), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff000000);
        }
        if (frameRotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(frameRotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A quarter-size copy, for the thumbnail and the blurred mask of a switch. */
    public Bitmap processBitmap(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4), Math.max(1, bitmap.getHeight() / 4), true);
    }

    /** The effects are drawn by GL on a device; the frame is given back as it is. */
    public Bitmap applyEffects(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * The picture to save: the camera's JPEG, or when it handed none, the last preview frame as
     * a JPEG. IOException when there is neither.
     */
    public byte[] pictureJpeg(byte[] cameraJpeg) throws IOException {
        if (cameraJpeg != null && cameraJpeg.length > 0) {
            return cameraJpeg;
        }
        if (frame == null) {
            throw new IOException("the camera handed no picture and no preview frame");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        captureFrame().compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public void runOnGlThread(Runnable task) {
        glView.queueEvent(task);
    }

    /** Runs the task after the given number of drawn frames; frames are not drawn, so next. */
    public void schedule(int frames, Runnable task, Object tag) {
        glView.queueEvent(task);
    }

    /** -0.3 (cooler) .. 0.6 (warmer). */
    public void setColorTemperature(float value) {
        colorTemperature = value;
    }

    public void setFilter(FilterType type) {
        filterType = type;
        filterFile = null;
        filterList.clear();
        filterList.add(FilterFactory.getFilter(type));
    }

    public void setFilterFile(String path) {
        filterFile = path;
    }

    public void setEffect(String name) {
        effect = name;
    }

    public void setBeautyLevel(int kind, float level) {
        beautyLevels[kind] = level;
    }

    public void startRecording(String path) {
        mediaEncoder = new EncoderGroup(path);
    }

    /** Ends the recording: the encoders write the clip file. */
    public void stopRecording() {
        if (mediaEncoder != null) {
            EncoderGroup encoders = mediaEncoder;
            mediaEncoder = null;
            try {
                encoders.stop();
            } catch (IOException e) {
                // the clip file is missing; the video review reports it
            }
        }
    }

    static int[] nv21ToArgb(byte[] yuv, int width, int height) {
        int[] out = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = Math.max(0, (0xff & yuv[j * width + i]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                out[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return out;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }

    /**
     * The GL-thread part of the camera switch (an anonymous Runnable of the renderer): the engine
     * reopens the other camera.
     */
    public static class SwitchCameraTask implements Runnable {
        final GLRender render;

        public SwitchCameraTask(GLRender render) {
            this.render = render;
        }

        @Override
        public void run() {
            render.engine.switchCamera();
        }
    }
}
