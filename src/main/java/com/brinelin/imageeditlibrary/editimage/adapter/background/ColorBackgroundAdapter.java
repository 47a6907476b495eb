package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundItemListener;

/**
 * Swatches of the background colours. Position 0 is plain white.
 */
public class ColorBackgroundAdapter extends RecyclerView.Adapter<ColorBackgroundAdapter.Holder> {
    /**
     * Hex colours without '#'.
     */
    public String[] colors = {"FFFFFF", "000000", "F44336", "FF9800", "FFEB3B", "4CAF50",
            "00BCD4", "2196F3", "3F51B5", "9C27B0", "E91E63", "795548", "9E9E9E", "F7B935"};
    public int selectedPosition;
    public BackgroundItemListener listener;
    private final int size;

    public ColorBackgroundAdapter(Context context, BackgroundItemListener listener) {
        this.listener = listener;
        this.size = Math.round(48 * context.getResources().getDisplayMetrics().density);
    }

    public void release() {
        listener = null;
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
        swatch.setColor(Color.parseColor("#" + colors[position]));
        swatch.setStroke(position == selectedPosition ? 6 : 0, 0xFFF7B935);
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                selectedPosition = pos;
                notifyDataSetChanged();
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

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
