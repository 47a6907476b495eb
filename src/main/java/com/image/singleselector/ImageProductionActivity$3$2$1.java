package com.image.singleselector;

import java.util.ArrayList;

/**
 * Deletes the selected images, then lets $3$2$1$1 close the dialog and refresh the screen.
 */
final class ImageProductionActivity$3$2$1 implements Runnable {
    final ImageProductionActivity$3$2 inner;

    ImageProductionActivity$3$2$1(ImageProductionActivity$3$2 inner) {
        this.inner = inner;
    }

    @Override
    public final void run() {
        ImageProductionActivity activity = inner.outer.activity;
        ArrayList selected = new ArrayList(activity.imageAdapter.selectedImages);
        activity.imageAdapter.deleteSelectedImages();
        activity.photoGrid.post(new ImageProductionActivity$3$2$1$1(this, selected));
    }
}
