package com.camera.function.main.ui.a;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.function.main.util.ParamNameFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen's settings menu: one item per entry of the screen's state list
 * ("hdr_on", "collage_useless", ...), shown as its words; "_on" entries are marked, "_useless"
 * ones dimmed. A tap tells the MenuItemListener the item's index.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface MenuItemListener {
        void onMenuItemClick(int index);
    }

    /** The item views made so far, turned with the device. */
    public ArrayList<View> itemViews = new ArrayList<>();
    private final Context context;
    private final List<String> states;
    private MenuItemListener listener;

    public EffectAdapter(Context context, List<String> states) {
        this.context = context;
        this.states = states;
    }

    public void setMenuItemListener(MenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = TextItems.newHolder(context);
        itemViews.add(holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        String state = states.get(position);
        view.setText(ParamNameFormatter.format(state));
        view.setTextColor(state.endsWith("_on") ? Color.YELLOW : Color.WHITE);
        view.setAlpha(state.endsWith("_useless") ? 0.4f : 1f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onMenuItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return states.size();
    }
}
