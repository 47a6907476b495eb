package com.camera.function.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * The row of mode labels under the preview (one child per mode, in mode order). Tapping a label
 * or stepping with selectNext/selectPrevious makes it the mode of IndicatorState and tells the
 * listener: onIndicatorSelected at once, onIndicatorSettled when the strip has come to rest.
 */
public class IndicatorView extends LinearLayout {
    public interface OnIndicatorChangeListener {
        void onIndicatorSettled(int index);

        void onIndicatorSelected(int index);
    }

    static final long SETTLE_DELAY = 300L;
    private OnIndicatorChangeListener listener;
    private Runnable settle;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
        }
        markSelected();
    }

    public void setOnIndicatorChangeListener(OnIndicatorChangeListener listener) {
        this.listener = listener;
    }

    public void selectNext(boolean animate) {
        select(IndicatorState.mode + 1, animate);
    }

    public void selectPrevious(boolean animate) {
        select(IndicatorState.mode - 1, animate);
    }

    /** Makes index the mode; out of range or the current mode changes nothing. */
    public void select(final int index, boolean animate) {
        if (index < 0 || index >= getChildCount() || index == IndicatorState.mode) {
            return;
        }
        apply(index, animate);
    }

    /** Runs the current mode's selection again, as its setup is needed after a camera has opened. */
    public void reapply() {
        apply(IndicatorState.mode, false);
    }

    private void apply(final int index, boolean animate) {
        IndicatorState.mode = index;
        IndicatorState.isSwitching = true;
        IndicatorState.pending = true;
        markSelected();
        if (listener != null) {
            listener.onIndicatorSelected(index);
        }
        ViewParent parent = getParent();
        if (parent instanceof IndicatorScroller) {
            ((IndicatorScroller) parent).scrollToChild(getChildAt(index), animate);
        }
        // Only the last selection settles; an earlier one still waiting is dropped.
        removeCallbacks(settle);
        settle = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIndicatorSettled(index);
                }
            }
        };
        postDelayed(settle, animate ? SETTLE_DELAY : 0L);
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == IndicatorState.mode);
        }
    }
}
