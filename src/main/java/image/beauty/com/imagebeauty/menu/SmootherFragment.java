/*
 * onSeek cancels any running SmoothTask, shows the progress dialog and starts a new task with the
 * activity's image path. The task reads the strength and the current bitmap on the UI thread,
 * smooths in the background, decoding the path only when there is no bitmap, and on completion
 * dismisses the dialog and previews the result if the activity is still in mode 7.
 */
package image.beauty.com.imagebeauty.menu;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import image.beauty.com.imagebeauty.R;

/**
 * Skin smoothing: the menu wires the views and starts the first SmoothTask; letting go of the
 * seek bar smooths again at the new strength.
 */
public class SmootherFragment extends BaseMenuFragment {

    public FrameLayout seekBarTouchLayout;
    public View rootView;
    public SeekBar seekBar;
    public Dialog progressDialog;
    public boolean isFirstLoad;
    public SmoothTask smoothTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.beauty_page_smoother, container, false);
        return rootView;
    }

    @Override
    protected void onSeek(int progress) {
        if (smoothTask != null) {
            // Once cancelled, an AsyncTask reports through onCancelled instead of onPostExecute,
            // so an older result does not replace a newer one.
            smoothTask.cancel(true);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        smoothTask = new SmoothTask();
        smoothTask.execute(activity.imagePath);
    }

    /** Smooths the current picture (decoded from the path when there is none yet). */
    public class SmoothTask extends AsyncTask<String, Void, Bitmap> {
        private float level;
        private Bitmap source;

        @Override
        protected void onPreExecute() {
            // Progress 30 on a bar of 100 gives level 0.3.
            level = seekBar.getProgress() / (float) seekBar.getMax();
            source = activity.currentBitmap;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {
            return PhotoProcessing.smooth(source != null ? source : BitmapFactory.decodeFile(paths[0]), level);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog is closed whatever the mode, but the preview only lands while currentMode
            // is still 7.
            if (activity != null && activity.currentMode == 7) {
                isFirstLoad = false;
                showPreview(bitmap);
            }
        }
    }
}
