package com.camera.function.main.ui.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The item holder of the camera screen's text strips (filters, settings menu, value panels).
 */
public final class TextItems {
    private TextItems() {
    }

    /** A holder of a centred 12sp label with 10dp padding on every side. */
    public static RecyclerView.ViewHolder newHolder(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = Math.round(context.getResources().getDisplayMetrics().density * 10);
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
