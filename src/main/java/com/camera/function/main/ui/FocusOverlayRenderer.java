/*
 * Draws the preview's focus feedback on a Canvas: a ring at the focus point driven by the camera
 * engine's focus state, a centred ring animation timed from startFocus, and markers over detected
 * faces. The ring shrinks over about half a second and is coloured by success or failure. When
 * focus succeeds and the focus-to-shoot preference is on, a shutter icon is drawn inside it and
 * the ring's bounds go into four static CameraMainActivity fields, which a delayed runnable later
 * zeroes. One Paint is shared, and each draw that changes its style sets it back to FILL.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.glessential.CameraEngine;
import com.wonderland.icamera.ios14.camera.iphone.R;

/**
 * Renders focus overlay and face detection rectangles on camera preview.
 * Handles focus ring animation and face detection markers.
 */
public final class FocusOverlayRenderer {
    public static boolean focusEnabled;
    
    // Reference to parent activity
    public CameraMainActivity activity;
    
    public Bitmap smileBitmap;
    
    // Paint objects
    public Paint paint;
    
    // Animation state
    private boolean focusing;
    /**
     * Copy of the engine's success state taken during the last drawFocusRing call.
     */
    private boolean focusSuccess;
    /**
     * Start of drawFocusAnimation in milliseconds; 0 after stopFocus.
     */
    private long focusStartTime;
    
    /**
     * Reused rectangle that each face's bounds are mapped into, in place, before drawing.
     */
    private final RectF focusRect = new RectF();
    private Bitmap faceBitmap;
    /**
     * Source rectangle covering the whole marker bitmap, so the marker is scaled to each face's
     * bounds.
     */
    private Rect faceRect = new Rect();
    
    public long autoHideDelay = 10000L;
    public long holdTime = 0L;
    
    /**
     * Created in the constructor, so it posts to the Looper of the thread that builds this
     * renderer.
     */
    private Handler handler;
    /**
     * Zeroes the four static fields that drawFocusRing fills with the shutter icon's bounds.
     */
    private Runnable resetRunnable;
    private Bitmap shutterBitmap;
    
    public SharedPreferences preferences;

