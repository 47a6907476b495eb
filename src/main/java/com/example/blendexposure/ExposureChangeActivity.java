/*
 * Shows a blended double-exposure preview built from the source and first-layer bitmaps that
 * DoubleExposureActivity exposes statically, and lets the user adjust its opacity, edit the blend
 * mask with erase and repair brushes, and save the result. onCreate builds the preview
 * ExposureView and wires every button: the edit button swaps in a MyBitmapView, the finish button
 * turns its exported mask into secondExposureView, and the discard button rebuilds the plain
 * preview. Saving captures whichever view is current into the static resultBitmap, crops it, picks
 * a DCIM path, and then either shows a SaveDialog or confirms one at once from remembered
 * preferences. Confirmation stores saveOptions, scales resultBitmap, and runs SaveTask, which
 * writes the file off the UI thread and opens ShareActivity with the final savePath. resultBitmap,
 * savePath and saveOptions are shared between the click handlers, the dialog callbacks and the
 * background task, so they are set in that order.
 */
package com.example.blendexposure;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.save.SaveDialog;
import com.base.common.save.SaveDialogListener;
import com.base.common.save.SaveOption;
import com.base.common.save.SaveSize;
import com.base.common.toast.ToastUtil;
import com.base.common.utils.ActivityUtils;
import com.base.common.util.MediaSaver;
import com.base.common.utils.NetworkUtils;
import com.base.common.util.PackageChecks;
import com.base.common.utils.SaveSizeUtils;
import com.base.common.loading.LoadingDialog;
import com.blankj.utilcode.util.ImageUtils;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The anonymous listeners created in onCreate read and replace the fields below, so each field's
 * value depends on which buttons were pressed and in what order.
 */
public class ExposureChangeActivity extends AppCompatActivity {
    private TextView changeImageText;
    private LinearLayout editButtonLayout;
    FrameLayout editSeekBarLayout;
    private ImageView backButton;
    private ImageButton finishButton;
    private ImageButton backImage;
    TextView saveButton;
    RelativeLayout rootView;
    SeekBar editSeekBar;
    SeekBar opacitySeekBar;
    LinearLayout changeImageLayout;
    LinearLayout editLayout;
    MyBitmapView bitmapView;
    /**
     * Set once in onCreate from exposureView.renderBlend(0). Being public static, it outlives this
     * activity instance.
     */
    public static Bitmap firstBitmap;
    /**
     * The image that gets saved. The save click fills it from a view capture and then the crop,
     * scaleToSaveOptions replaces it with the scaled copy, and SaveTask receives it as its only
     * parameter.
     */
    public static Bitmap resultBitmap;
    /**
     * The preview shown on opening and after a discard. Its alpha keeps tracking the opacity bar
     * even while it is off screen.
     */
    ExposureView exposureView;
    /**
     * Null until the finish button builds it from the edited mask, and set back to null by the
     * discard button. The save click captures this view whenever it is non-null.
     */
    ExposureView secondExposureView;
    /**
     * Holds the most recent SaveTask so that a new confirmation can cancel it before starting
     * another.
     */
    SaveTask saveTask;
    /**
     * Set on the UI thread by the save click, then overwritten inside doInBackground on Android Q
     * and later with the path MediaSaver returns. onPostExecute hands it to ShareActivity and to
     * the media scan.
     */
    String savePath;
    View eraseLayout;
    View repairLayout;
    View invertLayout;
    LinearLayout opacityLayout;
    /**
     * Pan and zoom container around the image. Its settings are re-applied on every mode switch,
     * with double tap turned off only while editing.
     */
    GestureFrameLayout gestureRoot;
    /**
     * Chosen in a SaveDialog confirm and read by scaleToSaveOptions and doInBackground.
     * onPostExecute resets it to null, so each save needs a fresh confirmation.
     */
    SaveOption saveOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try block. If a step throws, the error toast appears, and any
        // listener wired after that step is never set.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_exposure_change);
            // Lets another screen close this one by sending a local "receiver_finish" broadcast.
            // onDestroy removes the registration.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
            ActivityUtils.setup(this);

            changeImageLayout = (LinearLayout) findViewById(R.id.change_image_layout);

