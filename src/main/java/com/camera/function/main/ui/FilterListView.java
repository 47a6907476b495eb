package com.camera.function.main.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The camera screen's filter list: scrollToItem brings an item into view, offset by the number
 * of items set with setScrollOffset, so that the chosen filter does not sit at the very edge.
 */
public class FilterListView extends RecyclerView {
    private int scrollOffset;

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollOffset(int items) {
        scrollOffset = items;
    }

    public void scrollToItem(int position) {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(Math.max(0, position - scrollOffset), 0);
        } else {
            scrollToPosition(position);
        }
    }
}
