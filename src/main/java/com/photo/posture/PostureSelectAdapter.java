/*
 * Binds a list of drawable ids to square image cells and remembers one selected position. Each
 * bind paints the selected cell yellow and hooks a click that stores the holder's current
 * position, rebinds every row and hands that position's drawable id to the listener; setSelectNone
 * puts the position back to -1 so no cell matches.
 */
package com.photo.posture;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The list of pose outlines (drawable ids); a tap marks the outline and tells the listener,
 * setSelectNone() clears the mark.
 */
public class PostureSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnPostureSelectListener {
        void onPostureSelected(int drawableId);
    }

    private final Context context;
    private final List<Integer> postures;
    private final OnPostureSelectListener listener;
    /**
     * -1 means nothing is selected, because no adapter position equals it and every cell then
     * draws transparent.
     */
    private int selected = -1;

    public PostureSelectAdapter(Context context, List<Integer> postures, OnPostureSelectListener listener) {
        this.context = context;
        this.postures = postures;
        this.listener = listener;
    }

    public void setSelectNone() {
        selected = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 56 dp to pixels, rounded; for example, density 3 gives square cells of 168 px.
        int size = Math.round(context.getResources().getDisplayMetrics().density * 56);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(postures.get(position));
        view.setBackgroundColor(position == selected ? Color.YELLOW : Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound one, since rows may have
                // shifted; NO_POSITION during a pending layout drops the tap.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    selected = position;
                    // A full rebind is used so that the previously selected row also loses its
                    // yellow background.
                    notifyDataSetChanged();
                    listener.onPostureSelected(postures.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return postures.size();
    }
}
