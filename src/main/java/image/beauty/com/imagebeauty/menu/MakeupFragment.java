/*
 * onSelected rejects types outside 1..8, puts the item at the picture's centre and installs a
 * touch listener that moves it to where a finger lifts, mapped through the inverse of the image
 * view's matrix into picture pixels. onSeek draws the item as an oval on a fresh copy of the
 * current bitmap each time, so only one item is shown at once; release removes the listener.
 */
package image.beauty.com.imagebeauty.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.R;

/**
 * Body and makeup items. type: 1 abs, 2 pecs, 3 arm, 4 eyelash, 5 eye shadow, 6 contacts,
 * 7 eyebrow, 8 blush. The item (a plain placeholder shape in the item's colour) is drawn on the
 * picture where the user taps (the centre at first), as strong as the seek bar says.
 */
public class MakeupFragment extends BaseMenuFragment {

    /**
     * Both tables are indexed by type - 1.
     */
    private static final int[] COLORS = {0xFF8D6E63, 0xFFA1887F, 0xFFBCAAA4, 0xFF212121, 0xFF7E57C2, 0xFF42A5F5, 0xFF4E342E, 0xFFF06292};
    private static final float[] SIZES = {0.3f, 0.35f, 0.25f, 0.12f, 0.14f, 0.06f, 0.16f, 0.15f};

    public int type;
    private SeekBar seekBar;
    private float itemX, itemY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateSeekPage(inflater, container);
        seekBar = (SeekBar) root.findViewById(R.id.beauty_seekbar);
        return root;
    }

    @Override
    public void onSelected() {
        // Guards onSeek, which indexes the tables with type - 1.
        if (type < 1 || type > 8) {
            return;
        }
        enterTool(11);
        itemX = activity.currentBitmap.getWidth() / 2f;
        itemY = activity.currentBitmap.getHeight() / 2f;
        seekBar.setProgress(60);
        activity.imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Matrix inverse = new Matrix();
                    activity.imageView.getImageViewMatrix().invert(inverse);
                    float[] p = {event.getX(), event.getY()};
                    inverse.mapPoints(p);
                    itemX = p[0];
                    itemY = p[1];
                    onSeek(seekBar.getProgress());
                }
                // Returning false leaves the event to the image view's own handling.
                return false;
            }
        });
        onSeek(seekBar.getProgress());
    }

    @Override
    protected void onSeek(int progress) {
        Bitmap source = activity.currentBitmap;
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLORS[type - 1]);
        // Progress 0..100 maps to alpha 0..255, replacing the colour's own alpha: 60 gives 153.
        paint.setAlpha(progress * 255 / 100);
        // Size is a share of the picture width: eyelash 0.12 on a 1000-pixel-wide picture gives
        // half 60, an oval 120 wide and 72 tall.
        float half = SIZES[type - 1] * source.getWidth() / 2;
        new Canvas(result).drawOval(new RectF(itemX - half, itemY - half * 0.6f, itemX + half, itemY + half * 0.6f), paint);
        showPreview(result);
    }

    @Override
    public void release() {
        super.release();
        activity.imageView.setOnTouchListener(null);
    }
}
