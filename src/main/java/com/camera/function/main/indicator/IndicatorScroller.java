/*
 * Scrolls the strip so a chosen child sits at its centre, animated or at once, then tells one
 * listener that the strip has settled; a newer scroll drops the earlier one's pending notice.
 */
package com.camera.function.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Holds the IndicatorView and scrolls the selected label to its centre; tells its listener once
 * the scroll has come to rest.
 */
public class IndicatorScroller extends HorizontalScrollView {
    public interface OnSettledListener {
        void onSettled();
    }

    private OnSettledListener listener;
    private final Runnable settled = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onSettled();
            }
        }
    };

    public IndicatorScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnSettledListener(OnSettledListener listener) {
        this.listener = listener;
    }

    void scrollToChild(View child, boolean animate) {
        // A child at left 400 and 100 wide, in a strip 600 wide, gives 400 + 50 − 300 = 150.
        int x = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        if (animate) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
        removeCallbacks(settled);
        // Animated scrolls report after IndicatorView's 300 ms delay, instant ones on the next
        // message.
        postDelayed(settled, animate ? IndicatorView.SETTLE_DELAY : 0L);
    }
}
