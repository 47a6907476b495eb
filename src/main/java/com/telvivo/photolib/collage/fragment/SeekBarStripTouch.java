package com.telvivo.photolib.collage.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * Forwards a touch on a strip larger than its seek bar to the bar. The event is rebuilt at the
 * bar's vertical centre, with x measured from its left edge and clamped to [0, width]. For
 * example, with left 20 and width 300, x 10 becomes 0 and x 400 becomes 300.
 */
final class SeekBarStripTouch implements View.OnTouchListener {
    private final SeekBar seekBar;

    SeekBarStripTouch(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Rect seekBarRect = new Rect();
        seekBar.getHitRect(seekBarRect);
        float newY = (float) (seekBarRect.top + seekBarRect.height() / 2);
        float newX = event.getX() - seekBarRect.left;
        if (newX < 0) {
            newX = 0;
        } else if (newX > seekBarRect.width()) {
            newX = seekBarRect.width();
        }
        MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
                event.getEventTime(), event.getAction(), newX, newY, event.getMetaState());
        boolean handled = seekBar.onTouchEvent(newEvent);
        newEvent.recycle();
        return handled;
    }
}
