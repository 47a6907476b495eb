/*
 * Gates both touch interception and touch handling on one flag, so while canScroll is false the
 * pager neither takes drags from its children nor moves pages itself; the flag starts true.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be locked (an opened folder locks it).
 */
public class CustomViewPager extends ViewPager {
    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touch stream to child views such as the folder's grid.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also tells the parent that the event was not consumed.
        return canScroll && super.onTouchEvent(ev);
    }
}
