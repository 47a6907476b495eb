/*
 * Shows a list of image folders with name, count label and first-image thumbnail, and marks the
 * row at selectedPosition with the tick icon. The constructor picks the first marked row:
 * defaultPosition when defaultFlag is true, otherwise the first folder. Tapping a row moves the
 * mark to it, redraws all rows and passes the folder to the listener set through
 * setOnFolderSelectListener. The list is kept as passed in and read on every bind.
 */
package com.lanbetec.editimagesingleselector.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.util.MediaSaver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.editimagesingleselector.R;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageFolder;

import java.util.ArrayList;

/**
 * Folder list adapter for single-image picker
 */
/*
 * 文件夹列表adapter
 */
public final class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderListViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<ImageFolder> folders;
    private Context context;
    /**
     * Holds defaultFlag; in the shown methods it is read only inside the constructor.
     */
    private boolean hasInitialSelection;
    /**
     * Index of the marked row; set by the constructor, then changed only by the row click handler.
     */
    int selectedPosition = 0;
    FolderListSelectListener folderSelectListener;

    static final class FolderListViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView selectIcon;
        TextView folderName;
        TextView folderSize;

        public FolderListViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            selectIcon = itemView.findViewById(R.id.iv_select);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            folderSize = itemView.findViewById(R.id.tv_folder_size);
        }
    }

    /**
     * Example: (ctx, folders, true, 2) marks the third folder; (ctx, folders, false, 2) marks the
     * first, because defaultPosition is ignored when defaultFlag is false. defaultPosition is not
     * checked against the list size, so an index past the end simply marks no row.
     */
    public FolderListAdapter(Context context, ArrayList<ImageFolder> folders, boolean defaultFlag, int defaultPosition) {
        this.context = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(context);

        this.hasInitialSelection = defaultFlag;
        if (this.hasInitialSelection) {
            this.selectedPosition = defaultPosition;
        } else {
            this.selectedPosition = 0;
        }
    }

    @Override
    public FolderListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.edit_single_adapter_folder, parent, false);
        return new FolderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderListViewHolder holder, int position) {
        // Final copy for the click listener, which reads the live adapter position instead of the
        // bound one.
        final FolderListViewHolder viewHolder = holder;
        final ImageFolder folder = this.folders.get(position);
        ArrayList<Image> images = folder.images;
        holder.folderName.setText(folder.name);

        // Set both ways every time since recycled rows may carry the tick from a previous folder.
        if (selectedPosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        if (images != null && !images.isEmpty()) {
            // One image gives "1 " plus single_picture; e.g. 7 images give "7 " plus more_picture.
            if (images.size() == 1) {
                holder.folderSize.setText(images.size() + " " + this.context.getResources().getString(R.string.single_picture));
                // Exceptions thrown while starting the load are caught and ignored, leaving the
                // text and tick as already set.
                try {
                    // From API 29 the path is first turned into a content or file Uri, chosen by
                    // isContentPath; older versions hand Glide the raw path. Nothing is written to
                    // Glide's disk cache.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (MediaSaver.isContentPath(images.get(0).path)) {
                            Glide.with(this.context).load(MediaSaver.toContentUri(this.context, images.get(0).path)).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnail);
                        } else {
                            Glide.with(this.context).load(MediaSaver.toFileUri(this.context, images.get(0).path)).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnail);
                        }
                    } else {
                        Glide.with(this.context).load(images.get(0).path).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnail);
                    }
                } catch (Exception e) {

                }
            } else {
                holder.folderSize.setText(images.size() + " " + this.context.getResources().getString(R.string.more_picture));
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (MediaSaver.isContentPath(images.get(0).path)) {
                            Glide.with(this.context).load(MediaSaver.toContentUri(this.context, images.get(0).path)).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnail);
                        } else {
                            Glide.with(this.context).load(MediaSaver.toFileUri(this.context, images.get(0).path)).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnail);
                        }
                    } else {
                        Glide.with(this.context).load(images.get(0).path).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnail);
                    }
                } catch (Exception e) {

                }
            }
        } else {
            // Null or empty image list: only the text label is filled in.
            holder.folderSize.setText(this.context.getResources().getString(R.string.none_picture));
            // Glide.clear cancels any load still aimed at this recycled view, so a late result
            // from its previous folder cannot land here; the bitmap is then blanked.
            Glide.clear(holder.thumbnail);
            holder.thumbnail.setImageBitmap(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tapped row's current index becomes the selection; the folder passed on is
                // the one captured at bind time.
                FolderListAdapter.this.selectedPosition = viewHolder.getAdapterPosition();
                // The previous selection's index is not stored, so every row is rebound to hide
                // its old tick.
                FolderListAdapter.this.notifyDataSetChanged();
                if (FolderListAdapter.this.folderSelectListener != null) {
                    FolderListAdapter.this.folderSelectListener.onFolderSelected(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means no rows, so binding never reads it.
        if (this.folders == null) {
            return 0;
        }
        return this.folders.size();
    }

    public void setOnFolderSelectListener(FolderListSelectListener listener) {
        this.folderSelectListener = listener;
    }

    public interface FolderListSelectListener {
        void onFolderSelected(ImageFolder imageFolder);
    }
}