            opacityLayout = (LinearLayout) findViewById(R.id.layout_opacity);
            opacitySeekBar = (SeekBar) findViewById(R.id.opacity_seekbar);
            editButtonLayout = (LinearLayout) findViewById(R.id.edit_btn);

            editLayout = (LinearLayout) findViewById(R.id.layout_edit);
            editSeekBarLayout = (FrameLayout) findViewById(R.id.edit_seekbar_layout);
            editSeekBar = (SeekBar) findViewById(R.id.edit_seekbar);

            // The constructor reads both bitmaps through DoubleExposureActivity's static getters,
            // so they reflect whatever that screen last held.
            exposureView = new ExposureView(getApplicationContext(), DoubleExposureActivity.getSourceBitmap(),
                    DoubleExposureActivity.getLayerOneBitmap());
            // renderBlend(0) is called once here, and its bitmap is kept in the static
            // firstBitmap.
            if (exposureView != null) {
                firstBitmap = exposureView.renderBlend(0);
            }

            // Created now but attached to the layout only when the edit button is pressed. The
            // discard button replaces it with a new instance.
            bitmapView = new MyBitmapView(getApplicationContext());

            gestureRoot = (GestureFrameLayout) findViewById(R.id.view_root_gesture);
            rootView = (RelativeLayout) findViewById(R.id.view_root);
            // The view is added to rootView before its layout params are read, so the params come
            // from the RelativeLayout parent and the cast on the next line holds.
            rootView.addView(exposureView);
            // Both later edits change the same params object: first vertical centering, then a
            // fixed size of DoubleExposureActivity.bitmapWidth by bitmapHeight.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exposureView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            exposureView.setLayoutParams(params);
            ViewGroup.LayoutParams layoutParams = exposureView.getLayoutParams();
            layoutParams.width = DoubleExposureActivity.bitmapWidth;
            layoutParams.height = DoubleExposureActivity.bitmapHeight;
            exposureView.setLayoutParams(layoutParams);

