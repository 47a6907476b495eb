/*
 * Runs a camera switch as a chain of hops between threads, each started by the one before it. It
 * grabs a preview frame, turns it into a thumbnail, and then on the UI thread shows the blur view
 * and sets the thumbnail. 400 ms later it queues the switch on the GL thread, refreshes the
 * preview, and queues a second GL event that returns to the UI thread to reapply settings and
 * controls. A step registered on the renderer then finishes the switch no sooner than 1000 ms
 * after lastPreviewTime: it applies the camera device, refreshes the UI, hides the blur and sets
 * up zoom.
 */
package com.camera.function.main.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.camera.function.main.camera.CameraDevice;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$139
        implements Runnable {
    final CameraMainActivity activity;
    /**
     * Selects the thumbnail branch; any mode other than 0, 1 or 2 leaves the current thumbnail as
     * it was, though the blur is still shown.
     */
    final int mode;

    CameraMainActivity$139(CameraMainActivity cameramainactivity, int i) {
        activity = cameramainactivity;
        mode = i;
    }

    public final void run() {
        // The frame is prepared before it is captured, and processBitmap's result is the bitmap
        // used as the thumbnail; all three renderer calls finish before anything is posted to the
        // UI thread.
        activity.glRender.prepareFrame();
        Bitmap bitmap = activity.glRender.captureFrame();
        final Bitmap thumbnail = activity.glRender.processBitmap(bitmap);
        // The thumbnail is final so this UI runnable can read it; the blur view is made visible
        // before the thumbnail is set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.blurView.setVisibility(View.VISIBLE);
                if (mode == 1 || mode == 0) {
                    activity.setThumb(thumbnail);
                } else if (mode == 2) {
                    activity.setThumb(thumbnail);
                }
                // The switch itself starts 400 ms after the blur and thumbnail have been set.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GLRender render = activity.glRender;
                        // GLRender.SwitchCameraTask is queued on the GL view before refreshPreview. The runnable
                        // queued next goes behind it, so the UI settings pass is posted only once
                        // that queue reaches it.
                        render.glView.queueEvent(new GLRender.SwitchCameraTask(render));
                        activity.glController.refreshPreview();
                        activity.glRender.glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Settings and the exposure bar are rebuilt for the new
                                        // camera before any mode-specific controls are touched.
                                        activity.applySettings();
                                        activity.setupExposureSeekBar();
                                        // In pro mode the manual controls are rebuilt and every
                                        // setting panel is closed; the focus layout is then hidden
                                        // for the front camera and shown for the back one.
                                        if (activity.isProModeVisible()) {
                                            activity.setupManual();
                                            activity.hideAllSettingPanels();
                                            if (activity.glRender.frontFacing) {
                                                activity.focusLayout.setVisibility(View.GONE);
                                            } else {
                                                activity.focusLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // The beauty toggle is reset only outside pro mode.
                                        if (!activity.isProModeVisible()) {
                                            activity.setBeautyToggle();
                                        }
                                        // Registers the finishing step on the renderer with 5 and
                                        // a null last argument; the calls after this block run in
                                        // the same UI pass, right after the registration.
                                        activity.glRender.schedule(5, new Runnable() {
                                            @Override
                                            public void run() {
                                                // Milliseconds since the last preview; the finish is
                                                // held until at least 1000 ms have passed since
                                                // then. Example: if 300 ms have passed, the finish
                                                // waits a further 700 ms.
                                                long delta = System.currentTimeMillis() - activity.lastPreviewTime;
                                                // A delta of 1000 or more skips the wait and takes
                                                // the immediate path further down.
                                                if (delta < 1000) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            // doi 1000 - delta
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Pending camera parameters are applied only when a
                                                                    // camera device is open.
                                                                    CameraDevice cam = activity.glController.cameraDevice;
                                                                    if (cam != null) {
                                                                        cam.apply();
                                                                    }
                                                                    // The blur shown at the start of the switch is
                                                                    // removed only here, after the camera parameters are
                                                                    // applied.
                                                                    activity.uiController.refresh();
                                                                    activity.blurView.setVisibility(View.GONE);
                                                                    if (!activity.isProModeVisible()) {
                                                                        activity.updateShutterState();
                                                                    }
                                                                    // With tilt-shift on, the preview is held for 200 ms
                                                                    // and then runs again. glController is
                                                                    // checked again inside because it may be null by the
                                                                    // time the delayed runnable runs.
                                                                    if (activity.isTiltShiftOn() && activity.glController != null) {
                                                                        activity.glController.setPreviewPaused(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (activity.glController != null) {
                                                                                    activity.glController.setPreviewPaused(true);
                                                                                }
                                                                            }
                                                                        }, 200L);
                                                                    }
                                                                    // Same 200 ms hold for focus, used only
                                                                    // when exposure control is available.
                                                                    if (activity.hasExposureCapability() && activity.glController != null) {
                                                                        activity.glController.setFocusPaused(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (activity.glController != null) {
                                                                                    activity.glController.setFocusPaused(true);
                                                                                }
                                                                            }
                                                                        }, 200L);
                                                                    }
                                                                    // Zoom controls are set up now, and the zoom views
                                                                    // are refreshed 200 ms later.
                                                                    activity.setupZoom();
                                                                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // In indicator mode 5, pro_mode is made fully opaque
                                                                            // unless a collage is saving; in that case the focus
                                                                            // indicator is shown instead, if it exists.
                                                                            if (IndicatorState.getMode() == 5) {
                                                                                if (!activity.collageSaving) {
                                                                                    activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                                } else if (activity.focusIndicator != null) {
                                                                                    activity.focusIndicator.setVisibility(View.VISIBLE);
                                                                                }
                                                                            }
                                                                            activity.updateZoomViews();
                                                                        }
                                                                    }, 200L);
                                                                }
                                                            }, 1000L - delta);
                                                        }
                                                    });
                                                    // Returning keeps the immediate path below from also
                                                    // running; the delayed path above runs the same
                                                    // steps.
                                                    return;
                                                }
                                                // Runs the same finishing steps as the delayed path,
                                                // but at once on the UI thread.
                                                activity.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        CameraDevice cam = activity.glController.cameraDevice;
                                                        if (cam != null) {
                                                            cam.apply();
                                                        }
                                                        activity.uiController.refresh();
                                                        activity.blurView.setVisibility(View.GONE);
                                                        if (!activity.isProModeVisible()) {
                                                            activity.updateShutterState();
                                                        }
                                                        // Applies the same 200 ms tilt-shift and focus holds
                                                        // as the delayed path, each checked again for a null
                                                        // controller when its delayed runnable runs.
                                                        if (activity.isTiltShiftOn() && activity.glController != null) {
                                                            activity.glController.setPreviewPaused(false);
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (activity.glController != null) {
                                                                        activity.glController.setPreviewPaused(true);
                                                                    }
                                                                }
                                                            }, 200L);
                                                        }
                                                        if (activity.hasExposureCapability() && activity.glController != null) {
                                                            activity.glController.setFocusPaused(false);
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (activity.glController != null) {
                                                                        activity.glController.setFocusPaused(true);
                                                                    }
                                                                }
                                                            }, 200L);
                                                        }
                                                        activity.setupZoom();
                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (IndicatorState.getMode() == 5) {
                                                                    if (!activity.collageSaving) {
                                                                        activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                    } else if (activity.focusIndicator != null) {
                                                                        activity.focusIndicator.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                activity.updateZoomViews();
                                                            }
                                                        }, 200L);
                                                    }
                                                });
                                            }
                                        }, null);
                                        // These follow the registration in the same pass, so they
                                        // do not wait for the 1000 ms hold.
                                        activity.onCameraSwitched();
                                        activity.updateFilterOffset();
                                        activity.teardownFilters();
                                        activity.updateVideoSizeIcons();
                                        activity.setupHdrControl();
                                        // The static auto focus flag is set last, after the
                                        // filters, video size icons and HDR control have been
                                        // updated.
                                        CameraMainActivity.autoFocusEnabled = true;
                                    }
                                });
                            }
                        });
                    }
                }, 400L);
            }
        });
    }

}
