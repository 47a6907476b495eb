/*
 * FrameLayout that shrinks its measured size to fit a requested width-to-height ratio and measures
 * each child to exactly that size. While pendingFill is set, a layout pass inside a PuzzleActivity
 * broadcasts "receiver_background_set_fill" with the activity's background position and file path,
 * then clears the flag.
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.base.common.util.LogUtils;

public class RatioFrameLayout extends FrameLayout {
    public boolean pendingFill = false;
    /**
     * Width divided by height; at 0 the size measured by the superclass is kept.
     */
    private float ratio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        float viewRatio = (float)width * 1.0F / (float)height;
        "onMeasure() viewRatio: ".concat(String.valueOf(viewRatio));
        LogUtils.log();
        int base;
        if(viewRatio > this.ratio) {
            base = height;
        } else {
            base = width;
        }

        // fit the measured size to the requested ratio
        if(this.ratio != 0.0F) {
            if(viewRatio <= this.ratio) {
                height = Math.round((float)base * 1.0F / this.ratio);
            } else {
                width = Math.round((float)height * this.ratio);
            }
        }

        "onMeasure() width: ".concat(String.valueOf(width));
        LogUtils.log();
        "onMeasure() height: ".concat(String.valueOf(height));
        LogUtils.log();
        this.setMeasuredDimension(width, height);
        int childCount = this.getChildCount();
        if(childCount > 0) {
            for(int i = 0; i < childCount; ++i) {
                // Each child is forced to the fitted size with EXACTLY specs, whatever its own
                // layout params ask for.
                this.getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When the context is not a PuzzleActivity, the flag stays set, and the check is made
        // again on the next layout pass.
        if(this.pendingFill) {
            if(this.getContext() != null && this.getContext() instanceof PuzzleActivity) {
                PuzzleActivity activity = (PuzzleActivity)this.getContext();
                Intent intent = new Intent("receiver_background_set_fill");
                intent.putExtra("position", activity.backgroundPosition);
                intent.putExtra("filePath", activity.backgroundPath);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                this.pendingFill = false;
            }
        } else {
            return;
        }

    }

    /**
     * Casts the current layout params to FrameLayout.LayoutParams, so the view must already have
     * params of that type. setLayoutParams also requests a new layout, and the new ratio takes
     * effect in the next onMeasure.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        layoutParams.gravity = 17;
        this.setLayoutParams(layoutParams);
        this.invalidate();
    }

    public float getRatio() {
        return this.ratio;
    }
}
