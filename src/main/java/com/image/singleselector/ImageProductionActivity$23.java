/*
 * Debounced handler that leaves selection mode. It shows the back button and hides close, share,
 * delete and favorite, clears the adapter's selectMode and selectedPositions, redraws the grid,
 * clears the adapter's selection, refreshes the prime-entry visibility and stamps the shared
 * lastShowTime.
 */
package com.image.singleselector;

import android.view.View;

final class ImageProductionActivity$23 implements View.OnClickListener  {
    final  ImageProductionActivity activity;

    ImageProductionActivity$23(ImageProductionActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - this.activity.lastShowTime > 500L) {
            this.activity.backButton.setVisibility(View.VISIBLE);
            this.activity.closeButton.setVisibility(View.GONE);
            this.activity.shareImage.setVisibility(View.GONE);
            this.activity.deleteImage.setVisibility(View.GONE);
            this.activity.favoriteImage.setVisibility(View.GONE);
            this.activity.imageAdapter.selectMode = false;
            this.activity.imageAdapter.selectedPositions = null;
            this.activity.imageAdapter.notifyDataSetChanged();
            this.activity.imageAdapter.clearSelection();
            this.activity.updatePrimeVisibility();
            this.activity.lastShowTime = System.currentTimeMillis();
        }
    }
}
