package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvozo.squarephoto.R;

/**
 * A row of tiles (colours, gradients, textures, ratios): a tapped tile is framed as the selected
 * one and applied to the canvas.
 */
abstract class SwatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Context context;
    int selectedPosition = -1;

    SwatchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_square_swatch, parent, false);
        return new RecyclerView.ViewHolder(item) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bind((TextView) holder.itemView.findViewById(R.id.square_swatch), position);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = adapterPosition;
                notifyDataSetChanged();
                apply(selectedPosition);
            }
        });
    }

    /** Shows item position on its tile. */
    abstract void bind(TextView tile, int position);

    /** Puts item position on the canvas. */
    abstract void apply(int position);
}
