/*
 * Attaches to one RecyclerView at a time and adds the scroll listener only when a different view
 * is attached, so attaching the same view again adds no second listener yet still restores
 * position. Position is written only when scrolling settles on a snapped page.
 */
package com.image.singleselector.view;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps the viewer to whole pages and keeps position equal to the page shown. Attaching (again)
 * jumps to position and shows the pager.
 */
public class PageSnapHelper extends PagerSnapHelper {
    public int position;
    private RecyclerView attached;

    @Override
    public void attachToRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView != attached) {
            super.attachToRecyclerView(recyclerView);
            attached = recyclerView;
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        // Only an idle state marks the snapped page as final; during a fling the
                        // snap view would name pages that are just passing by.
                        View snapView = newState == RecyclerView.SCROLL_STATE_IDLE ? findSnapView(view.getLayoutManager()) : null;
                        if (snapView != null) {
                            position = view.getLayoutManager().getPosition(snapView);
                        }
                    }
                });
            }
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
            // Alpha goes to 1 in a later message-loop pass, after the jump to position was
            // requested, so a view hidden with alpha 0 appears only then.
            recyclerView.post(new Runnable() {
                public void run() {
                    recyclerView.setAlpha(1f);
                }
            });
        }
    }
}
