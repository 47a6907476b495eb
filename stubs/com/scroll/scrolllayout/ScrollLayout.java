// Small working replacement for the pull-up sheet library com.scroll.scrolllayout.ScrollLayout
// (a modified ScrollLayout, not available): a FrameLayout whose content sits at one of three
// heights, opened (minOffset from the top), closed (maxOffset from the top) or exited (only
// exitOffset showing at the bottom). The finger drags it; on release it settles on the nearest
// one. Every move is reported to the listener's onScrollProgressChanged(), and every settled
// state to onScrollFinished(Status).
package com.scroll.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /** The sheet has settled in a state. */
        void onScrollFinished(Status status);

        /** The sheet is moving (called on every step of a move). */
        void onScrollProgressChanged();
    }

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean isSupportExit;
    private boolean allowHorizontalScroll = true;
    private OnScrollChangedListener listener;
    private Status status = Status.CLOSED;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return status;
    }

    public void scrollToOpen() {
        settle(Status.OPENED);
    }

    public void scrollToClose() {
        settle(Status.CLOSED);
    }

    public void scrollToExit() {
        if (isSupportExit) {
            settle(Status.EXIT);
        }
    }

    private int topOf(Status s) {
        switch (s) {
            case OPENED:
                return minOffset;
            case EXIT:
                return Math.max(maxOffset, getHeight() - exitOffset);
            default:
                return maxOffset;
        }
    }

    /** Offset of the content's top from the layout's top. */
    private int currentTop() {
        return -getScrollY();
    }

    private void moveTo(int top) {
        int lowest = topOf(isSupportExit ? Status.EXIT : Status.CLOSED);
        top = Math.max(minOffset, Math.min(lowest, top));
        if (top != currentTop()) {
            scrollTo(0, -top);
            if (listener != null) {
                listener.onScrollProgressChanged();
            }
        }
    }

    /**
     * The ScrollLayout library animates the settle with a Scroller over several frames. Here the
     * content jumps to the target top in one step. The listener therefore gets one progress report
     * before the move, at most one from moveTo, and then the finished state.
     */
    private void settle(Status target) {
        status = target;
        if (listener != null) {
            listener.onScrollProgressChanged();
        }
        moveTo(topOf(target));
        if (listener != null) {
            listener.onScrollFinished(target);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging) {
            scrollTo(0, -topOf(status));
        }
    }

    /** True while a list inside the sheet can still scroll its own content up. */
    private boolean contentCanScrollUp(View view) {
        if (view instanceof AbsListView) {
            return view.getVisibility() == VISIBLE && view.canScrollVertically(-1);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contentCanScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop || (!allowHorizontalScroll && Math.abs(dx) > Math.abs(dy))) {
                    return false;
                }
                if (status == Status.OPENED && (dy < 0 || contentCanScrollUp(this))) {
                    return false;
                }
                dragging = true;
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                return currentTop() <= event.getY();
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                moveTo(currentTop() + Math.round(event.getY() - lastY));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // On release this stub picks the state whose top is nearest the current top. It
                // ignores the speed of the finger, which the library uses to let a fling carry the
                // sheet to the next state.
                int top = currentTop();
                Status nearest = Status.OPENED;
                for (Status s : new Status[]{Status.CLOSED, Status.EXIT}) {
                    if ((s != Status.EXIT || isSupportExit)
                            && Math.abs(topOf(s) - top) < Math.abs(topOf(nearest) - top)) {
                        nearest = s;
                    }
                }
                settle(nearest);
                return true;
            default:
                return true;
        }
    }
}