    public FocusOverlayRenderer(CameraMainActivity activity) {
        super();
        this.handler = new Handler();
        this.resetRunnable = new Runnable() {
            public final void run() {
                CameraMainActivity.accelerometerY = 0.0f;
                CameraMainActivity.focusY = 0.0f;
                CameraMainActivity.previewWidth = 0.0f;
                CameraMainActivity.previewHeight = 0.0f;
            }
        };
        this.activity = activity;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the ring edges.
        this.paint = new Paint(1);
        this.smileBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_smile);
        this.faceBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.face_detection_rect);
        this.faceRect = new Rect(0, 0, this.faceBitmap.getWidth(), this.faceBitmap.getHeight());
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.shutterBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_focus_take_pic);
    }
    
    /**
     * Start focus animation if {@code autoFocus} is true and it is not already running
     */
    public final void startFocus(boolean autoFocus) {
        if (autoFocus && !focusing) {
            focusing = true;
            focusStartTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Stop focus animation
     */
    public final void stopFocus() {
        focusing = false;
        focusStartTime = 0L;
    }

    /**
     * The radius comes from getFocusElapsedTime on each call, so the ring only animates when this
     * runs every frame.
     */
    public final void drawFocusRing(Canvas canvas) {
        float density = activity.getResources().getDisplayMetrics().density;
        CameraEngine glController = activity.glController;
        long focusTime = glController.getFocusElapsedTime();
        if (glController.host.paused) {
            return;
        }
        // With no focus in progress, succeeded or failed, the stored shutter-icon bounds are
        // cleared.
        if (!glController.isFocusing() && !glController.isFocusSuccess() && !glController.isFocusFailed()) {
            CameraMainActivity.accelerometerY = 0.0f;
            CameraMainActivity.focusY = 0.0f;
            CameraMainActivity.previewWidth = 0.0f;
            CameraMainActivity.previewHeight = 0.0f;
        } else if (focusTime > 0) {
            // The radius shrinks from 45 dp to 35 dp: t = 2 × min(focusTime/500, 1). At density 3
            // the start is 135.5 and the end 120.5; 250 ms gives t = 1 and radius 120.5, and 500
            // ms or more gives t = 2 and −135.5 + 241 = 105.5 pixels. The 0.5 rounds dp to pixels.
            float endRadius = (40 * density) + 0.5f;
            float startRadius = (45 * density) + 0.5f;
            if (focusTime > 0) {
                float progress = focusTime / 500.0f;
                float t = (progress > 1.0f ? 1.0f : progress) * 2.0f;
                endRadius = ((1.0f - t) * startRadius) + (t * endRadius);
            }
            focusSuccess = glController.isFocusSuccess();
            if (glController.isFocusSuccess()) {
                focusSuccess = true;
                paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
            } else if (glController.isFocusFailed()) {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_failed));
            } else {
                // -1 is opaque white, used while focus is still in progress.
                paint.setColor(-1);
            }
            // focusSuccess follows the current focus, so a new focus starts without the success
            // colour.
            if (focusSuccess) {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
            } else {
                focusSuccess = false;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            int cx;
            int cy;
            // Centred on the touched focus point when the engine has one, otherwise on the canvas
            // centre.
            if (glController.hasFocusArea) {
                Pair coords = glController.getFocusPoint();
                cx = (Integer) coords.first;
                cy = (Integer) coords.second;
            } else {
                cx = canvas.getWidth() / 2;
                cy = canvas.getHeight() / 2;
            }
            canvas.save();
            // The clip is the ring's bounding square padded by 10 pixels; save and restore keep it
            // from affecting later drawing.
            canvas.clipRect(cx - endRadius - 10, cy - endRadius - 10, cx + endRadius + 10, cy + endRadius + 10);
            canvas.drawCircle(cx, cy, endRadius, paint);
            canvas.restore();
            // With focus succeeded, isCameraReady2 false and the focus-to-shoot preference on, the
            // shutter icon is drawn inside the ring, inset by 20 dp per side. The padded ring
            // bounds are stored as left, top, right and bottom in accelerometerY, focusY,
            // previewWidth and previewHeight. At density 3 with radius 105.5 the icon is about 211
            // − 120 = 91 pixels wide.
            if (glController.isFocusSuccess() && !activity.isCameraReady2 && PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("preference_photo_focus_shoot", false)) {
                int inset = com.blankj.utilcode.util.SizeUtils.dp2px(20.0f);
                RectF target = new RectF(cx - endRadius + inset, cy - endRadius + inset, cx + endRadius - inset, cy + endRadius - inset);
                canvas.drawBitmap(shutterBitmap, null, target, paint);
                CameraMainActivity.accelerometerY = cx - endRadius - 10;
                CameraMainActivity.focusY = cy - endRadius - 10;
                CameraMainActivity.previewWidth = cx + endRadius + 10;
                CameraMainActivity.previewHeight = cy + endRadius + 10;
            } else if (focusSuccess && !activity.isCameraReady2 && PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("preference_photo_focus_shoot", false)) {
                int inset = com.blankj.utilcode.util.SizeUtils.dp2px(20.0f);
                RectF target = new RectF(cx - endRadius + inset, cy - endRadius + inset, cx + endRadius - inset, cy + endRadius - inset);
                canvas.drawBitmap(shutterBitmap, null, target, paint);
                CameraMainActivity.accelerometerY = cx - endRadius - 10;
                CameraMainActivity.focusY = cy - endRadius - 10;
                CameraMainActivity.previewWidth = cx + endRadius + 10;
                CameraMainActivity.previewHeight = cy + endRadius + 10;
            }
            paint.setStyle(Paint.Style.FILL);
            // On success the reset runnable is posted and clears the stored bounds after 1100 ms,
            // or after 3100 ms when the focus-to-shoot icon is shown.
            if (glController.isFocusSuccess()) {
                long previewDelay = 1200 - 100;
                if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("preference_photo_focus_shoot", false) && !activity.isCameraReady2) {
                    previewDelay = 3100;
                }
                handler.postDelayed(resetRunnable, previewDelay);
            }
        }
    }

    /**
     * Draw the centred focus ring animation started by startFocus
     */
    public final void drawFocusAnimation(Canvas canvas) {
        // Tilt-shift and a locked preview suppress this animation.
        if (activity.isTiltShiftOn() || activity.isPreviewLocked()) {
            return;
        }
        CameraDevice camera = activity.glController.cameraDevice;
        float density = activity.getResources().getDisplayMetrics().density;
        if (camera != null && focusing) {
            long timeSinceStart = System.currentTimeMillis() - focusStartTime;
            // Past this limit the animation ends and focusing is cleared, so a later startFocus
            // can start it again.
            if (timeSinceStart <= 0x2bcL) {
                float cx = canvas.getWidth() / 2.0f;
                float cy = canvas.getHeight() / 2.0f;
                float startRadius = (45 * density) + 0.5f;
                float endRadius = (40 * density) + 0.5f;
                float progress = timeSinceStart / 500.0f;
                float interpolation = (progress <= 1.0f) ? progress : 1.0f;
                // Same 45 dp to 35 dp shrink as drawFocusRing, but timed from focusStartTime;
                // white for the first 500 ms, then the success colour until the limit.
                float radius = ((1.0f - (2.0f * interpolation)) * startRadius) + (2.0f * interpolation * endRadius);
                if (timeSinceStart <= 500L) {
                    paint.setColor(-1);
                } else {
                    paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
                }
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                canvas.save();
                canvas.clipRect(cx - radius - 10, cy - radius - 10, cx + radius + 10, cy + radius + 10);
                canvas.drawCircle(cx, cy, radius, paint);
                canvas.restore();
                paint.setStyle(Paint.Style.FILL);
            } else {
                focusing = false;
            }
        }
    }

    /**
     * Draw face detection rectangles
     */
    public final void drawFaceRects(Canvas canvas) {
        CameraEngine renderer = activity.glController;
        // A static array on CameraEngine; null means there is nothing to draw.
        CameraDevice.FaceInfo[] faces = CameraEngine.faces;
        if (faces != null && !activity.effectActive) {
            paint.setColor(activity.getResources().getColor(R.color.primary_color));
            paint.setStyle(Paint.Style.STROKE);
            int index = 0;
            while (index < faces.length) {
                CameraDevice.FaceInfo face = faces[index];
                // Each face is drawn inside its own try, so an exception on one face skips only
                // that face.
                try {
                    // Faces scoring below 50 are skipped.
                    if (face.score >= 50) {
                        focusRect.set(face.rect);
                        // The face matrix is prepared before each mapping, and the face rectangle
                        // is then mapped through it into focusRect.
                        renderer.prepareFaceMatrix();
                        renderer.faceMatrix.mapRect(focusRect);
                        canvas.save();
                        canvas.clipRect(focusRect);
                        canvas.drawBitmap(faceBitmap, faceRect, focusRect, paint);
                        canvas.restore();
                    }
                } catch (Exception e) {
                    // Suppress exceptions
                }
                index++;
            }
            // The shared paint returns to FILL only when a face array was processed.
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
