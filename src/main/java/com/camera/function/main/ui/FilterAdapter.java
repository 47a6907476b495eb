package com.camera.function.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.camera.function.main.filter.helper.FilterNames;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.a.TextItems;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera's filter list: the 95 filters in FilterType order, with the filters used lately
 * (historyCount of them) put in after the first two, then the filters of the groups downloaded
 * in the filter store. Favourites are marked with a star. A tap marks the filter and tells the
 * listener; a premium filter, unless is_remove_ad or is_prime_month is set, only sends
 * "show_prime_view", as RandomFilterListener does.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFilterSelectListener {
        void onFilterSelected(FilterType type, int position);

        /** A filter of a downloaded group: its file, a colour lookup image. */
        void onGroupFilterSelected(String file, String name);
    }

    static final List<String> PREMIUM_NAMES = Arrays.asList("Nostalgia", "Pink", "Oslo", "Rococo", "Rise", "Rosy",
            "Romance", "Skin Whiten", "Sweets", "Sakura");

    /** Names of the favourite filters. */
    public static List<String> favoriteNames = new ArrayList<>();
    public static int favoriteCount;
    public List<FilterType> filterTypes = new ArrayList<>(Arrays.asList(FilterType.values()).subList(0, 95));
    /** History entries in filterTypes, from position 2 on. */
    int historyCount;
    /** Files and names of the downloaded groups' filters, listed after filterTypes. */
    final List<String> groupFiles = new ArrayList<>();
    final List<String> groupNames = new ArrayList<>();
    /** The store's name of each downloaded group, to the index of its first filter in groupFiles. */
    private final Map<String, Integer> groupStarts = new HashMap<>();
    private final Context context;
    private final OnFilterSelectListener listener;
    private int selected = -1;

    public FilterAdapter(Context context, OnFilterSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextItems.newHolder(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        if (position >= filterTypes.size()) {
            view.setText(groupNames.get(position - filterTypes.size()));
        } else {
            String name = FilterNames.getName(filterTypes.get(position));
            view.setText(favoriteNames.contains(filterTypes.get(position).name()) ? "\u2605 " + name : name);
        }
        view.setTextColor(position == selected ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (position >= filterTypes.size()) {
                    setSelected(position);
                    listener.onGroupFilterSelected(groupFiles.get(position - filterTypes.size()),
                            groupNames.get(position - filterTypes.size()));
                } else if (PREMIUM_NAMES.contains(FilterNames.getName(filterTypes.get(position)))
                        && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                } else {
                    setSelected(position);
                    listener.onFilterSelected(filterTypes.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterTypes.size() + groupFiles.size();
    }

    /**
     * Lists the filters of the groups the filter store has downloaded (its int preference named
     * after the group's folder is 1), in catalogue order, as "<group> <n>".
     */
    public void loadGroups() {
        groupFiles.clear();
        groupNames.clear();
        groupStarts.clear();
        String dir = context.getFilesDir().getAbsolutePath() + File.separator + "filter";
        for (JsonFilterData group : JsonFilterData.readCatalogue(context)) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getInt(group.directory, 0) == 1) {
                groupStarts.put(group.name, groupFiles.size());
                for (String file : FilterShop.getFilterPaths(dir, group.directory)) {
                    groupFiles.add(file);
                    groupNames.add(group.groupName + " " + (groupFiles.size() - groupStarts.get(group.name)));
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The list position of the first filter of the group the store names so; 0 when not downloaded. */
    public int groupPosition(String name) {
        return groupStarts.containsKey(name) ? filterTypes.size() + groupStarts.get(name) : 0;
    }
}
