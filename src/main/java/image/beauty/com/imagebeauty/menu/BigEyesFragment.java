package image.beauty.com.imagebeauty.menu;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import image.beauty.com.imagebeauty.view.BigEyesView;

/**
 * Big eyes. With face points (auto) both eyes are enlarged around their centres as much as the
 * seek bar says; by hand (manual, or with no face) a tap enlarges the picture where it lands.
 * Eye centres and width are in the image view's coordinates, like the face points.
 */
public class BigEyesFragment extends BaseMenuFragment {

    public Bitmap sourceBitmap;
    public Dialog progressDialog;
    public TextView noFaceText;
    public ImageView autoManualIcon;
    public TextView autoManualText;
    public SeekBar eyeSizeSeekBar;
    public LinearLayout autoManualLayout;
    public View rootView;
    public DetectFaceTask detectTask;
    public int eyeWidth;
    public Point leftEyeCenter, rightEyeCenter;
    public int seekBarMax = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.beauty_page_big_eyes, container, false);
        return rootView;
    }

    /** Picture pixels per image-view pixel, and the picture's place in the image view. */
    private RectF rect() {
        return activity.faceRect != null ? activity.faceRect : activity.imageView.getBitmapRect();
    }

    private float strength() {
        return eyeSizeSeekBar.getVisibility() == View.VISIBLE ? 0.6f * eyeSizeSeekBar.getProgress() / eyeSizeSeekBar.getMax() : 0.3f;
    }

    private float radius() {
        float scale = activity.bigEyesView.bitmapWidth / rect().width();
        return eyeWidth > 0 ? eyeWidth * scale : activity.bigEyesView.bitmapWidth / 10f;
    }

    /** Same face reading as the menu's, for points that arrive after the tool opened. */
    @Override
    protected void onFaceDetected() {
        List<BeautyPoint> lm = activity.faceLandmarks;
        if (!activity.hasFace || lm == null) {
            eyeSizeSeekBar.setVisibility(View.GONE);
            noFaceText.setVisibility(View.VISIBLE);
        } else {
            eyeWidth = (int) Math.max(lm.get(64).x - lm.get(56).x, lm.get(80).x - lm.get(72).x);
            float top = activity.imageView.getBitmapRect().top / 4.0F;
            leftEyeCenter = new Point((int) lm.get(60).x, (int) (lm.get(60).y + (lm.get(68).y - lm.get(60).y) / 2.0 - top));
            rightEyeCenter = new Point((int) lm.get(76).x, (int) (lm.get(76).y + (lm.get(84).y - lm.get(76).y) / 2.0 - top));
            eyeSizeSeekBar.setMax(seekBarMax);
            eyeSizeSeekBar.setProgress(seekBarMax / 2);
            activity.bigEyesView.setAuto(true);
        }
        initViews();
        startEdit();
    }

    public void initViews() {
        boolean auto = activity.bigEyesView.isAuto();
        autoManualText.setText(auto ? R.string.beauty_auto : R.string.beauty_manual);
        autoManualIcon.setImageResource(auto ? R.drawable.beauty_ic_auto : R.drawable.beauty_ic_manual);
    }

    /**
     * Auto: both eyes from the face points; manual: the picture as it is until a tap. The eye
     * centres were read a quarter of the picture's top higher than the eyes; it is added back.
     */
    public void startEdit() {
        BigEyesView view = activity.bigEyesView;
        view.editRecords.clear();
        if (view.isAuto() && leftEyeCenter != null) {
            RectF rect = rect();
            float scale = view.bitmapWidth / rect.width();
            float top = rect.top - activity.imageView.getBitmapRect().top / 4.0F;
            for (Point p : new Point[]{leftEyeCenter, rightEyeCenter}) {
                view.editRecords.add(new float[]{(p.x - rect.left) * scale, (p.y - top) * scale, radius(), strength()});
            }
        }
        view.render();
    }

    @Override
    public Bitmap getResult() {
        return activity.bigEyesView.bitmap;
    }

    @Override
    public void release() {
        super.release();
        if (detectTask != null) {
            detectTask.cancel(true);
        }
        activity.bigEyesView.setAuto(false);
        sourceBitmap = null;
    }

    @Override
    protected void onSeek(int progress) {
        if (activity.bigEyesView.isAuto()) {
            startEdit();
        }
    }

    public class CompareListener implements CompareButton.CompareButtonListener {
        @Override
        public void onCompareStart() {
            activity.bigEyesView.showOriginal = true;
            activity.bigEyesView.invalidate();
        }

        @Override
        public void onCompareEnd() {
            activity.bigEyesView.showOriginal = false;
            activity.bigEyesView.invalidate();
        }
    }

    /** Manual mode: a tap at picture pixel (x, y) enlarges the picture there. */
    public class BigEyesTouchListener {
        public void onTouch(float x, float y) {
            activity.bigEyesView.editRecords.add(new float[]{x, y, radius(), strength()});
            activity.bigEyesView.render();
            activity.compareButton.setVisibility(View.VISIBLE);
        }
    }

    /** Switches between auto (needs a face) and manual. */
    public class AutoManualClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            activity.bigEyesView.setAuto(!activity.bigEyesView.isAuto() && activity.hasFace && leftEyeCenter != null);
            initViews();
            startEdit();
        }
    }
}
