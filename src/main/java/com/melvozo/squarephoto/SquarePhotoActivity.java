/*
 * Runs the square-photo editor. It loads a photo from the path in the intent, puts five panels in
 * one container with a tab each, and keeps the canvas view that the panels and adapters change.
 * The blur panel gets the canvas directly and the ratio panel gets the activity, so adapters reach
 * squareView through them or by casting their context. A replacement photo can arrive later
 * through a preference read on resume. Saving sizes the output from the photo and the chosen
 * ratio, renders the canvas off screen, writes it on a background thread and then opens the share
 * screen.
 */
package com.melvozo.squarephoto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.save.SaveDialog;
import com.base.common.save.SaveDialogListener;
import com.base.common.save.SaveOption;
import com.base.common.toast.ToastUtil;
import com.base.common.util.MediaSaver;
import com.base.common.utils.SaveSizeUtils;
import com.melvozo.squarephoto.background.BlurFragment;
import com.melvozo.squarephoto.background.ColorFragment;
import com.melvozo.squarephoto.background.GradientFragment;
import com.melvozo.squarephoto.background.RatioFragment;
import com.melvozo.squarephoto.background.TextureFragment;
import com.melvozo.squarephoto.bitmap.BitmapDecoder;
import com.melvozo.squarephoto.view.SquareLayoutView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The square-photo editor: the photo on a square (or chosen-ratio) canvas over a background of
 * blur, colour, gradient or texture, saved into the gallery as one picture.
 */
