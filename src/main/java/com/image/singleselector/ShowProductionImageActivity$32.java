/*
 * Scroll listener for the preview RecyclerView. Once scrolling settles, it restores the list's
 * alpha to 1, picks the current item from the visible range and stores it in snapHelper.position.
 * It then refreshes the favorite and edit icons. The delete, edit and info handlers read that
 * stored position.
 */
package com.image.singleselector;

import android.support.v7.widget.RecyclerView;

final class ShowProductionImageActivity$32 extends RecyclerView.OnScrollListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$32(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Scrolling has settled: work out which item is now current
        if (newState == 0) {
            if (this.this$0.recyclerView != null) {
                this.this$0.recyclerView.setAlpha(1.0f);
            }
            // Visible range 0..0 gives 0, and 0..1 gives 1. A single visible item k..k gives k.
            // Any other range gives the item after the first, so 4..6 gives 5 and 0..2 gives 1.
            int findFirstVisibleItemPosition = this.this$0.layoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = this.this$0.layoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition == 0 && findLastVisibleItemPosition == 0) {
                this.this$0.snapHelper.position = 0;
            } else if (findFirstVisibleItemPosition == 0 && findLastVisibleItemPosition == 1) {
                this.this$0.snapHelper.position = 1;
            } else if (findFirstVisibleItemPosition == findLastVisibleItemPosition) {
                this.this$0.snapHelper.position = findLastVisibleItemPosition;
            } else {
                this.this$0.snapHelper.position = findFirstVisibleItemPosition + 1;
            }
            this.this$0.updateFavoriteIcon();
            this.this$0.updateEditIcon();
        }
    }
}
