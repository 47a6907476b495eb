package image.beauty.com.imagebeauty.menu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;

/**
 * One-tap beautify: smooths and whitens the skin together, as strong as the seek bar says.
 */
public class RetouchFragment extends BaseMenuFragment {

    /** Copy of the picture made when the tool opens. */
    public Bitmap sourceBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateSeekPage(inflater, container);
    }

    @Override
    protected void onSeek(int progress) {
        if (sourceBitmap != null) {
            showPreview(PhotoProcessing.whiten(PhotoProcessing.smooth(sourceBitmap, progress / 100f), progress / 200f));
        }
    }

    @Override
    public void release() {
        super.release();
        sourceBitmap = null;
    }
}
