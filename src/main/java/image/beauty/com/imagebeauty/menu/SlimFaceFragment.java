/*
 * onFaceDetected takes landmarks 22 and 14 as the two face sides, derives halfFaceWidth and sizes
 * the seek bar, or hides the bar and face-mode row when there is no face. startEdit clears the
 * SlimFaceView's records, adds two horizontal pushes in auto and none in manual, then renders. The
 * seek bar and both toggle clicks all go through startEdit, and auto needs the toggle, a face and
 * a left point together.
 */
package image.beauty.com.imagebeauty.menu;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.UI.CompareButton;

import java.util.List;

import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.model.BeautyPoint;
import image.beauty.com.imagebeauty.view.SlimFaceView;

/**
 * Slim face. With face points (auto) both sides of the face are pushed toward its centre by the
 * seek bar's value (image-view pixels), the jaw or, in the second face mode, the cheeks; by hand
 * (manual, or with no face) a drag on the picture pushes it.
 */
public class SlimFaceFragment extends BaseMenuFragment {

    public Bitmap sourceBitmap;
    public Dialog progressDialog;
    public TextView noFaceText, autoManualText, faceModeText;
    public ImageView autoManualIcon, faceModeIcon;
    public LinearLayout autoManualLayout, faceModeLayout;
    public SeekBar slimSizeSeekBar;
    public View rootView;
    public DetectFaceTask detectTask;
    public int halfFaceWidth;
    public BeautyPoint leftFacePoint, rightFacePoint;
    private boolean auto = true;
    private boolean cheekMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.beauty_page_slim_face, container, false);
        return rootView;
    }

    /** Same face reading as the menu's, for points that arrive after the tool opened. */
    @Override
    protected void onFaceDetected() {
        List<BeautyPoint> lm = activity.faceLandmarks;
        if (activity.hasFace && lm != null) {
            // The cast covers the difference before the integer halving: x 600 and 400 give 200,
            // then 100.
            halfFaceWidth = (int) (lm.get(14).x - lm.get(22).x) / 2;
            leftFacePoint = lm.get(22);
            rightFacePoint = lm.get(14);
            // With halfFaceWidth 100 the bar runs 0..50 and starts at 25.
            slimSizeSeekBar.setMax(halfFaceWidth / 2);
            slimSizeSeekBar.setProgress(slimSizeSeekBar.getMax() / 2);
        } else {
            slimSizeSeekBar.setVisibility(View.GONE);
            faceModeLayout.setVisibility(View.GONE);
            noFaceText.setVisibility(View.VISIBLE);
        }
        initViews();
        startEdit();
    }

    private boolean isAuto() {
        // With no face this stays false whatever the toggle says, so the tool works by hand.
        return auto && activity.hasFace && leftFacePoint != null;
    }

    public void initViews() {
        autoManualText.setText(isAuto() ? R.string.beauty_auto : R.string.beauty_manual);
        autoManualIcon.setImageResource(isAuto() ? R.drawable.beauty_ic_auto : R.drawable.beauty_ic_manual);
        faceModeText.setText(cheekMode ? R.string.beauty_face_cheek : R.string.beauty_face_jaw);
    }

    public void startEdit() {
        SlimFaceView view = activity.slimFaceView;
        view.auto = isAuto();
        view.editRecords.clear();
        if (view.auto) {
            RectF rect = activity.faceRect != null ? activity.faceRect : activity.imageView.getBitmapRect();
            // Picture pixels per image-view pixel: a 2000-pixel picture shown 1000 wide gives 2,
            // so progress 25 moves 50 picture pixels.
            float scale = view.bitmapWidth / rect.width();
            // Cheek mode reads landmarks 25 and 11 straight from the activity instead of the
            // stored points.
            BeautyPoint left = cheekMode ? activity.faceLandmarks.get(25) : leftFacePoint;
            BeautyPoint right = cheekMode ? activity.faceLandmarks.get(11) : rightFacePoint;
            float move = slimSizeSeekBar.getProgress() * scale, radius = halfFaceWidth * scale;
            float lx = (left.x - rect.left) * scale, ly = (left.y - rect.top) * scale;
            float rx = (right.x - rect.left) * scale, ry = (right.y - rect.top) * scale;
            // Each record is {point x, point y, moved x, moved y, radius}; the left side moves
            // right and the right side left, both at unchanged height.
            view.editRecords.add(new float[]{lx, ly, lx + move, ly, radius});
            view.editRecords.add(new float[]{rx, ry, rx - move, ry, radius});
        }
        view.render();
    }

    @Override
    public Bitmap getResult() {
        return activity.slimFaceView.bitmap;
    }

    @Override
    public void release() {
        super.release();
        if (detectTask != null) {
            detectTask.cancel(true);
        }
        sourceBitmap = null;
    }

    @Override
    protected void onSeek(int progress) {
        // Rebuilding from scratch means a new value replaces the old push instead of adding to it.
        startEdit();
    }

    public class CompareListener implements CompareButton.CompareButtonListener {
        @Override
        public void onCompareStart() {
            activity.slimFaceView.showOriginal = true;
            activity.slimFaceView.invalidate();
        }

        @Override
        public void onCompareEnd() {
            activity.slimFaceView.showOriginal = false;
            activity.slimFaceView.invalidate();
        }
    }

    public class AutoManualClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The flag flips even without a face; isAuto then still reads false, so the display
            // stays manual.
            auto = !auto;
            initViews();
            startEdit();
        }
    }

    /** Jaw or cheeks. */
    public class FaceModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Switches between the jaw points and the cheek points for the next startEdit.
            cheekMode = !cheekMode;
            initViews();
            startEdit();
        }
    }
}
