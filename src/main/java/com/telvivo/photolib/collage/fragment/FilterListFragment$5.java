package com.telvivo.photolib.collage.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards a touch to the seek bar, keeping x inside the bar and y at its middle. For example,
 * with left 20 and width 200, a touch at x 250 becomes 230, which is clamped to 200.
 */
final class FilterListFragment$5
		implements View.OnTouchListener {
	final FilterListFragment fragment;

	FilterListFragment$5(FilterListFragment paramFilterListFragment) {
		this.fragment = paramFilterListFragment;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		Rect localRect = new Rect();
		this.fragment.seekBar.getHitRect(localRect);

		int k = localRect.top + localRect.height() / 2;

		float f1 = paramMotionEvent.getX() - localRect.left;

		float f2 = f1;

		if (f1 < 0.0F) {
			f2 = 0.0F;
		}

		float f3 = f2;

		if (f2 > localRect.width()) {
			f3 = localRect.width();
		}

		MotionEvent event = MotionEvent.obtain(paramMotionEvent
						.getDownTime(), paramMotionEvent.getEventTime(),
				paramMotionEvent.getAction(), f3, k, paramMotionEvent
						.getMetaState());
		boolean handled = this.fragment.seekBar.onTouchEvent(event);
		event.recycle();
		return handled;
	}
}
