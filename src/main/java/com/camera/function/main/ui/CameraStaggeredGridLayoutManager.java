/*
 * Lays out children in a vertical staggered grid as StaggeredGridLayoutManager does. Any
 * IndexOutOfBoundsException or other Exception thrown during onLayoutChildren is caught and
 * ignored.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class CameraStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Uses the given span count with vertical orientation.
     */
    public CameraStaggeredGridLayoutManager(int spanCount) {
        super(spanCount, VERTICAL);
    }

    public CameraStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A caught exception ends that layout pass silently; Errors are not caught and still
        // propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception e2) {
        }
    }
}