public class SquarePhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent key for the photo path: start writes it and onPostCreate reads it.
     */
    private static final String EXTRA_PATH = "file_path";
    /**
     * Tab ids in the same order as panels, so tab i shows panel i; both arrays must keep the same
     * length and order.
     */
    private static final int[] TABS = {R.id.square_tab_blur, R.id.square_tab_color,
            R.id.square_tab_gradient, R.id.square_tab_texture, R.id.square_tab_ratio};

    /**
     * Public so adapters can reach the canvas by casting their context to this activity.
     */
    public SquareLayoutView squareView;
    private final BlurFragment blurFragment = new BlurFragment();
    private final GradientFragment gradientFragment = new GradientFragment();
    private final TextureFragment textureFragment = new TextureFragment();
    private final RatioFragment ratioFragment = new RatioFragment();
    private final Fragment[] panels = {blurFragment, new ColorFragment(), gradientFragment,
            textureFragment, ratioFragment};
    /**
     * The last photo that decoded successfully, null until the first load works; loadPhoto uses it
     * to decide whether to close on failure, and save reads its size.
     */
    private Bitmap photo;

    /** The blur panel's photo button: pick another photo through the home page's gallery. */
    private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relays each select_image broadcast as an instagram_reselect_photo broadcast on the
            // same local manager.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("instagram_reselect_photo"));
        }
    };

    public static void start(Activity activity, String path, String outputPath) {
        activity.startActivity(new Intent(activity, SquarePhotoActivity.class).putExtra(EXTRA_PATH, path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_photo);
        squareView = findViewById(R.id.square_view);
        // The canvas starts in blur mode with the panel's radius, and the panel gets the canvas so
        // its controls can change it.
        squareView.setBlurRadius(blurFragment.blurRadius);
        blurFragment.blurView = squareView;
        // Ratio 1 matches the square canvas the view starts with, and save reads this field to
        // size the output.
        ratioFragment.activity = this;
        ratioFragment.aspectRatio = 1f;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < panels.length; i++) {
            transaction.add(R.id.square_panel_container, panels[i]);
            findViewById(TABS[i]).setOnClickListener(this);
        }
        // commitNow adds the panels at once, so showPanel can show and hide them on the next line.
        transaction.commitNow();
        showPanel(0);
        findViewById(R.id.square_back).setOnClickListener(this);
        findViewById(R.id.square_save).setOnClickListener(this);
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(selectReceiver, new IntentFilter("select_image"));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The panels have their views from onStart on.
        gradientFragment.reloadList();
        textureFragment.reloadList();
        // Seek bar position is the radius scaled by 100/24; for example, radius 12 gives 50.
        blurFragment.blurSeekBar.setProgress(blurFragment.blurRadius * 100 / 24);
        loadPhoto(getIntent().getStringExtra(EXTRA_PATH));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the gallery with another photo.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A path in this preference means a new photo was picked; it is removed before loading so
        // the same photo is not loaded again on the next resume.
        String path = prefs.getString("instagram_reselect_photo_path", "");
        if (!path.isEmpty()) {
            prefs.edit().remove("instagram_reselect_photo_path").apply();
            loadPhoto(path);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectReceiver);
        super.onDestroy();
    }

    private void loadPhoto(String path) {
        // Decodes with 1080 x 1080 passed to the decoder as the requested size.
        Bitmap bitmap = BitmapDecoder.decodeSampled(this, path, 1080, 1080);
        if (bitmap == null) {
            ToastUtil.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            // With no earlier photo there is nothing to edit, so the screen closes; otherwise the
            // current photo stays on the canvas.
            if (photo == null) {
                finish();
            }
            return;
        }
        photo = bitmap;
        // The canvas and the blur panel's preview both get the new photo.
        squareView.setPhoto(photo);
        blurFragment.setPreviewBitmap(photo);
    }

    private void showPanel(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < panels.length; i++) {
            if (i == index) {
                transaction.show(panels[i]);
            } else {
                transaction.hide(panels[i]);
            }
            // Only the shown panel's tab is marked selected.
            findViewById(TABS[i]).setSelected(i == index);
        }
        transaction.commitNow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.square_back) {
            finish();
        } else if (id == R.id.square_save) {
            save();
        } else {
            // Finds the clicked id in TABS to know which panel to show.
            for (int i = 0; i < TABS.length; i++) {
                if (TABS[i] == id) {
                    showPanel(i);
                }
            }
        }
    }

    /**
     * Asks for size and format (unless the user chose not to be asked again), then saves. The
     * largest size holds the photo at its own resolution.
     */
    private void save() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        float ratio = ratioFragment.aspectRatio;
        // The canvas is made big enough to hold the photo at full size: the width is the photo
        // width or the width the photo height needs at this ratio, whichever is larger. For
        // example, an 800 x 1200 photo at 4:5 (0.8) gives width max(800, 960) = 960 and height
        // 1200, and at 1:1 it gives 1200 x 1200.
        int width = Math.max(photo.getWidth(), Math.round(photo.getHeight() * ratio));
        int height = Math.round(width / ratio);
        // Timestamped path without an extension; the chosen format is appended on confirm.
        final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/Camera/IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Quality and format stored by an earlier save are passed as defaults, with Original and
        // .jpg when none are stored.
        SaveDialog dialog = new SaveDialog(this,
                prefs.getString("square_save_quality_without_show_save_dialog", "Original"),
                prefs.getString("square_save_format_without_show_save_dialog", ".jpg"), path,
                SaveSizeUtils.getSaveSizes(getResources(), width, height), new SaveDialogListener() {
            @Override
            public void onConfirm(SaveOption option, boolean showNextTime) {
                // Unticking show-next-time stores these choices and turns the dialog off for later
                // saves.
                if (!showNextTime) {
                    prefs.edit().putBoolean("square_save_dialog_need_show", false)
                            .putString("square_save_quality_without_show_save_dialog", SaveSizeUtils.getQualityName(option))
                            .putString("square_save_format_without_show_save_dialog", option.format)
                            .apply();
                }
                // The canvas is rendered on this thread at the chosen size; only the file writing
                // runs in the task.
                new SaveTask(path + option.format).execute(squareView.render(option.size.width, option.size.height));
            }

            @Override
            public void onError() {
                ToastUtil.makeText(SquarePhotoActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
        // When the dialog is turned off, its confirm button is pressed through performClick
        // instead of showing the dialog, so the stored quality and format are used.
        if (prefs.getBoolean("square_save_dialog_need_show", true)) {
            dialog.showDialog();
        } else {
            dialog.confirmButton.performClick();
        }
    }

    /** Writes the picture into the gallery, then opens the share screen with it. */
    private final class SaveTask extends AsyncTask<Bitmap, Void, Boolean> {
        /**
         * Full file path; on Q and later it is replaced by the value MediaSaver returns, which
         * onPostExecute then scans and shares.
         */
        private String path;

        SaveTask(String path) {
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            File file = new File(path);
            boolean png = path.endsWith(".png");
            // From Q on, the picture is written through MediaSaver into Camera under the file's
            // name, and a null result counts as failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = png ? MediaSaver.savePng(SquarePhotoActivity.this, params[0], file.getName(), "Camera")
                        : MediaSaver.saveJpeg(SquarePhotoActivity.this, params[0], file.getName(), "Camera");
                return path != null;
            }
            // Before Q, the file is written directly, creating DCIM/Camera first if it does not
            // exist.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The format follows the path's extension, with quality 100; any exception while
                // writing returns false.
                return params[0].compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // A failed save only shows the error toast and stays in the editor.
            if (!saved) {
                ToastUtil.makeText(SquarePhotoActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Scans the saved path so the gallery lists it, then opens the share screen with that
            // path.
            MediaSaver.scanFile(SquarePhotoActivity.this, path);
            startActivity(new Intent(SquarePhotoActivity.this, ShareActivity.class)
                    .putExtra("enter_from_camera", false).putExtra("extra_output", path));
            overridePendingTransition(R.anim.activity_in, 0);
        }
    }
}
