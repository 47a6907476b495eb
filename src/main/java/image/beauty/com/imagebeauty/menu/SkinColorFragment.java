/*
 * onSeek does nothing until originalPixels is set; each value then starts again from
 * originalPixels, fills resultPixels and wraps them in a bitmap of bitmapWidth x bitmapHeight,
 * which the arrays must match in length. release drops both arrays, after which seeks return
 * early.
 */
package image.beauty.com.imagebeauty.menu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import image.beauty.com.imagebeauty.R;

/**
 * Skin tone: the menu copies the picture into originalPixels; each seek bar value makes
 * resultPixels (50 keeps the tone, higher tans, lower makes the skin fairer).
 */
public class SkinColorFragment extends BaseMenuFragment {

    public SeekBar seekBar;
    public int bitmapWidth, bitmapHeight;
    public int[] originalPixels, resultPixels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateSeekPage(inflater, container);
        seekBar = (SeekBar) root.findViewById(R.id.beauty_seekbar);
        return root;
    }

    @Override
    protected void onSeek(int progress) {
        if (originalPixels == null) {
            return;
        }
        // resultPixels must already be allocated, since it is passed in here and then read back to
        // build the bitmap.
        PhotoProcessing.skinTone(originalPixels, resultPixels, progress);
        showPreview(Bitmap.createBitmap(resultPixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888));
    }

    @Override
    public void release() {
        super.release();
        originalPixels = resultPixels = null;
    }
}
