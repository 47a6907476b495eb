package com.camera.function.main.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

/**
 * One opened camera (android.hardware.Camera) and the settings the camera screen makes on it.
 * Callers lock on the device around opened checks and parameter changes.
 */
public class CameraDevice {
    /** The exposure compensation now set, as an index of the camera's step, and its range. */
    public static class ExposureInfo {
        public final int compensation;
        public final int min;
        public final int max;
        public final float step;

        ExposureInfo(int compensation, int min, int max, float step) {
            this.compensation = compensation;
            this.min = min;
            this.max = max;
            this.step = step;
        }
    }

    /** A detected face: its confidence (1..100) and its box in camera coordinates. */
    public static class FaceInfo {
        public final int score;
        public final Rect rect;

        public FaceInfo(int score, Rect rect) {
            this.score = score;
            this.rect = rect;
        }
    }

    public boolean opened;
    private final Context context;
    private Camera camera;
    private String flashMode;

    public CameraDevice(Context context) {
        this.context = context;
    }

    public synchronized void open(int cameraId) {
        camera = Camera.open(cameraId);
        opened = true;
    }

    public synchronized void release() {
        opened = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public List<Camera.Size> getSupportedPreviewSizes() {
        return camera.getParameters().getSupportedPreviewSizes();
    }

    public void takePicture(Camera.PictureCallback jpegCallback) {
        camera.takePicture(null, null, jpegCallback);
    }

    /** Null when the camera offers no exposure compensation. */
    public ExposureInfo getExposureInfo() {
        Camera.Parameters p = camera.getParameters();
        if (p.getMinExposureCompensation() == 0 && p.getMaxExposureCompensation() == 0) {
            return null;
        }
        return new ExposureInfo(p.getExposureCompensation(), p.getMinExposureCompensation(),
                p.getMaxExposureCompensation(), p.getExposureCompensationStep());
    }

    /** Throws IllegalArgumentException, as the camera does, for a value outside its range. */
    public void setExposureCompensation(int value) {
        Camera.Parameters p = camera.getParameters();
        if (value < p.getMinExposureCompensation() || value > p.getMaxExposureCompensation()) {
            throw new IllegalArgumentException("exposure compensation " + value + " out of range");
        }
        p.setExposureCompensation(value);
        camera.setParameters(p);
    }

    /** The pro mode's exposure choice, an index of the camera's step. */
    public void setExposureIndex(int index) {
        setExposureCompensation(index);
    }

    /** mode: flash_off, flash_auto, flash_on or flash_torch; one the camera lacks is not set. */
    public void setFlashMode(String mode) {
        flashMode = mode;
        Camera.Parameters p = camera.getParameters();
        String value = mode.substring("flash_".length());
        List<String> supported = p.getSupportedFlashModes();
        if (supported != null && supported.contains(value)) {
            p.setFlashMode(value);
            camera.setParameters(p);
        }
    }

    /** A zoom step of the camera (0 = none), at most its largest. */
    public void setZoom(int index) {
        Camera.Parameters p = camera.getParameters();
        if (p.isZoomSupported()) {
            p.setZoom(Math.min(index, p.getMaxZoom()));
            camera.setParameters(p);
        }
    }

    /** The zoom gesture: 0 is no zoom, 1 the camera's largest. */
    public void setZoom(float fraction) {
        Camera.Parameters p = camera.getParameters();
        if (p.isZoomSupported()) {
            setZoom(Math.round(fraction * p.getMaxZoom()));
        }
    }

    /** Drops the tapped focus area and returns to continuous (else auto) focus. */
    public void resetFocus() {
        camera.cancelAutoFocus();
        Camera.Parameters p = camera.getParameters();
        if (p.getMaxNumFocusAreas() > 0) {
            p.setFocusAreas(null);
        }
        if (p.getMaxNumMeteringAreas() > 0) {
            p.setMeteringAreas(null);
        }
        List<String> modes = p.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(p);
    }

    /** Focuses and meters on the areas; false when the camera takes no focus areas. */
    public boolean setFocusAreas(List<Camera.Area> areas) {
        Camera.Parameters p = camera.getParameters();
        if (p.getMaxNumFocusAreas() == 0) {
            return false;
        }
        p.setFocusAreas(areas);
        if (p.getMaxNumMeteringAreas() > 0) {
            p.setMeteringAreas(areas);
        }
        camera.setParameters(p);
        return true;
    }

    /**
     * Sets the saved pro-mode choices (preference_iso, preference_scene,
     * preference_white_balance, preference_color) that the camera supports.
     */
    public void applyParameters() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Camera.Parameters p = camera.getParameters();
        String scene = prefs.getString("preference_scene", "auto");
        if (p.getSupportedSceneModes() != null && p.getSupportedSceneModes().contains(scene)) {
            p.setSceneMode(scene);
        }
        String wb = prefs.getString("preference_white_balance", "auto");
        if (p.getSupportedWhiteBalance() != null && p.getSupportedWhiteBalance().contains(wb)) {
            p.setWhiteBalance(wb);
        }
        String color = prefs.getString("preference_color", "none");
        if (p.getSupportedColorEffects() != null && p.getSupportedColorEffects().contains(color)) {
            p.setColorEffect(color);
        }
        String iso = prefs.getString("preference_iso", "auto");
        String isoValues = p.get("iso-values");
        if (isoValues != null && Arrays.asList(isoValues.split(",")).contains(iso)) {
            p.set("iso", iso);
        }
        camera.setParameters(p);
    }

    /** After the camera was switched or reopened: the flash mode set last and the pro choices. */
    public void apply() {
        if (flashMode != null) {
            setFlashMode(flashMode);
        }
        applyParameters();
    }
}
