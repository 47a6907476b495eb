/*
 * Holds the views, bitmaps, image viewers and mode value that the editing screens share, all as
 * public fields so that code outside this activity can read and replace them directly.
 * `onBitmapChanged` is an empty hook that a subclass can override to react when a new bitmap is
 * produced.
 */
package com.brinelin.imageeditlibrary;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.UI.CompareButton;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;

public class BaseCommonActivity extends BaseActivity {

    public LinearLayout mainToolLayout, subToolLayout, bottomBarLayout;
    public FrameLayout mainLayout, bannerLayout, compareLayout;
    public RelativeLayout toolbarLayout;
    public View contentView;
    public FrameLayout stickerLayout;

    public CustomViewPager viewPager;

    public ImageView undoImageView, leftImageView, rightImageView, topBarIcon, compareImageView;

    public TextView saveTextView, titleText, leftTextView, rightTextView;
    public BackgroundView backgroundView;
    public TagStickerView tagStickerView;
    public CompareButton compareButton;
    public SeekBar seekBar;

    /**
     * Three bitmaps are kept at once; nothing here releases them, so whoever replaces one decides
     * when its memory is recycled.
     */
    public Bitmap mainBitmap, originalBitmap, tempBitmap;
    public ImageViewTouch mainImageView, originalImageView;

    /**
     * Plain int with no range check here; its meaning comes from whatever code assigns it.
     */
    public int currentMode;

    /**
     * Does nothing by default, so calling it on this class has no effect unless a subclass
     * overrides it.
     */
    public void onBitmapChanged(Bitmap bitmap) {

    }
}
