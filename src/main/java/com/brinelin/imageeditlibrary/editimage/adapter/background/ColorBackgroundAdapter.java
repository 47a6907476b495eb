/*
 * Shows the fixed hex list as 48 dp square swatches, with the selected one ringed. A tap records
 * the position, redraws the row and, while a listener is still attached, sends the position and
 * the hex string without '#'. release detaches the listener, after which taps still move the
 * selection but report nothing.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.adapter.SwatchAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundItemListener;

/**
 * Swatches of the background colours. Position 0 is plain white.
 */
public class ColorBackgroundAdapter extends SwatchAdapter {
    /**
     * Hex colours without '#'.
     */
    public String[] colors = {"FFFFFF", "000000", "F44336", "FF9800", "FFEB3B", "4CAF50",
            "00BCD4", "2196F3", "3F51B5", "9C27B0", "E91E63", "795548", "9E9E9E", "F7B935"};
    /**
     * Starts at 0, so white is marked as selected before any tap.
     */
    public int selectedPosition;
    public BackgroundItemListener listener;

    public ColorBackgroundAdapter(Context context, BackgroundItemListener listener) {
        super(context, 48);
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GradientDrawable swatch = new GradientDrawable();
        // Color.parseColor needs the leading '#'; "F44336", for example, becomes "#F44336", an
        // opaque colour with full alpha.
        showSwatch(holder.itemView, swatch, Color.parseColor("#" + colors[position]), position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                notifyDataSetChanged();
                // The listener is null after release, so the check keeps late taps from failing.
                if (listener != null) {
                    listener.onColorSelected(pos, colors[pos]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
