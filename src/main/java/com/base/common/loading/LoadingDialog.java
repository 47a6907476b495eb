/*
 * A dialog whose content is a RotateLoading view on a transparent window. If attachTo was called
 * first, onCreate moves and sizes the window to cover that layout's area on screen. The spinner
 * runs from onStart to onStop, so it turns only while the dialog is visible.
 */
package com.base.common.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.base.common.R;

/**
 * A dialog that shows only a turning spinner while work runs. attachTo lays it over the given
 * layout instead of the whole screen.
 */
public class LoadingDialog extends Dialog {
    private FrameLayout anchor;
    private RotateLoading rotateLoading;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void attachTo(FrameLayout layout) {
        // Read only in onCreate, which runs once before the first show, so this must be called
        // before showing.
        anchor = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog_loading);
        rotateLoading = (RotateLoading) findViewById(R.id.base_loading_view);
        Window window = getWindow();
        // A transparent window background leaves the spinner as the only thing seen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            // With gravity top-start, x and y become offsets from the screen's top-left. Example:
            // a layout at screen position (0, 200) sized 1080 by 1500 gives a window at (0, 200)
            // of that size.
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            params.y = location[1];
            params.width = anchor.getWidth();
            params.height = anchor.getHeight();
            window.setAttributes(params);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        rotateLoading.start();
    }

    @Override
    protected void onStop() {
        // Stopping ends the spinner's self-scheduled redraws while the dialog is not visible.
        rotateLoading.stop();
        super.onStop();
    }
}
