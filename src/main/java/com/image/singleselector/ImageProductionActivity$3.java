package com.image.singleselector;

import android.view.View;

/**
 * Deletes the selected images without asking (the other build's delete button): shows the
 * loading dialog, then $3$2 does the work. The gallery's own delete button asks first.
 */
final class ImageProductionActivity$3 implements View.OnClickListener {
    final ImageProductionActivity activity;

    ImageProductionActivity$3(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.imageAdapter.selectedImages == null || activity.imageAdapter.selectedImages.isEmpty()) {
            return;
        }
        activity.loadingDialog.show();
        activity.photoGrid.post(new ImageProductionActivity$3$2(this));
    }
}
