package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvivo.photolib.R;

/**
 * What the collage screen's thumbnail strips share: border settings, the selected item and a
 * click that selects, tells the listener and broadcasts the strip's action.
 */
abstract class CollageThumbAdapter<H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    public boolean showBorder;
    public boolean showOuterBorder;
    public float borderWidth;
    final Context context;
    private final int selectedColor;
    private final int borderColor;
    int selectedPosition = -1;

    CollageThumbAdapter(Context context) {
        this.context = context;
        selectedColor = context.getResources().getColor(R.color.collage_border_thumb);
        borderColor = context.getResources().getColor(R.color.collage_border_color);
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    final int borderColorAt(int position) {
        return selectedPosition == position ? selectedColor : borderColor;
    }

    /**
     * A click on itemView selects position, rebinds, runs onClick (if any) and broadcasts action.
     */
    final void setItemClick(View itemView, final int position, final Runnable onClick, final String action) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (onClick != null) {
                    onClick.run();
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
            }
        });
    }
}
