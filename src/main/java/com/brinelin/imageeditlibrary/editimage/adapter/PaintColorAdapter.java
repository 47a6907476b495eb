package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;

/**
 * Row of paint colour swatches; a tap selects the colour and reports it.
 */
public class PaintColorAdapter extends RecyclerView.Adapter<PaintColorAdapter.Holder> {
    private final int[] colors;
    private final ColorListAdapter.OnColorClickListener listener;
    private final int size;
    private int selectedPosition;

    public PaintColorAdapter(Context context, ColorListAdapter.OnColorClickListener listener) {
        this.colors = context.getResources().getIntArray(R.array.paint_colors);
        this.listener = listener;
        this.size = Math.round(36 * context.getResources().getDisplayMetrics().density);
    }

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
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors[position]);
        swatch.setStroke(position == selectedPosition ? 6 : 0, 0xFFF7B935);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.onColorClick(colors[selectedPosition]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
