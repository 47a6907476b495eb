/*
 * Handles the edit button. After the 500 ms lastTime debounce it reads the snapHelper position. If
 * that index lies inside imagePaths and MediaSaver.canEdit accepts the path, it logs an event and
 * starts EditImageActivity with the path and the "single_image_to_edit" tag. An out-of-range index
 * does nothing visible but still refreshes lastTime.
 */
package com.image.singleselector;

import android.view.View;

import com.base.common.util.MediaSaver;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.umeng.analytics.MobclickAgent;

final class ShowProductionImageActivity$18 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$18(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - this.this$0.lastTime > 500) {
            // Any exception from the lookup or the launch is swallowed, and lastTime is still
            // refreshed after it.
            try {
                int position = this.this$0.snapHelper.position;
                if (position >= 0 && position < this.this$0.imagePaths.size()) {
                    this.this$0.currentPath = (String) this.this$0.imagePaths.get(position);
                    if (!MediaSaver.canEdit(this.this$0.currentPath)) {
                        // This return skips the lastTime update below, so a refused edit does
                        // not start a new 500 ms window.
                        return;
                    }
                    MobclickAgent.onEvent(this.this$0, "gallery_cilck_edit");
                    EditImageActivity.start(this.this$0, this.this$0.currentPath, "", "single_image_to_edit");
                }
            } catch (Exception e) {
            }
            this.this$0.lastTime = System.currentTimeMillis();
        }
    }
}
