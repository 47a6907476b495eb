/*
 * Collects the number of camera frames the chosen collage layout needs and merges them into one
 * square bitmap, then saves it and refreshes the gallery thumbnail. setLayout picks the layout and
 * the frame count. Frames arrive through addPhoto, either from the caller or from the repeating
 * capture that startTimer schedules on a Timer and runs on the GL thread. Every frame but the last
 * is only stored while the indicator advances. The last one stops the timer, composes the collage,
 * empties the list and starts an asynchronous save whose callback opens the review screen and, on
 * API 29 and above, copies the file into the gallery.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.base.common.util.MediaSaver;
import com.base.common.utils.NetworkUtils;
import com.camera.function.main.camera.SaveCallback;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.util.BitmapLoader;
import com.camera.function.main.util.FileNames;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Collage composer for handling multi-photo layouts
 */
public final class CollageComposer {
    /**
     * Chooses the compose method in addPhoto and, through setLayout, photoCount: 3 gives a 2×2
     * grid, 4 three side-by-side vertical strips, 5 three stacked horizontal bands and 6 a 3×3
     * grid; any other value composes nothing and ends in the error toast.
     */
    int layoutMode = 0; // 1=side-by-side, 2=stacked, etc.
    /**
     * The scheduled repeating capture, or null when none is running; the GL job checks it so
     * frames arriving after stopTimer are dropped.
     */
    TimerTask timerTask;
    CollageIndicatorView indicator;
    CameraMainActivity activity;
    /**
     * Frames the current layout needs, set only by setLayout; while it is still 0 the very first
     * frame already reaches the composing branch.
     */
    private int photoCount = 0;
    /**
     * 1 while a repeating capture is scheduled, 0 otherwise; volatile because it is written and
     * read on different threads (caller, Timer and GL thread).
     */
    private volatile int capturing = 0;

    /**
     * One Timer serves every startTimer call; stopping cancels only the task, not the Timer, so it
     * can schedule again.
     */
    private final Timer timer = new Timer();
    /**
     * Target of the most recent collage; the save callback reads it later, so it always names the
     * last collage composed.
     */
    File outputFile = null;
    /**
     * Single private file that, on API 29 and above, each collage is first written to before being
     * copied into the gallery.
     */
    private String tempPath = CameraApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "temp.jpg";

    public CollageComposer(CameraMainActivity activity, CollageIndicatorView indicator) {
        super();
        this.activity = activity;
        this.indicator = indicator;
    }

