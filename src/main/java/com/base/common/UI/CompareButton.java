/*
 * An ImageView that turns a press into two listener calls: start on finger down, end on finger up
 * or cancel. Until a listener is set, touches go to the normal ImageView handling.
 */
package com.base.common.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Press and hold to see the picture before the edit: the listener hears when the press starts
 * and when it ends.
 */
public class CompareButton extends ImageView {

    public interface CompareButtonListener {
        void onCompareStart();

        void onCompareEnd();
    }

    private CompareButtonListener listener;

    public CompareButton(Context context) {
        super(context);
    }

    public CompareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompareTouchListener(CompareButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            // Returning true for the down event keeps the rest of the gesture coming to this view,
            // which is what lets the matching up arrive.
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                listener.onCompareStart();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel, such as a parent taking over the gesture, also ends the comparison, so
            // every start is followed by an end.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                listener.onCompareEnd();
                return true;
            default:
                // Moves are consumed without effect, so sliding the finger keeps the comparison
                // running.
                return true;
        }
    }
}
