/*
 * Shared adapter for the pro mode's value strips: subclasses pass value/label pairs to the
 * constructor and implement onChosen to forward a tap. Rows show items in order, relabelled
 * through nameMap or the formatter, with the selected row in yellow.
 */
package com.camera.function.main.ui.a;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.function.main.util.ParamNameFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pro-mode list of camera values (the screen's own list, filled from what the camera offers).
 * nameMap holds the values the app knows, with their labels; a tap marks the value and tells
 * the panel's listener its position.
 */
public abstract class ValuePanel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Camera value to display label, filled once in the constructor.
     */
    public final Map<String, String> nameMap = new HashMap<>();
    final Context context;
    /**
     * Kept as given rather than copied, so rows follow later changes to the screen's list once the
     * adapter is notified.
     */
    final List<String> items;
    /**
     * -1 marks no row.
     */
    int selected = -1;

    ValuePanel(Context context, List<String> items, String... names) {
        this.context = context;
        this.items = items;
        // Reads names in pairs, value then label; an odd trailing name is dropped, e.g. five names
        // give two entries.
        for (int i = 0; i + 1 < names.length; i += 2) {
            nameMap.put(names[i], names[i + 1]);
        }
    }

    abstract void onChosen(int position);

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    String label(String value) {
        String name = nameMap.get(value);
        // Values without a label here fall back to ParamNameFormatter.
        return name != null ? name : ParamNameFormatter.format(value);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextItems.newHolder(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(label(items.get(position)));
        view.setTextColor(position == selected ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the bound one may be stale; taps during
                // a layout change give NO_POSITION and are ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Marks the row before forwarding, so the yellow highlight already matches
                    // when the listener runs.
                    setSelected(position);
                    onChosen(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
