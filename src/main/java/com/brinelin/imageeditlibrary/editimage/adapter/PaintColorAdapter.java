/*
 * Binds each entry of R.array.paint_colors to a round swatch through SwatchAdapter.showSwatch,
 * ringing the selected one. A tap records the position, redraws every swatch so the old ring
 * disappears, and passes the colour value, not its index, to the listener. setSelectedColor and
 * getSelectedPosition let the host keep the selection in step with its own state.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinelin.imageeditlibrary.R;

/**
 * Row of paint colour swatches; a tap selects the colour and reports it.
 */
public class PaintColorAdapter extends SwatchAdapter {
    private final int[] colors;
    private final ColorListAdapter.OnColorClickListener listener;
    private int selectedPosition;

    public PaintColorAdapter(Context context, ColorListAdapter.OnColorClickListener listener) {
        // Swatches are 36 dp square; SwatchAdapter converts this to pixels with the screen
        // density.
        super(context, 36);
        this.colors = context.getResources().getIntArray(R.array.paint_colors);
        this.listener = listener;
    }

    /**
     * Needs an exact ARGB match; a colour not in the array leaves the selection where it was.
     */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedPosition = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        showSwatch(holder.itemView, swatch, colors[position], position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at tap time; a row being removed reports NO_POSITION and is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                notifyDataSetChanged();
                listener.onColorClick(colors[selectedPosition]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
