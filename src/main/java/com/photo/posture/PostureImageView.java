package com.photo.posture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The pose guide's outline over the preview: it can be mirrored, and it takes the preview's
 * shape (height = width x ratio, 4:3 or 16:9).
 */
public class PostureImageView extends ImageView {
    private int mirror = 1;
    private float ratio = 4f / 3f;

    public PostureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** 1 shows the outline as drawn, -1 mirrored left to right. */
    public void mirrorPic(int mirror) {
        this.mirror = mirror;
        setScaleX(mirror);
    }

    public int getMirror() {
        return mirror;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(width * ratio));
    }
}
