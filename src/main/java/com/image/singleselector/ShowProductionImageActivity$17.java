/*
 * Handles the delete button of ShowProductionImageActivity. After a 500 ms debounce on the
 * activity's shared lastTime, it takes the current index from snapHelper.position, stores that
 * path in currentPath and opens a confirm dialog. The dialog's wording depends on whether the path
 * contains ".mp4". An out-of-range index shows only an error toast. The dialog's cancel and delete
 * buttons get ShowProductionImageActivity$17$1 and $17$2, and the delete handler also receives the
 * dialog and the position.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.image.singleselector.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

final class ShowProductionImageActivity$17 implements android.view.View.OnClickListener {

    final ShowProductionImageActivity this$0;

    ShowProductionImageActivity$17(ShowProductionImageActivity showProductionImageActivity) {
        this.this$0 = showProductionImageActivity;
    }

    @Override
    public final void onClick(View view) {
        // Ignore clicks that follow the previous one within 500 ms
        if (System.currentTimeMillis() - this.this$0.lastTime > 500) {
            MobclickAgent.onEvent(this.this$0, "gallery_click_delete");
            // snapHelper.position is set by the scroll listener in ShowProductionImageActivity$32
            // when scrolling settles.
            int position = this.this$0.snapHelper.position;
            // selectedIndex is recorded before the bounds check, so an out-of-range position is
            // still stored.
            this.this$0.selectedIndex = position;
            if (position >= 0 && position < this.this$0.imagePaths.size()) {
                this.this$0.currentPath = (String) this.this$0.imagePaths.get(position);
                View inflate = View.inflate(this.this$0, R.layout.dialog_delete, null);
                TextView textView = (TextView) inflate.findViewById(R.id.delete_msg);
                TextView textView2 = (TextView) inflate.findViewById(R.id.cancel);
                TextView textView3 = (TextView) inflate.findViewById(R.id.delete);
                // This is a plain substring test, so any path containing ".mp4" anywhere, even in
                // a folder name, gets the video wording.
                if (this.this$0.currentPath.contains(".mp4")) {
                    textView.setText(R.string.delete_video);
                } else {
                    textView.setText(R.string.delete_photo);
                }
                Dialog dialog = new Dialog(this.this$0);
                dialog.setContentView(inflate);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The title divider is looked up by name at run time, and the lookup can come back
                // null, hence the check.
                View findViewById = dialog.findViewById(this.this$0.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (findViewById != null) {
                    findViewById.setBackgroundColor(0);
                }
                textView2.setOnClickListener(new ShowProductionImageActivity$17$1(this, dialog));
                // The delete handler gets the position checked above, not whatever snapHelper
                // holds when the confirm button is pressed.
                textView3.setOnClickListener(new ShowProductionImageActivity$17$2(this, dialog, position));
                try {
                    dialog.show();
                    // The window is resized only after show(). It is 330 dp converted to pixels
                    // wide, with height -2 (WRAP_CONTENT) and gravity 16
                    // (Gravity.CENTER_VERTICAL). Any exception from showing or resizing is
                    // swallowed, and lastTime is still updated.
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.width = Math.round(DensityUtil.dpToPx(this.this$0, 330.0f));
                    attributes.height = -2;
                    attributes.gravity = 16;
                    // The back key cancels the dialog, but a touch outside it does not.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(attributes);
                } catch (Exception e) {
                }
            } else {
                try {
                    ToastUtil.makeText(this.this$0, this.this$0.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            // This is set on both branches. lastTime is shared with the activity's other
            // listeners, so a click on any of them blocks the rest for 500 ms.
            this.this$0.lastTime = System.currentTimeMillis();
        }
    }
}