            backButton = (ImageView) findViewById(R.id.back_btn);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            });

            // Save flow: capture and crop the current view into resultBitmap, build savePath, then
            // either show the dialog or confirm with the remembered quality and format.
            saveButton = (TextView) findViewById(R.id.save_btn);
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving prefers secondExposureView, the view built when an edit is finished.
                    // Once it exists it wins over exposureView, until a later edit is
                    // discarded with backImage.
                    if (secondExposureView != null) {
                        // The drawing cache is switched on only around the capture, and the bitmap
                        // is created from it before the cache is switched off again.
                        secondExposureView.setDrawingCacheEnabled(true);
                        Bitmap main = Bitmap.createBitmap(secondExposureView.getDrawingCache());
                        secondExposureView.setDrawingCacheEnabled(false);
                        try {
                            // cropRect is rounded to whole pixels before clipping. For example,
                            // left 10.4, top 20.6 and width 300.5 become 10, 21 and 301. It is
                            // the base's area for as long as that base is chosen, so every save
                            // from this screen crops the same way.
                            if (DoubleExposureActivity.cropRect != null) {
                                // Any exception thrown while clipping is swallowed, so main keeps
                                // the uncropped capture and the save still goes ahead.
                                main = Bitmap.createBitmap(ImageUtils.clip(main, Math.round(DoubleExposureActivity.cropRect.left),
                                        Math.round(DoubleExposureActivity.cropRect.top),
                                        Math.round(DoubleExposureActivity.cropRect.width()),
                                        Math.round(DoubleExposureActivity.cropRect.height())));
                            }
                        } catch (Exception e) {
                        }
                        if (main != null) {
                            resultBitmap = main;
                        } else {
                            Toast.makeText(ExposureChangeActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (secondExposureView == null) {
                        // Same capture, crop and error handling as above, applied to the unedited
                        // preview.
                        exposureView.setDrawingCacheEnabled(true);
                        Bitmap main = Bitmap.createBitmap(exposureView.getDrawingCache());
                        exposureView.setDrawingCacheEnabled(false);
                        try {
                            if (DoubleExposureActivity.cropRect != null) {
                                main = Bitmap.createBitmap(ImageUtils.clip(main, Math.round(DoubleExposureActivity.cropRect.left),
                                        Math.round(DoubleExposureActivity.cropRect.top),
                                        Math.round(DoubleExposureActivity.cropRect.width()),
                                        Math.round(DoubleExposureActivity.cropRect.height())));
                            }
                        } catch (Exception e) {
                        }
                        if (main != null) {
                            resultBitmap = main;
                        } else {
                            Toast.makeText(ExposureChangeActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The path built below ends in ".jpg" even if PNG is chosen later. Before
                    // Android Q, doInBackground swaps the extension, and on Q and later it
                    // rebuilds the whole path.
                    if (resultBitmap != null) {
                        // The folder depends on connectivity. Offline, it is a DCIM subfolder
                        // picked by the first matching PackageChecks test. Online, it is always
                        // DCIM/Camera. savePath becomes the saved item's own path.
                        if (!NetworkUtils.isConnected()) {
                            // Each file name is "IMG_" followed by dateFormat's yyyyMMdd_HHmmss
                            // timestamp and ".jpg". Only the folder differs between branches, and
                            // the tests are tried in order until one matches.
                            if (PackageChecks.isOneS20Camera(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isICamera(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "iCamera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isCoolMiCamera(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isOneS10Camera(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isS20Camera(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isSCamera2(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isMixCamera(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isOneHwCamera(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isPhotoEditor(getPackageName())) {
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            }
                        } else {
                            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
                                    + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                        }

                        // The flag defaults to true, so the first save always shows the dialog. It
                        // turns false only after a confirm in which rememberSaveOption is false.
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        boolean expId = sharedPreferences.getBoolean("doubleexposure_save_dialog_need_show", true);
                        if (expId) {
                            showSaveDialog();
                        } else {
                            // Both stored values are written together in onConfirm. If either is
                            // missing, the code falls back to the full dialog below.
                            String quality = sharedPreferences.getString(
                                    "doubleexposure_save_quality_without_show_save_dialog", null);
                            String format = sharedPreferences.getString(
                                    "doubleexposure_save_format_without_show_save_dialog", null);
                            if (quality != null && format != null) {
                                // The size choices are derived from the captured bitmap's own
                                // width and height, after the crop.
                                ArrayList<SaveSize> sizeOptions = SaveSizeUtils.getSizeOptions(getResources(),
                                        resultBitmap.getWidth(), resultBitmap.getHeight());
                                // The dialog is prefilled with the remembered quality and format.
                                // Its listener does the same work as the one in showSaveDialog.
                                SaveDialog saveDialog = new SaveDialog(ExposureChangeActivity.this, quality, format, savePath,
                                        sizeOptions, new SaveDialogListener() {
                                    @Override
                                    public void onConfirm(SaveOption saveOption, boolean rememberSaveOption) {
                                        // A false rememberSaveOption stops the dialog from
                                        // appearing next time and stores this quality and format
                                        // for the automatic path.
                                        if (!rememberSaveOption) {
                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                                    .putBoolean("doubleexposure_save_dialog_need_show", false).apply();
                                            String quality = SaveSizeUtils.getQuality(saveOption);
                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                                    .putString("doubleexposure_save_quality_without_show_save_dialog", quality)
                                                    .putString("doubleexposure_save_format_without_show_save_dialog", saveOption.format)
                                                    .apply();
                                        }
                                        // saveOptions must be set before scaleToSaveOptions runs,
                                        // because that method reads the field and returns false
                                        // while it is null.
                                        saveOptions = saveOption;
                                        // If scaling fails, a toast is shown and no task starts,
                                        // so resultBitmap stays at its last successful size.
                                        boolean scaleResult = scaleToSaveOptions();
                                        if (!scaleResult) {
                                            ToastUtil.makeText(ExposureChangeActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The previous task is cancelled first, so that only the
                                        // latest confirmation owns the shared savePath and
                                        // saveOptions.
                                        if (saveTask != null) {
                                            saveTask.cancel(true);
                                        }
                                        saveTask = new SaveTask();
                                        // The task receives resultBitmap after scaling, so the
                                        // file holds the size chosen in the dialog.
                                        saveTask.execute(resultBitmap);
                                    }

                                    @Override
                                    public void onError() {
                                        ToastUtil.makeText(ExposureChangeActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // When the dialog has a confirm button it is clicked at once
                                // instead of shown, which runs the confirm path without waiting
                                // for the user.
                                if (saveDialog.confirmButton != null) {
                                    saveDialog.confirmButton.performClick();
                                } else {
                                    saveDialog.show();
                                }
                            } else {
                                showSaveDialog();
                            }
                        }
                    }
                }
            });

            // This button closes the screen with the same exit animation as the back button.
            changeImageText = (TextView) findViewById(R.id.change_image);
            changeImageText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            });

            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The alpha is the bar's progress plus 52, so progress 0 gives 52 and progress
                    // 100 gives 152.
                    exposureView.setmAlpha(progress + 52);
                    // Both previews get the same alpha, so switching between them by finishing or
                    // discarding an edit keeps the visible opacity.
                    if (secondExposureView != null) {
                        secondExposureView.setmAlpha(progress + 52);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Enters edit mode: it hides the save and opacity controls, shows the tool row, and
            // puts bitmapView in the preview's place.
            editButtonLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveButton.setVisibility(View.GONE);
                    // Setting the brush bar to 50 passes 50 to both brush sizes through the edit
                    // bar listener whenever the value actually changes.
                    editSeekBar.setProgress(50);
                    // eraseLayout is assigned further down in onCreate, and that has finished
                    // before any tap can reach this handler, so erase is the starting tool.
                    eraseLayout.performClick();
                    changeImageLayout.setVisibility(View.GONE);
                    opacityLayout.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                    exposureView.setChanged(false);
                    // The preview is detached and bitmapView attached first, so its params are
                    // RelativeLayout params and can take the centering rule.
                    rootView.removeAllViews();
                    rootView.addView(bitmapView);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bitmapView.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    bitmapView.setLayoutParams(params);

                    // Double tap is off while editing, unlike the other states, and pan, zoom and
                    // a 2.0 overzoom stay on.
                    Settings settings = gestureRoot.getController().getSettings();
                    settings.setDoubleTapZoom(-1f);
                    settings.setPanEnabled(true);
                    settings.setZoomEnabled(true);
                    settings.setDoubleTapEnabled(false);
                    settings.setOverzoomFactor(2.0f);

                    // bitmapView gets the gesture container, the source bitmap through setBmpText,
                    // and the preview's renderBlend(1) through setBmpSRC. It is then sized like
                    // the preview.
                    bitmapView.setGestureView(gestureRoot);
                    bitmapView.setBmpText(DoubleExposureActivity.getSourceBitmap());
                    bitmapView.setBmpSRC(exposureView.renderBlend(1));
                    ViewGroup.LayoutParams layoutParams = bitmapView.getLayoutParams();
                    layoutParams.width = DoubleExposureActivity.bitmapWidth;
                    layoutParams.height = DoubleExposureActivity.bitmapHeight;
                    bitmapView.setLayoutParams(layoutParams);
                    ActivityUtils.refresh();
                }
            });

            editSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // One bar sets both brush sizes, so switching between erase and repair keeps
                    // the size the user picked.
                    bitmapView.setEraserPaint((float) progress);
                    bitmapView.setRepairPaint((float) progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Erase tool: it clears both tool highlights, highlights erase, enables touch input on
            // bitmapView, and selects mode 1.
            eraseLayout = (View) findViewById(R.id.erase_layout);
            eraseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The brush size bar is visible for both drawing tools and hidden only by
                    // invert.
                    editSeekBarLayout.setVisibility(View.VISIBLE);
                    repairLayout.setSelected(false);
                    eraseLayout.setSelected(false);
                    if (eraseLayout != invertLayout) {
                        eraseLayout.setSelected(true);
                    }
                    bitmapView.setIsClick(true);
                    bitmapView.setMode(1);
                }
            });

            // Repair tool: it works like erase, but highlights repair and selects mode 0.
            repairLayout = (View) findViewById(R.id.repair_layout);
            repairLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSeekBarLayout.setVisibility(View.VISIBLE);
                    repairLayout.setSelected(false);
                    eraseLayout.setSelected(false);
                    if (repairLayout != invertLayout) {
                        repairLayout.setSelected(true);
                    }
                    bitmapView.setIsClick(true);
                    bitmapView.setMode(0);
                }
            });

            // Invert: it hides the size bar and sets the invert highlight from
            // bitmapView.getmIsTurn(), read before the mode changes below.
            invertLayout = (View) findViewById(R.id.invert_layout);
            invertLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSeekBarLayout.setVisibility(View.GONE);
                    if (bitmapView != null) {
                        if (bitmapView.getmIsTurn()) {
                            invertLayout.setSelected(true);
                        } else {
                            invertLayout.setSelected(false);
                        }
                    }
                    // Touch input is switched off first, then switched back on below only when a
                    // drawing tool is still highlighted.
                    bitmapView.setIsClick(false);
                    // The mode is chosen from the current PorterDuff mode: MULTIPLY leads to
                    // setMode(2) and SRC_OUT to setMode(3). Any other mode leaves it unchanged.
                    if (bitmapView.getMode() == PorterDuff.Mode.MULTIPLY) {
                        bitmapView.setMode(2);
                    } else if (bitmapView.getMode() == PorterDuff.Mode.SRC_OUT) {
                        bitmapView.setMode(3);
                    }
                    // When erase or repair was already highlighted, that tool's highlight, size
                    // bar and touch input are restored, so inverting does not drop the active
                    // tool.
                    if (eraseLayout.isSelected()) {
                        editSeekBarLayout.setVisibility(View.VISIBLE);
                        repairLayout.setSelected(false);
                        eraseLayout.setSelected(false);
                        if (eraseLayout != invertLayout) {
                            eraseLayout.setSelected(true);
                        }
                        bitmapView.setIsClick(true);
                    } else if (repairLayout.isSelected()) {
                        editSeekBarLayout.setVisibility(View.VISIBLE);
                        repairLayout.setSelected(false);
                        eraseLayout.setSelected(false);
                        if (repairLayout != invertLayout) {
                            repairLayout.setSelected(true);
                        }
                        bitmapView.setIsClick(true);
                    }
                }
            });

            backImage = (ImageButton) findViewById(R.id.back_image);
            backImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discarding an edit rebuilds exposureView from the source and layer bitmaps,
                    // and replaces bitmapView with a new one so the next edit starts over.
                    // secondExposureView is cleared, so saving captures the rebuilt view.
                    secondExposureView = null;
                    // Pan and zoom are reset, and double tap is switched back on for the normal
                    // preview.
                    gestureRoot.getController().resetState();
                    Settings settings = gestureRoot.getController().getSettings();
                    settings.setDoubleTapZoom(-1f);
                    settings.setPanEnabled(true);
                    settings.setZoomEnabled(true);
                    settings.setDoubleTapEnabled(true);
                    settings.setOverzoomFactor(2.0f);

                    saveButton.setVisibility(View.VISIBLE);
                    changeImageLayout.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.VISIBLE);

                    // The rebuilt preview has the default alpha, which is why the opacity bar's
                    // value is applied again at the end of this handler.
                    exposureView = new ExposureView(ExposureChangeActivity.this,
                            DoubleExposureActivity.getSourceBitmap(), DoubleExposureActivity.getLayerOneBitmap());
                    editLayout.setVisibility(View.GONE);
                    rootView.removeAllViews();
                    rootView.addView(exposureView);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exposureView.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    exposureView.setLayoutParams(params);
                    ViewGroup.LayoutParams layoutParams = exposureView.getLayoutParams();
                    layoutParams.width = DoubleExposureActivity.bitmapWidth;
                    layoutParams.height = DoubleExposureActivity.bitmapHeight;
                    exposureView.setLayoutParams(layoutParams);
                    exposureView.setChanged(false);
                    // A new MyBitmapView drops the previous edit's strokes. It is sized and
                    // attached only on the next press of the edit button.
                    bitmapView = new MyBitmapView(getApplicationContext());
                    repairLayout.setSelected(false);
                    eraseLayout.setSelected(false);
                    if (eraseLayout != invertLayout) {
                        eraseLayout.setSelected(true);
                    }
                    // Applies the current bar value, for example progress 40 gives alpha 92, so
                    // the rebuilt view matches the opacity bar.
                    exposureView.setmAlpha(opacitySeekBar.getProgress() + 52);
                    if (secondExposureView != null) {
                        secondExposureView.setmAlpha(opacitySeekBar.getProgress() + 52);
                    }
                }
            });

            // Finishing an edit keeps the strokes: it builds secondExposureView from the source
            // bitmap and bitmapView.exportResult() and shows it in place of the editor.
            finishButton = (ImageButton) findViewById(R.id.finish_image);
            finishButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gestureRoot.getController().resetState();
                    Settings settings = gestureRoot.getController().getSettings();
                    settings.setDoubleTapZoom(-1f);
                    settings.setPanEnabled(true);
                    settings.setZoomEnabled(true);
                    settings.setDoubleTapEnabled(true);
                    settings.setOverzoomFactor(2.0f);

                    saveButton.setVisibility(View.VISIBLE);
                    changeImageLayout.setVisibility(View.VISIBLE);
                    opacityLayout.setVisibility(View.VISIBLE);
                    // secondExposureView replaces any earlier one. The same bitmapView stays
                    // alive, so a later edit continues from its current state.
                    secondExposureView = new ExposureView(ExposureChangeActivity.this,
                            DoubleExposureActivity.getSourceBitmap(), bitmapView.exportResult());
                    editLayout.setVisibility(View.GONE);
                    rootView.removeAllViews();
                    rootView.addView(secondExposureView);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondExposureView.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    secondExposureView.setLayoutParams(params);
                    ViewGroup.LayoutParams layoutParams = secondExposureView.getLayoutParams();
                    layoutParams.width = DoubleExposureActivity.bitmapWidth;
                    layoutParams.height = DoubleExposureActivity.bitmapHeight;
                    secondExposureView.setLayoutParams(layoutParams);
                    secondExposureView.setChanged(false);
                    repairLayout.setSelected(false);
                    eraseLayout.setSelected(false);
                    if (eraseLayout != invertLayout) {
                        eraseLayout.setSelected(true);
                    }
                    // The new view starts with its default alpha, so the bar's value is reapplied
                    // here. exposureView also receives it while it is off screen.
                    exposureView.setmAlpha(opacitySeekBar.getProgress() + 52);
                    if (secondExposureView != null) {
                        secondExposureView.setmAlpha(opacitySeekBar.getProgress() + 52);
                    }
                }
            });

            // Initial gesture settings, matching the normal preview state restored by finish and
            // discard.
            Settings settings = gestureRoot.getController().getSettings();
            settings.setDoubleTapZoom(-1f);
            settings.setPanEnabled(true);
            settings.setZoomEnabled(true);
            settings.setDoubleTapEnabled(true);
            settings.setOverzoomFactor(2.0f);

        } catch (Exception e) {
            // Shown when any step of onCreate throws. The activity stays open with whatever was
            // wired before the failure.
            ToastUtil.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes this screen with the exit animation when the local broadcast registered in onCreate
     * arrives.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. The filter only delivers the "receiver_finish" action.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    /**
     * Resumes the MobclickAgent analytics session for this screen, and onPause ends it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Removes the receiver registered in onCreate, so no broadcast reaches this screen after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Back works like the discard button while the edit tools are visible. Otherwise it closes the
     * screen, and in both cases the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
                backImage.performClick();
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and returns false for a null or recycled bitmap
     * or any write error. It is used on the path for devices below Android Q.
     */
    public static boolean saveJpeg(Bitmap bm, String path) {
        if (bm == null || bm.isRecycled()) {
            return false;
        }
        File f = new File(path);
        // An existing file at the path is deleted first, so saving twice within the same second
        // overwrites the earlier file.
        if (f.exists()) {
            f.delete();
        }
        // The try-with-resources closes the stream, even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * PNG counterpart of saveJpeg, with the same null, recycled, overwrite and error rules.
     */
    public static boolean savePng(Bitmap bm, String path) {
        if (bm == null || bm.isRecycled()) {
            return false;
        }
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Timestamps have one-second resolution, so two saves in the same second produce the same file
     * name.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Writes the bitmap in the background, shows a loading dialog meanwhile, and opens the share
     * screen with the saved path on success.
     */
    final class SaveTask extends AsyncTask<Bitmap, Void, Boolean> {
        private Dialog loadingDialog;

        /**
         * Runs on the UI thread before doInBackground, so the dialog is up before any file work
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new LoadingDialog(ExposureChangeActivity.this);
            loadingDialog.show();
        }

        /**
         * Runs off the UI thread and reads the activity's savePath and saveOptions fields, which
         * the UI thread set before execute.
         */
        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // An empty path or no confirmed option means nothing to write, and onPostExecute shows
            // the error toast.
            if (TextUtils.isEmpty(savePath)) {
                return false;
            }
            if (saveOptions == null) {
                return false;
            }
            try {
                // On Android Q and later the file goes through MediaSaver, given a bare file name
                // and a DCIM subfolder name, and savePath becomes the path it returns. A null
                // return means failure.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String format = saveOptions.format;
                    // The format string from the dialog decides the branch. A value other than
                    // ".png" or ".jpg" falls through to the false return.
                    if (".png".equals(format)) {
                        // Offline, the folder name comes from the first matching package check, as
                        // in the save click. The path built in each branch is replaced at once by
                        // MediaSaver's return value.
                        if (!NetworkUtils.isConnected()) {
                            String fileName = "IMG_" + dateFormat.format(new Date()) + ".png";
                            String destPath = null;
                            if (PackageChecks.isOneS20Camera(getPackageName())) {
                                destPath = "one s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isICamera(getPackageName())) {
                                destPath = "iCamera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "iCamera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isCoolMiCamera(getPackageName())) {
                                destPath = "cool mi camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isOneS10Camera(getPackageName())) {
                                destPath = "one s10 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isS20Camera(getPackageName())) {
                                destPath = "s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isSCamera2(getPackageName())) {
                                destPath = "s camera 2";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isMixCamera(getPackageName())) {
                                destPath = "mix camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isOneHwCamera(getPackageName())) {
                                destPath = "one hw camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if(PackageChecks.isPhotoEditor(getPackageName())) {
                                destPath = "photo editor";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            }
                            // The assignment and the null check happen together, so on failure
                            // savePath is null and onPostExecute only shows the toast.
                            return (savePath = MediaSaver.savePng(ExposureChangeActivity.this, params[0], fileName, destPath)) != null;
                        } else {
                            // Online, PNG files always go to the "Camera" folder.
                            String fileName = "IMG_" + dateFormat.format(new Date()) + ".png";
                            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
                                    + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            return (savePath = MediaSaver.savePng(ExposureChangeActivity.this, params[0], fileName, "Camera")) != null;
                        }
                    } else if (".jpg".equals(format)) {
                        // JPEG branch with the same offline folder choice and online "Camera"
                        // folder as the PNG branch above.
                        if (!NetworkUtils.isConnected()) {
                            String fileName = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            String destPath = null;
                            if (PackageChecks.isOneS20Camera(getPackageName())) {
                                destPath = "one s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isICamera(getPackageName())) {
                                destPath = "iCamera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "iCamera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isCoolMiCamera(getPackageName())) {
                                destPath = "cool mi camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isOneS10Camera(getPackageName())) {
                                destPath = "one s10 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isS20Camera(getPackageName())) {
                                destPath = "s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isSCamera2(getPackageName())) {
                                destPath = "s camera 2";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isMixCamera(getPackageName())) {
                                destPath = "mix camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isOneHwCamera(getPackageName())) {
                                destPath = "one hw camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if(PackageChecks.isPhotoEditor(getPackageName())) {
                                destPath = "photo editor";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator
                                        + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            }
                            // Success is judged only by MediaSaver returning a non-null path,
                            // which then becomes savePath.
                            return (savePath = MediaSaver.saveJpeg(ExposureChangeActivity.this, params[0], fileName, destPath)) != null;
                        } else {
                            String fileName = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
                                    + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            return (savePath = MediaSaver.saveJpeg(ExposureChangeActivity.this, params[0], fileName, "Camera")) != null;
                        }
                    }
                    // Reached only for a format that is neither ".png" nor ".jpg".
                    return false;
                } else {
                    // Below Android Q the file is written straight to the path the save click
                    // built, using the static helpers above.
                    String format = saveOptions.format;
                    if (".png".equals(format)) {
                        // String.replace changes every ".jpg" in the path, so IMG_<timestamp>.jpg
                        // becomes IMG_<timestamp>.png.
                        savePath = savePath.replace(".jpg", ".png");
                        return savePng(params[0], savePath);
                    } else if (".jpg".equals(format)) {
                        return saveJpeg(params[0], savePath);
                    }
                    return false;
                }
            } catch (Exception e) {
                // Any exception during the write is reported as failure, not propagated.
                return false;
            }
        }

        /**
         * Runs on the UI thread after the write has finished.
         */
        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // The loading dialog is dismissed before the delayed step, so the share screen never
            // opens under it.
            loadingDialog.dismiss();
            // The no-argument Handler uses the UI thread's looper, and the result is handled 200
            // ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (result){

                        // The share screen receives the final savePath, which on Android Q and
                        // later is MediaSaver's returned path, not the one built in the save
                        // click.
                        Intent intent = new Intent(ExposureChangeActivity.this, ShareActivity.class);
                        intent.putExtra("enter_from_camera", false);
                        intent.putExtra("extra_output", savePath);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, 0);
                        // The media scan runs on the same path passed to the share screen.
                        MediaSaver.scanFile(getApplicationContext(), savePath);
                    }else {
                        ToastUtil.makeText(ExposureChangeActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    // Cleared on both success and failure, so scaleToSaveOptions and a new task
                    // cannot reuse an earlier confirmation.
                    saveOptions = null;
                }
            }, 200);
        }
    }

    /**
     * 弹出保存对话框之前的准备工作
     */
    final void showSaveDialog() {
        // Called only after the save click has found resultBitmap non-null, which the size list
        // below depends on.
        ArrayList<SaveSize> sizeOptions = SaveSizeUtils.getSizeOptions(getResources(),
                resultBitmap.getWidth(), resultBitmap.getHeight());
        // The full dialog opens with "Original" quality, ".jpg" format and the path from the save
        // click, whatever preferences were remembered.
        SaveDialog saveDialog = new SaveDialog(this, "Original",
                ".jpg", savePath, sizeOptions, new SaveDialogListener() {
            @Override
            public void onConfirm(SaveOption saveOption, boolean rememberSaveOption) {
                // Same preference handling as the automatic path: a false rememberSaveOption
                // stores this choice and turns the dialog off for later saves.
                if (!rememberSaveOption) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("doubleexposure_save_dialog_need_show", false).apply();
                    String quality = SaveSizeUtils.getQuality(saveOption);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putString("doubleexposure_save_quality_without_show_save_dialog", quality)
                            .putString("doubleexposure_save_format_without_show_save_dialog", saveOption.format).apply();
                }
                // Same order as the automatic path: store the option, scale, stop on failure,
                // cancel the old task, then start the new one.
                saveOptions = saveOption;
                boolean scaleResult = scaleToSaveOptions();
                if (!scaleResult) {
                    ToastUtil.makeText(ExposureChangeActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (saveTask != null) {
                    saveTask.cancel(true);
                }
                saveTask = new SaveTask();
                saveTask.execute(resultBitmap);
            }

            @Override
            public void onError() {
                ToastUtil.makeText(ExposureChangeActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
        saveDialog.show();
    }

    /**
     * 把源文件进行缩放
     */
    final boolean scaleToSaveOptions() {
        // Called from both confirm handlers before SaveTask runs. A false return makes the caller
        // show an error toast and skip the save.
        if (saveOptions == null) {
            return false;
        }
        // With no size option there is nothing to scale, and the method returns false rather than
        // keeping the bitmap as it is.
        SaveSize sizeOption = saveOptions.size;
        if (sizeOption != null) {
            int scaleWidth = sizeOption.width;
            try {
                int width = resultBitmap.getWidth();
                int height = resultBitmap.getHeight();
                // The factor is the target width divided by the current width, and it is used for
                // both axes so the aspect ratio is kept. For example, 1080 by 1920 scaled to width
                // 720 gives factor 0.667 and an output of 720 by 1280.
                float scale = ((scaleWidth * 1.0f) / width);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // resultBitmap is replaced with the filtered, scaled bitmap. Because the factor is
                // taken from the current width, scaling again to the same width gives a factor of
                // 1.0.
                resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, width, height, matrix, true);
                return true;
            } catch (Exception | OutOfMemoryError ignore) {
                return false;
            }
        }
        return false;
    }

}
