/*
 * Scroll listener for the photo grid that shows or hides the smooth-to-top control. When scrolling
 * stops, it also rebuilds the adapter's selectedPositions from the adapter's selected images. The
 * states follow RecyclerView's constants: 0 is idle, 1 is dragging and 2 is settling.
 */
package com.image.singleselector;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

final  class ImageProductionActivity$24 extends RecyclerView.OnScrollListener {
    final  ImageProductionActivity activity;

    ImageProductionActivity$24(ImageProductionActivity activity) { this.activity = activity; }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int firstVisible = this.activity.gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = this.activity.gridLayoutManager.findLastVisibleItemPosition();
        switch (newState) {
            case 0:
                try {
                    // At the top the control hides. Past item 10 it shows and schedules
                    // ImageProductionActivity$24$1 after 3500 ms. When the first visible item is
                    // not 0 and the last is at most 10, its visibility is left as it was.
                    if (firstVisible == 0) {
                        this.activity.smoothToTopLayout.setVisibility(View.GONE);
                    } else if (lastVisible > 10) {
                        this.activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                        this.activity.smoothToTopLayout.postDelayed(new ImageProductionActivity$24$1(this), 3500L);
                    }
                    // Each selected path is matched against every path in allImages, so the
                    // positions follow selection order and repeated paths yield every index: a
                    // selected "a" with paths ["a","b","a"] gives [0, 2].
                    ArrayList<Integer> positions = new ArrayList<>();
                    ArrayList<String> paths = new ArrayList<>();
                    ArrayList<Image> allImages = this.activity.imageAdapter.allImages;
                    if (allImages != null && allImages.size() > 0) {
                        for (Image image : allImages)
                            paths.add(image.path);
                        int pathCount = paths.size();
                        ArrayList<Image> selectedImages = this.activity.imageAdapter.selectedImages;
                        if ((selectedImages != null) && (selectedImages.size() > 0)) {
                            int selectedCount = selectedImages.size();
                            // map every selected image back to its position in the full list
                            for (int selectedIndex = 0; selectedIndex < selectedCount; selectedIndex++) {
                                String str = selectedImages.get(selectedIndex).path;
                                for (int pathIndex = 0; pathIndex < pathCount; pathIndex++)
                                    if (paths.get(pathIndex).equals(str))
                                        positions.add(Integer.valueOf(pathIndex));
                            }
                        }
                        // Assigned only when allImages is non-empty; otherwise the previous
                        // selectedPositions stays in place.
                        this.activity.imageAdapter.selectedPositions = positions;
                    }
                } catch (Exception e) {
                    // failures while restoring the selection are ignored
                }
                return;
            case 1:
            case 2:
                // While dragging or settling, the control hides only at the top and is shown
                // otherwise.
                if (firstVisible == 0) {
                    this.activity.smoothToTopLayout.setVisibility(View.GONE);
                    return;
                }
                this.activity.smoothToTopLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any vertical movement shows the control, even at the top, until the next state change
        // hides it again.
        if (Math.abs(dy) > 0)
            this.activity.smoothToTopLayout.setVisibility(View.VISIBLE);
    }
}
