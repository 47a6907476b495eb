/*
 * Binds each path in images to a page: Glide loads the file scaled to fit, and a path containing
 * ".mp4" also gets a play button. A tap on that button sends a local broadcast with action
 * play_video and no extras, so the receiver must work out for itself which page is showing. The
 * list is public and read on every bind, so the owner can replace it and then notify the adapter.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.image.singleselector.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The viewer's pages: one full-screen page per path. A video page (.mp4) shows a play button that
 * asks the viewer to play it (local broadcast play_video).
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.PageHolder> {
    private final Context context;
    public ArrayList<String> images;

    public ImageAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView play;

        PageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_page);
            play = itemView.findViewById(R.id.iv_play);
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(context).inflate(R.layout.production_adapter_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        String path = images.get(position);
        Glide.with(context).load(new File(path)).fitCenter().into(holder.image);
        // Visibility is set both ways on every bind, because a recycled holder may still show the
        // button from an earlier video page.
        holder.play.setVisibility(path.contains(".mp4") ? View.VISIBLE : View.GONE);
        holder.play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The intent carries no path or position, only the action name.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("play_video"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty pager instead of an exception.
        return images == null ? 0 : images.size();
    }
}
