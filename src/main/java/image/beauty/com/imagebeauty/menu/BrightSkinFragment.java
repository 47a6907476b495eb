/*
 * Builds the shared seek-bar page; opening the tool sets the bar to 50 and previews at once, and
 * each value is scaled to 0..1 before PhotoProcessing.whiten runs on the activity's current
 * bitmap.
 */
package image.beauty.com.imagebeauty.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import image.beauty.com.imagebeauty.R;

/**
 * Skin whitening: brightens the picture as the seek bar says.
 */
public class BrightSkinFragment extends BaseMenuFragment {

    private SeekBar seekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateSeekPage(inflater, container);
        seekBar = (SeekBar) root.findViewById(R.id.beauty_seekbar);
        return root;
    }

    @Override
    public void onSelected() {
        enterTool(4);
        seekBar.setProgress(50);
        // Called directly so a preview shows as soon as the tool opens.
        onSeek(50);
    }

    @Override
    protected void onSeek(int progress) {
        showPreview(PhotoProcessing.whiten(activity.currentBitmap, progress / 100f));
    }
}
