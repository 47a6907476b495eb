package com.image.singleselector.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The viewer's pager. Flings go at half speed, so that one swipe moves one page.
 * doubleTapEnabled tells the photo pages whether a double tap may zoom.
 */
public class SpeedRecyclerView extends RecyclerView {
    public boolean doubleTapEnabled = true;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX / 2, velocityY / 2);
    }
}
