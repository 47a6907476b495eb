/*
 * Shows sticker images from either bundled assets or a folder on disk, and reports the tapped
 * sticker's path to the EditorFragment. load fills items and sets fromAssets, which decides how
 * every row's path becomes an image source, so it has to run before rows are bound.
 * selectedPosition marks the highlighted row until clearSelection resets it.
 */
package com.telvivo.photolib.collage.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.fragment.EditorFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> items = new ArrayList<>();
    /**
     * Covers the whole list, not single items: true after a type 0 load and false otherwise.
     */
    public boolean fromAssets;
    /**
     * -1 means no row is highlighted.
     */
    int selectedPosition = -1;

    EditorFragment listener;

    public StickerAdapter(EditorFragment listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticker_item, parent, false);
        RecyclerView.ViewHolder holder = new StickerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
        final String path = items.get(position);
        // Recycled rows are reset as well; resource 0 removes a background left over from an
        // earlier bind.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            holder.itemView.setBackgroundResource(0);
        }

        // Asset paths are relative, so they get the android_asset file URI prefix, while disk
        // paths are absolute and load as they are. Glide.with(listener) ties each request to the
        // fragment's lifecycle.
        if (fromAssets) {
            try {
                Glide.with(listener).load(Uri.parse("file:///android_asset/" + path)).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.sticker_place_holder_icon).into(stickerViewHolder.stickerImage);
            } catch (Exception e) {
            }
        } else {
            try {
                Glide.with(listener).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.sticker_place_holder_icon).into(stickerViewHolder.stickerImage);
            } catch (Exception e) {

            }
        }

        stickerViewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tap and rebinds all rows so only the new row keeps the highlight,
                // then hands the path on.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onStickerSelected(path);
                }
            }
        });
    }

    /**
     * Replaces the list. Type 0 builds twenty fixed asset names under _path (A01 to A10, B01 to
     * B05, C01 to C05), so _path "stickers" gives "stickers/A01.png". Any other type lists every
     * entry of the directory _path.
     */
    public void load(String _path, int type) {
        items.clear();
        if (type == 0) {
            fromAssets = true;
            String[] stickers = new String[]{
                    _path + "/A01.png", _path + "/A02.png", _path + "/A03.png", _path + "/A04.png", _path + "/A05.png",
                    _path + "/A06.png", _path + "/A07.png", _path + "/A08.png", _path + "/A09.png", _path + "/A10.png",
                    _path + "/B01.png", _path + "/B02.png", _path + "/B03.png", _path + "/B04.png", _path + "/B05.png",
                    _path + "/C01.png", _path + "/C02.png", _path + "/C03.png", _path + "/C04.png", _path + "/C05.png",
            };
            Collections.addAll(items, stickers);
        } else {
            fromAssets = false;

            try {
                File dir = new File(_path);
                if (dir.exists() && dir.isDirectory()) {
                    // listFiles guarantees no order, so disk stickers appear in whatever order the
                    // file system returns. A missing path or a path that is not a directory leaves
                    // the list empty.
                    File[] files = dir.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            items.add(file.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // Runs after both branches, so the view also picks up an empty list.
        notifyDataSetChanged();
    }

    /**
     * Removes the highlight and leaves the items unchanged.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