    /**
     * Frames of the current collage in arrival order; each compose method places them by index, so
     * the order decides which cell a frame fills.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Stores a frame or, if it completes the layout, builds and saves the collage. With photoCount
     * 4, the calls that find 0, 1 and 2 stored frames only append; the fourth finds 3, which is
     * not below 3, and composes.
     */
    public final void addPhoto(Bitmap bitmap) {
        if (bitmaps.size() < photoCount - 1) {
            bitmaps.add(bitmap);
            // Indicator updates are posted to the UI thread because addPhoto can run on the GL
            // thread when fed by the capture timer.
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    indicator.setIndex(bitmaps.size());
                }
            });
            return;
        }
        // Stopping first keeps further timer frames out of this collage.
        if (isCapturing()) {
            stopTimer();
        }
        bitmaps.add(bitmap);
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                // Index 0 returns the indicator to its start for the next collage.
                indicator.setIndex(0);
            }
        });
        Bitmap mergedPhoto = null;
        if (layoutMode == 1) {
            mergedPhoto = composeSideBySide(bitmaps);
        } else if (layoutMode == 2) {
            mergedPhoto = composeStacked(bitmaps);
        } else if (layoutMode == 3) {
            mergedPhoto = composeGrid2x2(bitmaps);
        } else if (layoutMode == 4) {
            mergedPhoto = composeThreeRow(bitmaps);
        } else if (layoutMode == 5) {
            mergedPhoto = composeThreeColumn(bitmaps);
        } else if (layoutMode == 6) {
            mergedPhoto = composeGrid3x3(bitmaps);
        }
        // The list is emptied right after composing, so the next frame starts a new collage
        // whatever happens to this save.
        reset();
        if (mergedPhoto != null) {
            try {
                // API 29 and above write to tempPath and copy into the gallery from the callback;
                // earlier versions write straight to the camera helper's output file.
                if (Build.VERSION.SDK_INT >= 29) {
                    outputFile = new File(tempPath);
                } else {
                    outputFile = activity.cameraHelper.getOutputFile(FileNames.createPhotoName());
                }
            } catch (Exception e) {
                // If no output file can be obtained, the collage is dropped here without any
                // toast.
                return;
            }
            SaveCallback cb = new SaveCallback() {
                @Override
                public final void onComplete(Exception e) {
                    // A non-null exception means the save failed, and then neither the review nor
                    // the gallery copy happens.
                    if (e == null) {
                        if (activity != null) {
                            activity.showReviewPicture(outputFile.getAbsolutePath());
                        } else {
                            // The review request goes out as a local broadcast carrying the file
                            // path under review_picture_data.
                            Intent intent = new Intent("show_review_picture");
                            intent.putExtra("review_picture_data", outputFile.getAbsolutePath());
                            android.support.v4.content.LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(intent);
                        }
                        // On API 29+ the written temp file is then published to the gallery and
                        // GLRender.outputPath is updated. With an activity, a failure shows an
                        // error toast.
                        if (Build.VERSION.SDK_INT >= 29) {
                            if (activity != null) {
                                try {
                                    String fileName = FileNames.createPhotoName();
                                    String dir = activity.cameraHelper.getFolderName();
                                    // A copy that throws is swallowed by the catch below, so
                                    // unlike a null result it shows no toast.
                                    GLRender.outputPath = MediaSaver.saveToGallery(activity, tempPath, fileName, dir);
                                    if (GLRender.outputPath == null) {
                                        ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                }
                            } else {
                                // Without an activity the gallery folder depends on network
                                // availability: Camera when available, iCamera otherwise; the
                                // return keeps the second copy from running.
                                if (NetworkUtils.isAvailable()) {
                                    String fileName = FileNames.createPhotoName();
                                    GLRender.outputPath = MediaSaver.saveToGallery(CameraApplication.getInstance(), tempPath, fileName, "Camera");
                                    return;
                                }
                                String fileName = FileNames.createPhotoName();
                                GLRender.outputPath = MediaSaver.saveToGallery(CameraApplication.getInstance(), tempPath, fileName, "iCamera");
                            }
                        }
                    }
                }
            };
            // The save runs asynchronously. The thumbnail step below does not wait for its
            // callback; the gallery copy in the callback does.
            BitmapLoader.saveAsync(mergedPhoto, outputFile.getAbsolutePath(), cb);

            activity.glController.host.setLastPhotoFile(outputFile);
            // Scales the collage so its width becomes 100 pixels with the aspect kept: a 1440-wide
            // square collage gives 100/1440 ≈ 0.069 and a 100×100 thumbnail.
            float scale = 100 / ((float) mergedPhoto.getWidth());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            activity.captureRequested = true;
            // Filtering is on for a smoothed thumbnail; mergedPhoto itself is still handed to the
            // save.
            Bitmap scaledPhoto = Bitmap.createBitmap(mergedPhoto, 0, 0, mergedPhoto.getWidth(), 
                    mergedPhoto.getHeight(), matrix, true);
            activity.glController.host.updateThumbnail(outputFile.getAbsolutePath(), scaledPhoto);
            activity.setGalleryBlinking(false);
        } else {
            // A null collage, from a layout outside 1 to 6 or a 3×3 grid that ran out of memory
            // twice, ends in this toast.
            ToastUtil.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a height×height canvas from two vertical strips, height/2 wide, cut from the
     * horizontal centre of frames 0 and 1. For 1080×1440 frames: a 1440×1440 canvas, strips 720
     * wide taken from x = 180, drawn at x = 0 and x = 720. Needs width ≥ height/2 and frame 1 at
     * least as large, or Bitmap.createBitmap rejects the region.
     */
    private static Bitmap composeSideBySide(List<Bitmap> photos) {
        int width = photos.get(0).getWidth();
        int height = photos.get(0).getHeight();
        Bitmap merged = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        Bitmap photo0 = photos.get(0);
        int cropSize = height / 2;
        int x = (width - cropSize) / 2;
        Bitmap part0 = Bitmap.createBitmap(photo0, x, 0, cropSize, height);
        Bitmap photo1 = photos.get(1);
        x = (width - cropSize) / 2;
        Bitmap part1 = Bitmap.createBitmap(photo1, x, 0, cropSize, height);
        Canvas canvas = new Canvas(merged);
        Paint paint = new Paint();
        canvas.drawBitmap(part0, 0, 0, paint);
        canvas.drawBitmap(part1, cropSize, 0, paint);
        part0.recycle();
        part1.recycle();
        return merged;
    }

    /**
     * Builds a width×width canvas from two horizontal bands, width/2 high, cut from the vertical
     * centre of frames 0 and 1. For 1080×1440 frames: a 1080×1080 canvas, bands 540 high taken
     * from y = 450, drawn at y = 0 and y = 540. Needs height ≥ width/2.
     */
    private static Bitmap composeStacked(List<Bitmap> photos) {
        int width = photos.get(0).getWidth();
        int height = photos.get(0).getHeight();
        Bitmap merged = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap photo0 = photos.get(0);
        int cropSize = width / 2;
        int y = (height - cropSize) / 2;
        Bitmap part0 = Bitmap.createBitmap(photo0, 0, y, width, cropSize);
        Bitmap photo1 = photos.get(1);
        y = (height - cropSize) / 2;
        Bitmap part1 = Bitmap.createBitmap(photo1, 0, y, width, cropSize);
        Canvas canvas = new Canvas(merged);
        Paint paint = new Paint();
        canvas.drawBitmap(part0, 0, 0, paint);
        canvas.drawBitmap(part1, 0, cropSize, paint);
        part0.recycle();
        part1.recycle();
        return merged;
    }

    /**
     * Canvas twice the frame width per side; frames 0 to 3 each give a width×width square from
     * their vertical centre, placed left to right, then top to bottom. For 1080×1440 frames: a
     * 2160×2160 canvas with squares taken from y = 180. Needs frames with height ≥ width.
     */
    private static Bitmap composeGrid2x2(List<Bitmap> photos) {
        int sourceWidth = photos.get(0).getWidth();
        int sourceHeight = photos.get(0).getHeight();
        int targetSize = sourceWidth * 2;
        int cellSize = sourceWidth;
        Bitmap merged = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        Bitmap photo0 = photos.get(0);
        int y = (sourceHeight - cellSize) / 2;
        Bitmap part0 = Bitmap.createBitmap(photo0, 0, y, cellSize, cellSize);
        Bitmap photo1 = photos.get(1);
        y = (sourceHeight - cellSize) / 2;
        Bitmap part1 = Bitmap.createBitmap(photo1, 0, y, cellSize, cellSize);
        Bitmap photo2 = photos.get(2);
        y = (sourceHeight - cellSize) / 2;
        Bitmap part2 = Bitmap.createBitmap(photo2, 0, y, cellSize, cellSize);
        Bitmap photo3 = photos.get(3);
        y = (sourceHeight - cellSize) / 2;
        Bitmap part3 = Bitmap.createBitmap(photo3, 0, y, cellSize, cellSize);
        Canvas canvas = new Canvas(merged);
        Paint paint = new Paint();
        canvas.drawBitmap(part0, 0, 0, paint);
        canvas.drawBitmap(part1, cellSize, 0, paint);
        canvas.drawBitmap(part2, 0, cellSize, paint);
        canvas.drawBitmap(part3, cellSize, cellSize, paint);
        part0.recycle();
        part1.recycle();
        part2.recycle();
        part3.recycle();
        return merged;
    }

    /**
     * Three vertical strips, height/3 wide, from the horizontal centre of frames 0 to 2, side by
     * side on a height×height canvas. For 1080×1440 frames: strips 480 wide taken from x = 300,
     * drawn at x = 0, 480 and 960. Needs width ≥ height/3.
     */
    private static Bitmap composeThreeRow(List<Bitmap> photos) {
        int width = photos.get(0).getWidth();
        int height = photos.get(0).getHeight();
        Bitmap merged = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
        Bitmap photo0 = photos.get(0);
        int cropSize = height / 3;
        int x = (width - cropSize) / 2;
        Bitmap part0 = Bitmap.createBitmap(photo0, x, 0, cropSize, height);
        Bitmap photo1 = photos.get(1);
        x = (width - cropSize) / 2;
        Bitmap part1 = Bitmap.createBitmap(photo1, x, 0, cropSize, height);
        Bitmap photo2 = photos.get(2);
        x = (width - cropSize) / 2;
        Bitmap part2 = Bitmap.createBitmap(photo2, x, 0, cropSize, height);
        Canvas canvas = new Canvas(merged);
        Paint paint = new Paint();
        canvas.drawBitmap(part0, 0, 0, paint);
        canvas.drawBitmap(part1, cropSize, 0, paint);
        canvas.drawBitmap(part2, height * 2 / 3, 0, paint);
        part0.recycle();
        part1.recycle();
        part2.recycle();
        return merged;
    }

    /**
     * Three horizontal bands, width/3 high, from the vertical centre of frames 0 to 2, stacked on
     * a width×width canvas. For 1080×1440 frames: bands 360 high taken from y = 540, drawn at y =
     * 0, 360 and 720.
     */
    private static Bitmap composeThreeColumn(List<Bitmap> photos) {
        int width = photos.get(0).getWidth();
        int height = photos.get(0).getHeight();
        Bitmap merged = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap photo0 = photos.get(0);
        int cropSize = width / 3;
        int y = (height - cropSize) / 2;
        Bitmap part0 = Bitmap.createBitmap(photo0, 0, y, width, cropSize);
        Bitmap photo1 = photos.get(1);
        y = (height - cropSize) / 2;
        Bitmap part1 = Bitmap.createBitmap(photo1, 0, y, width, cropSize);
        Bitmap photo2 = photos.get(2);
        y = (height - cropSize) / 2;
        Bitmap part2 = Bitmap.createBitmap(photo2, 0, y, width, cropSize);
        Canvas canvas = new Canvas(merged);
        Paint paint = new Paint();
        canvas.drawBitmap(part0, 0, 0, paint);
        canvas.drawBitmap(part1, 0, cropSize, paint);
        canvas.drawBitmap(part2, 0, width * 2 / 3, paint);
        part0.recycle();
        part1.recycle();
        part2.recycle();
        return merged;
    }

    /**
     * Nine width×width squares centred vertically in frames 0 to 8, laid out row by row on a
     * canvas three frame widths per side. For 1080×1440 frames the canvas is 3240×3240 and the
     * squares start at y = 180, half the 360 offset.
     */
    private static Bitmap composeGrid3x3(List<Bitmap> photos) {
        try {
            int width = photos.get(0).getWidth();
            int height = photos.get(0).getHeight();
            int targetSize = width * 3;
            Bitmap merged = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
            Bitmap photo0 = photos.get(0);
            int offset = height - width;
            Bitmap part0 = Bitmap.createBitmap(photo0, 0, offset / 2, width, width);
            Bitmap part1 = Bitmap.createBitmap(photos.get(1), 0, offset / 2, width, width);
            Bitmap part2 = Bitmap.createBitmap(photos.get(2), 0, offset / 2, width, width);
            Bitmap part3 = Bitmap.createBitmap(photos.get(3), 0, offset / 2, width, width);
            Bitmap part4 = Bitmap.createBitmap(photos.get(4), 0, offset / 2, width, width);
            Bitmap part5 = Bitmap.createBitmap(photos.get(5), 0, offset / 2, width, width);
            Bitmap part6 = Bitmap.createBitmap(photos.get(6), 0, offset / 2, width, width);
            Bitmap part7 = Bitmap.createBitmap(photos.get(7), 0, offset / 2, width, width);
            Bitmap part8 = Bitmap.createBitmap(photos.get(8), 0, offset / 2, width, width);
            Canvas canvas = new Canvas(merged);
            Paint paint = new Paint();
            canvas.drawBitmap(part0, 0, 0, paint);
            float cell = width;
            canvas.drawBitmap(part1, cell, 0, paint);
            float cell2 = width * 2;
            canvas.drawBitmap(part2, cell2, 0, paint);
            canvas.drawBitmap(part3, 0, cell, paint);
            canvas.drawBitmap(part4, cell, cell, paint);
            canvas.drawBitmap(part5, cell2, cell, paint);
            canvas.drawBitmap(part6, 0, cell2, paint);
            canvas.drawBitmap(part7, cell, cell2, paint);
            canvas.drawBitmap(part8, cell2, cell2, paint);
            part0.recycle();
            part1.recycle();
            part2.recycle();
            part3.recycle();
            part4.recycle();
            part5.recycle();
            part6.recycle();
            part7.recycle();
            part8.recycle();
            return merged;
        } catch (OutOfMemoryError e) {
            // Retry with a smaller pixel format
            try {
                int width = photos.get(0).getWidth();
                int height = photos.get(0).getHeight();
                int targetSize = width * 3;
                // RGB_565 takes two bytes per pixel instead of four, so a 3240×3240 canvas needs
                // about 21 MB instead of about 42 MB.
                Bitmap merged = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.RGB_565);
                Bitmap photo0 = photos.get(0);
                int offset = height - width;
                Bitmap part0 = Bitmap.createBitmap(photo0, 0, offset / 2, width, width);
                Bitmap part1 = Bitmap.createBitmap(photos.get(1), 0, offset / 2, width, width);
                Bitmap part2 = Bitmap.createBitmap(photos.get(2), 0, offset / 2, width, width);
                Bitmap part3 = Bitmap.createBitmap(photos.get(3), 0, offset / 2, width, width);
                Bitmap part4 = Bitmap.createBitmap(photos.get(4), 0, offset / 2, width, width);
                Bitmap part5 = Bitmap.createBitmap(photos.get(5), 0, offset / 2, width, width);
                Bitmap part6 = Bitmap.createBitmap(photos.get(6), 0, offset / 2, width, width);
                Bitmap part7 = Bitmap.createBitmap(photos.get(7), 0, offset / 2, width, width);
                Bitmap part8 = Bitmap.createBitmap(photos.get(8), 0, offset / 2, width, width);
                Canvas canvas = new Canvas(merged);
                Paint paint = new Paint();
                canvas.drawBitmap(part0, 0, 0, paint);
                float cell = width;
                canvas.drawBitmap(part1, cell, 0, paint);
                float cell2 = width * 2;
                canvas.drawBitmap(part2, cell2, 0, paint);
                canvas.drawBitmap(part3, 0, cell, paint);
                canvas.drawBitmap(part4, cell, cell, paint);
                canvas.drawBitmap(part5, cell2, cell, paint);
                canvas.drawBitmap(part6, 0, cell2, paint);
                canvas.drawBitmap(part7, cell, cell2, paint);
                canvas.drawBitmap(part8, cell2, cell2, paint);
                part0.recycle();
                part1.recycle();
                part2.recycle();
                part3.recycle();
                part4.recycle();
                part5.recycle();
                part6.recycle();
                part7.recycle();
                part8.recycle();
                return merged;
            } catch (OutOfMemoryError e1) {
                // A second OutOfMemoryError yields null, which addPhoto reports with the error
                // toast.
                return null;
            }
        }
    }

    /**
     * A new layout discards the frames collected so far, stops any running capture and sets how
     * many frames it needs; passing the current layout again does nothing and keeps the frames.
     * Values outside 1 to 6 leave photoCount unchanged.
     */
    public final void setLayout(int layout) {
        if (layoutMode != layout) {
            layoutMode = layout;
            reset();
            if (layoutMode == 1) {
                photoCount = 2;
            } else if (layoutMode == 2) {
                photoCount = 2;
            } else if (layoutMode == 3) {
                photoCount = 4;
            } else if (layoutMode == 4) {
                photoCount = 3;
            } else if (layoutMode == 5) {
                photoCount = 3;
            } else if (layoutMode == 6) {
                photoCount = 9;
            }
            indicator.setCollageFlag(layout);
        }
    }

    /**
     * Called after every composition and on each layout change.
     */
    public final void reset() {
        bitmaps.clear();
        if (isCapturing()) {
            stopTimer();
        }
    }

    /**
     * After period milliseconds and then every period, the Timer thread posts a job to the GL
     * thread that grabs the current frame, applies the effects and passes it to addPhoto.
     * Timer.schedule rejects a period of zero or less.
     */
    public final void startTimer(final long period) {
        capturing = 1;
        final class CaptureTask extends TimerTask {
            @Override
            public final void run() {
                activity.glRender.runOnGlThread(new Runnable() {
                    public final void run() {
                        activity.glRender.prepareCapture();
                        Bitmap capturedBitmap = activity.glRender.captureFrame();
                        Bitmap processedBitmap = activity.glRender.applyEffects(capturedBitmap);
                        // A null timerTask means stopTimer ran after this job was queued, so the
                        // frame is dropped instead of joining a finished or reset collage.
                        if (timerTask != null) {
                            if (period > 0) {
                                // The flash runs on the UI thread, and an exception from it is
                                // ignored so the frame is still added.
                                activity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        try {
                                            activity.playFlashAnimation();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                            addPhoto(processedBitmap);
                        }
                    }
                });
            }
        }
        // The task is stored in timerTask before schedule is called, so the GL job's null check
        // already sees it.
        timer.schedule(timerTask = new CaptureTask(), period, period);
    }

    /**
     * Does nothing when no capture is scheduled. Cancelling does not remove a job already posted
     * to the GL thread, which is why that job checks timerTask.
     */
    private void stopTimer() {
        if (isCapturing()) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            capturing = 0;
        }
    }

    private boolean isCapturing() {
        return capturing == 1;
    }
}
