package com.camera.function.main.glessential;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.camera.SaveCallback;
import com.camera.function.main.util.PreviewSizeCallback;
import com.camera.function.main.util.PreviewSizeFallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera screen's controller: opens and switches the camera (camera.CameraDevice), sets the
 * preview and picture sizes for the ratio, turns taps and swipes on the preview into the touch
 * and swipe listeners' calls, runs autofocus and face detection, lists the camera's pro values,
 * and takes pictures. Its calls run on the thread that makes them.
 */
public class CameraEngine implements View.OnTouchListener {
    public interface TouchListener {
        void onScreenTouch(MotionEvent event);

        void onPanelDismissRequested();
    }

    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();

        void onPrevPageStep();

        void onPrevPageFast();

        void onNextPageStep();

        void onNextPageFast();
    }

    /** What the screen around the engine shows: the last photo and its thumbnail. */
    public static class Host {
        public interface ThumbnailListener {
            void onThumbnail(String path, Bitmap thumbnail);
        }

        /** The screen is paused (no focus ring is drawn). */
        public boolean paused;
        public File lastPhotoFile;
        public ThumbnailListener thumbnailListener;

        public void setLastPhotoFile(File file) {
            lastPhotoFile = file;
        }

        public void updateThumbnail(String path, Bitmap thumbnail) {
            if (thumbnailListener != null) {
                thumbnailListener.onThumbnail(path, thumbnail);
            }
        }
    }

    /** focusResult: how the last autofocus went. */
    static final int RESULT_NONE = 0;
    static final int RESULT_WAITING = 1;
    static final int RESULT_SUCCESS = 2;
    static final int RESULT_FAILED = 3;
    /** focusState: the focus is paused, a new focus mode is kept for later. */
    public static final int FOCUS_PAUSED = 2;

    /** The faces the camera found last, in camera coordinates (-1000..1000). */
    public static CameraDevice.FaceInfo[] faces;
    /** A camera switch is running. */
    public static boolean isSwitching;

    public CameraDevice cameraDevice;
    /** The camera's ISO values, scene modes, white balances, colour effects and focus modes. */
    public List<String> beautyNames = new ArrayList<>();
    public List<String> filterNames = new ArrayList<>();
    public List<String> stickerNames = new ArrayList<>();
    public List<String> colorItems = new ArrayList<>();
    public List<String> focusModes = new ArrayList<>();
    /** The exposure compensation step in EV. */
    public float stepSize;
    public final Host host = new Host();
    public final GLRootView previewView;
    public final GLRender render;
    public boolean isCapturing;
    public boolean hasFocusArea;
    public int focusScreenX;
    public int focusScreenY;
    public final Matrix cameraToPreviewMatrix = new Matrix();
    public final Matrix previewToCameraMatrix = new Matrix();
    public final Matrix faceMatrix = new Matrix();
    public int focusState;
    public PreviewSizeCallback previewSizeCallback;
    public PreviewSizeFallback fallbackSizeCallback;
    public long pauseTime;
    public long totalPauseTime;
    /** The collage layout (0: none). */
    public int collageType;

    private final Activity activity;
    private final GestureDetector gestureDetector;
    private TouchListener touchListener;
    private SwipeListener swipeListener;
    private Runnable openedListener;
    /** "4x3", "fs" (16:9 full screen) or "1x1" (4:3 preview shown square). */
    private String ratio = "4x3";
    private int displayOrientation;
    private int sensorOrientation;
    private int focusResult = RESULT_NONE;
    private long focusStartTime;
    private boolean previewPaused;
    private float downX;
    private boolean flung;

    public CameraEngine(Activity activity, GLRootView previewView) {
        this.activity = activity;
        this.previewView = previewView;
        render = new GLRender(previewView);
        render.engine = this;
        previewView.setRenderer(render);
        gestureDetector = new GestureDetector(activity, new Gestures());
        previewView.setOnTouchListener(this);
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /** Told each time a camera has been opened and its preview started. */
    public void setOnOpenedListener(Runnable listener) {
        openedListener = listener;
    }

    /** Opens the front (else the back) camera; without one of that facing, the first camera. */
    public void openCamera(boolean front) {
        int id = findCamera(front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        if (id < 0) {
            id = 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (Camera.getNumberOfCameras() > id) {
            Camera.getCameraInfo(id, info);
        } else {
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        render.frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        sensorOrientation = info.orientation;
        int degrees = 90 * displayRotation();
        displayOrientation = render.frontFacing ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        render.frameRotation = displayOrientation;

        cameraDevice = new CameraDevice(activity);
        cameraDevice.open(id);
        Camera camera = cameraDevice.getCamera();
        camera.setDisplayOrientation(displayOrientation);
        Camera.Parameters p = camera.getParameters();
        String iso = p.get("iso-values");
        beautyNames = iso == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(iso.split(",")));
        filterNames = listOf(p.getSupportedSceneModes());
        stickerNames = listOf(p.getSupportedWhiteBalance());
        colorItems = listOf(p.getSupportedColorEffects());
        focusModes = new ArrayList<>();
        for (String mode : listOf(p.getSupportedFocusModes())) {
            focusModes.add("focus_mode_" + mode);
        }
        stepSize = p.getExposureCompensationStep();
        camera.setPreviewCallback(render);
        startPreview();
        if (p.getMaxNumDetectedFaces() > 0) {
            camera.setFaceDetectionListener(new FaceListener());
            camera.startFaceDetection();
        }
        if (openedListener != null) {
            openedListener.run();
        }
    }

    /** Closes the camera; cameraDevice is null until the next open. */
    public void release() {
        if (cameraDevice != null) {
            CameraDevice device = cameraDevice;
            cameraDevice = null;
            synchronized (device) {
                if (device.opened) {
                    device.getCamera().setPreviewCallback(null);
                    device.getCamera().stopPreview();
                }
                device.release();
            }
        }
        faces = null;
        focusResult = RESULT_NONE;
        hasFocusArea = false;
    }

    /** Opens the camera of the other facing. */
    public void switchCamera() {
        isSwitching = true;
        boolean front = !render.frontFacing;
        release();
        openCamera(front);
        isSwitching = false;
    }

    /** "4x3", "fs" or "1x1"; refreshPreview applies it. */
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public boolean isRatio(String ratio) {
        return this.ratio.equals(ratio);
    }

    /** Restarts the preview with the sizes of the ratio, after the tasks queued before. */
    public void refreshPreview() {
        previewView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (cameraDevice != null && cameraDevice.opened) {
                    startPreview();
                }
            }
        });
    }

    private void startPreview() {
        Camera camera = cameraDevice.getCamera();
        camera.stopPreview();
        Camera.Parameters p = camera.getParameters();
        float target = "fs".equals(ratio) ? 16f / 9f : 4f / 3f;
        Camera.Size preview = closest(p.getSupportedPreviewSizes(), target);
        Camera.Size picture = closest(p.getSupportedPictureSizes(), target);
        p.setPreviewSize(preview.width, preview.height);
        p.setPictureSize(picture.width, picture.height);
        camera.setParameters(p);
        render.setPreviewSize(preview.width, preview.height);
        previewView.setPreviewSize(preview.width, preview.height);
        if (!previewPaused) {
            camera.startPreview();
        }
    }

    /**
     * Takes a picture and writes it as a JPEG to file (the camera's JPEG, else the renderer's
     * picture of the last preview frame); then the callback gets null, or the error.
     */
    public void takePicture(final File file, final SaveCallback callback) {
        isCapturing = true;
        Camera camera = cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        p.setRotation(render.frontFacing ? (sensorOrientation + 360 - 90 * displayRotation()) % 360
                : (sensorOrientation + 90 * displayRotation()) % 360);
        camera.setParameters(p);
        cameraDevice.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Exception error = null;
                try {
                    byte[] jpeg = render.pictureJpeg(data);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(jpeg);
                    } finally {
                        out.close();
                    }
                    host.setLastPhotoFile(file);
                    GLRender.outputPath = file.getAbsolutePath();
                } catch (IOException e) {
                    error = e;
                }
                isCapturing = false;
                if (!previewPaused) {
                    camera.startPreview();
                }
                callback.onComplete(error);
            }
        });
    }

    public boolean isFlashModeSupported(String mode) {
        List<String> modes = cameraDevice.getCamera().getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(mode.substring("flash_".length()));
    }

    /** The zoom ratio now set (1.0 = none). */
    public float getZoom() {
        Camera.Parameters p = cameraDevice.getCamera().getParameters();
        if (!p.isZoomSupported()) {
            return 1f;
        }
        return p.getZoomRatios().get(p.getZoom()) / 100f;
    }

    public void setCollageType(int type) {
        collageType = type;
    }

    /** After a switch the preview is held (false) for a moment, then runs again (true). */
    public void setPreviewPaused(boolean resumed) {
        boolean paused = !resumed;
        previewPaused = paused;
        if (cameraDevice != null && cameraDevice.opened) {
            if (paused) {
                cameraDevice.getCamera().stopPreview();
            } else {
                cameraDevice.getCamera().startPreview();
            }
        }
    }

    /** After a switch focus is held (false) for a moment, then taps focus again (true). */
    public void setFocusPaused(boolean resumed) {
        focusState = resumed ? 0 : FOCUS_PAUSED;
    }

    /** mode: "focus_mode_" and the camera's value; a mode the camera lacks is not set. */
    public void setFocusMode(String mode, boolean startFocus, boolean dropFocusArea) {
        Camera camera = cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        String value = mode.substring("focus_mode_".length());
        if (dropFocusArea) {
            cancelFocus();
            hasFocusArea = false;
        }
        if (p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(value)) {
            p.setFocusMode(value);
            camera.setParameters(p);
        }
        if (startFocus) {
            tryAutoFocus();
        }
    }

    /** Focuses once, where the focus mode lets the camera focus on request. */
    public void tryAutoFocus() {
        if (focusState == FOCUS_PAUSED) {
            return;
        }
        Camera camera = cameraDevice.getCamera();
        String mode = camera.getParameters().getFocusMode();
        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)
                || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mode)
                || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(mode)) {
            focusResult = RESULT_WAITING;
            focusStartTime = System.currentTimeMillis();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    focusResult = success ? RESULT_SUCCESS : RESULT_FAILED;
                }
            });
        }
    }

    public void cancelFocus() {
        if (focusResult == RESULT_WAITING) {
            cameraDevice.getCamera().cancelAutoFocus();
        }
        focusResult = RESULT_NONE;
    }

    /** Milliseconds since the focus began; 0 when none ran. */
    public long getFocusElapsedTime() {
        return focusResult == RESULT_NONE ? 0 : System.currentTimeMillis() - focusStartTime;
    }

    public boolean isFocusing() {
        return focusResult == RESULT_WAITING;
    }

    public boolean isFocusSuccess() {
        return focusResult == RESULT_SUCCESS;
    }

    public boolean isFocusFailed() {
        return focusResult == RESULT_FAILED;
    }

    /** The tapped point on the preview. */
    public Pair<Integer, Integer> getFocusPoint() {
        return new Pair<>(focusScreenX, focusScreenY);
    }

    /** Camera coordinates (-1000..1000, the sensor's way up) to preview pixels. */
    public void calculateCameraToPreviewMatrix() {
        cameraToPreviewMatrix.reset();
        cameraToPreviewMatrix.setScale(render.frontFacing ? -1 : 1, 1);
        cameraToPreviewMatrix.postRotate(displayOrientation);
        cameraToPreviewMatrix.postScale(previewView.getWidth() / 2000f, previewView.getHeight() / 2000f);
        cameraToPreviewMatrix.postTranslate(previewView.getWidth() / 2f, previewView.getHeight() / 2f);
    }

    public void prepareFaceMatrix() {
        calculateCameraToPreviewMatrix();
        faceMatrix.set(cameraToPreviewMatrix);
    }

    public void lockExposure() {
        setExposureLock(true);
    }

    public void unlockExposure() {
        setExposureLock(false);
    }

    private void setExposureLock(boolean locked) {
        Camera camera = cameraDevice.getCamera();
        Camera.Parameters p = camera.getParameters();
        if (p.isAutoExposureLockSupported()) {
            p.setAutoExposureLock(locked);
            camera.setParameters(p);
        }
        render.isLocked = locked;
    }

    public void startRecording(String path) {
        pauseTime = 0;
        totalPauseTime = 0;
        render.startRecording(path);
    }

    public void stopRecording() {
        render.stopRecording();
    }

    /**
     * A tap is the touch listener's; a horizontal fling is a swipe (a very fast one a fast page
     * change), a slow horizontal drag of a quarter of the view a page step; a fling down asks to
     * dismiss the panel. Leftwards is the previous page.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            flung = false;
        }
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !flung && swipeListener != null) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > view.getWidth() / 4f) {
                if (dx < 0) {
                    swipeListener.onPrevPageStep();
                } else {
                    swipeListener.onNextPageStep();
                }
            }
        }
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (touchListener != null) {
                touchListener.onScreenTouch(e);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flung = true;
            float fast = 6000 * activity.getResources().getDisplayMetrics().density;
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (swipeListener == null) {
                    return true;
                }
                if (velocityX < 0) {
                    if (-velocityX > fast) {
                        swipeListener.onPrevPageFast();
                    } else {
                        swipeListener.onSwipeLeft();
                    }
                } else if (velocityX > fast) {
                    swipeListener.onNextPageFast();
                } else {
                    swipeListener.onSwipeRight();
                }
            } else if (velocityY > 0 && touchListener != null) {
                touchListener.onPanelDismissRequested();
            }
            return true;
        }
    }

    private class FaceListener implements Camera.FaceDetectionListener {
        @Override
        public void onFaceDetection(Camera.Face[] detected, Camera camera) {
            CameraDevice.FaceInfo[] found = new CameraDevice.FaceInfo[detected.length];
            for (int i = 0; i < detected.length; i++) {
                found[i] = new CameraDevice.FaceInfo(detected[i].score, detected[i].rect);
            }
            faces = found;
        }
    }

    private int displayRotation() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 3;
            default:
                return 0;
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> listOf(List<String> values) {
        return values == null ? new ArrayList<String>() : new ArrayList<>(values);
    }

    /** The size whose shape is nearest the target width/height, the largest among equals. */
    private static Camera.Size closest(List<Camera.Size> sizes, float target) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null) {
                best = size;
                continue;
            }
            float d = Math.abs((float) size.width / size.height - target);
            float bestD = Math.abs((float) best.width / best.height - target);
            if (d < bestD - 0.01f || (Math.abs(d - bestD) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }
}
