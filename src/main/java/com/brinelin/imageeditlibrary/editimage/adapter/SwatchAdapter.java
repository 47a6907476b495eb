package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of square colour swatches, one bare view each; the selected one gets a gold ring.
 */
public abstract class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.Holder> {
    private final int size;

    protected SwatchAdapter(Context context, int sizeDp) {
        this.size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(view);
    }

    /** Fills view with color; a selected swatch is ringed. */
    protected static void showSwatch(View view, GradientDrawable swatch, int color, boolean selected) {
        swatch.setColor(color);
        swatch.setStroke(selected ? 6 : 0, 0xFFF7B935);
        view.setBackground(swatch);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
