package image.beauty.com.imagebeauty.menu;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.base.common.UI.CompareButton;
import com.base.common.utils.NetworkUtils;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;

/**
 * A page of the beauty editor's pager: the main menu or one tool. A tool shows its preview in
 * the activity's image view, and the activity takes getResult() when the user applies it.
 */
public class BaseMenuFragment extends Fragment {

    public BeautyActivity activity;
    /** The tool's current result, shown in the image view. */
    protected Bitmap preview;

    /** Opens the page's tool. */
    public void onSelected() {
    }

    /** The picture the tool made, or null to keep the current one. */
    public Bitmap getResult() {
        return preview;
    }

    /** Called when the tool closes, applied or not. */
    public void release() {
        preview = null;
    }

    /** Hides the main bars and shows the apply/cancel bar for a tool in the given mode. */
    protected void enterTool(int mode) {
        activity.currentMode = mode;
        activity.topLayout.setVisibility(View.GONE);
        activity.leftView.setVisibility(View.GONE);
        activity.rightView.setVisibility(View.GONE);
        activity.editBarLayout.setVisibility(View.VISIBLE);
        activity.imageView.setScaleEnabled(false);
    }

    protected void showPreview(Bitmap bitmap) {
        preview = bitmap;
        activity.imageView.setImageBitmap(bitmap);
        activity.compareButton.setOnCompareTouchListener(new CompareListener());
        activity.compareButton.setVisibility(View.VISIBLE);
    }

    /** A page with one seek bar (0..100) in a larger touch frame. */
    protected View inflateSeekPage(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.beauty_page_seek, container, false);
        root.findViewById(R.id.beauty_seekbar_touch_layout).setOnTouchListener(new SeekBarTouchListener());
        ((SeekBar) root.findViewById(R.id.beauty_seekbar)).setOnSeekBarChangeListener(new SeekBarChangeListener());
        return root;
    }

    /** Called when the face points have arrived (or the wait for them ended without a face). */
    protected void onFaceDetected() {
    }

    /** Called when the user lets go of the tool's seek bar. */
    protected void onSeek(int progress) {
    }

    /** Compare: the image view shows the picture without the tool while pressed. */
    public class CompareListener implements CompareButton.CompareButtonListener {
        @Override
        public void onCompareStart() {
            activity.imageView.setImageBitmap(activity.currentBitmap);
        }

        @Override
        public void onCompareEnd() {
            activity.imageView.setImageBitmap(preview != null ? preview : activity.currentBitmap);
        }
    }

    /** The frame around a seek bar passes its touches on to the bar, a larger target. */
    public class SeekBarTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            View bar = ((ViewGroup) v).getChildAt(0);
            MotionEvent e = MotionEvent.obtain(event);
            e.offsetLocation(-bar.getLeft(), -bar.getTop());
            boolean handled = bar.onTouchEvent(e);
            e.recycle();
            return handled;
        }
    }

    public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onSeek(seekBar.getProgress());
        }
    }

    /**
     * Waits until the home page's face detector has answered the editor's request
     * (NetworkUtils.faceDetectFinished), at most 3 s, then hands over to onFaceDetected().
     */
    public class DetectFaceTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... paths) {
            for (int i = 0; i < 60 && !NetworkUtils.faceDetectFinished && !isCancelled(); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (activity == null) {
                return;
            }
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            if (activity.faceLandmarks == null) {
                activity.hasFace = false;
            }
            onFaceDetected();
        }
    }
}
