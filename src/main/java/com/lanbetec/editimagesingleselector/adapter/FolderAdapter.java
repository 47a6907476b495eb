/*
 * Shows a list of image folders, one row each with the folder name, a count label and the first
 * image as a thumbnail. The row at selectedPosition shows the tick icon, and since that field
 * starts at 0 the first folder is marked until a row is tapped. A tap stores the row's position,
 * redraws every row so only that row shows the tick, then passes the folder to the listener set
 * through setOnFolderSelectListener. The folder list is kept as passed in and read on each bind,
 * so changes to it show only after a notify call.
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
 * 文件夹adapter
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderAdapterViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<ImageFolder> folders;
    private Context context;
    /**
     * Index of the ticked row, 0 by default; only the row click handler changes it.
     */
    int selectedPosition;
    /**
     * May stay null; a tap still moves the tick, it just reports to no one.
     */
    FolderAdapterSelectListener folderSelectListener;

    static final class FolderAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView selectIcon;
        TextView folderName;
        TextView folderSize;

        public FolderAdapterViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_image);
            selectIcon = itemView.findViewById(R.id.iv_select);
            folderName = itemView.findViewById(R.id.tv_folder_name);
            folderSize = itemView.findViewById(R.id.tv_folder_size);
        }
    }

    public FolderAdapter(Context context, ArrayList<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FolderAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.edit_single_adapter_folder, parent, false);
        return new FolderAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderAdapterViewHolder holder, int position) {
        // Final copy of holder for the click listener, which reads the row's live adapter position
        // rather than the bound one.
        final FolderAdapterViewHolder viewHolder = holder;
        final ImageFolder folder = this.folders.get(position);
        ArrayList<Image> images = folder.images;
        holder.folderName.setText(folder.name);

        // Visibility is set both ways on every bind because rows are recycled: a view that showed
        // the tick must lose it when reused for another folder.
        if (selectedPosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        if (images != null && !images.isEmpty()) {
            // Only the label text differs between one image and many: a folder of 3 shows "3 "
            // plus the more_picture string, a folder of 1 shows "1 " plus single_picture.
            if (images.size() == 1) {
                holder.folderSize.setText(images.size() + " " + this.context.getResources().getString(R.string.single_picture));
                // An exception while starting the load is caught and dropped, so the name, count
                // and tick already set still show.
                try {
                    // On API 29 and above the path becomes a Uri first, content or file by what
                    // isContentPath says; below that Glide loads the raw path string.
                    // DiskCacheStrategy.NONE keeps these thumbnails out of Glide's disk cache.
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
            // Null or empty image list: only the text label is shown.
            holder.folderSize.setText(this.context.getResources().getString(R.string.none_picture));
            // Replaces any pending load and clears the image so a recycled row does not keep the
            // previous folder's thumbnail.
            Glide.with(this.context).load((String) null).into(holder.thumbnail);
            holder.thumbnail.setImageBitmap(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getAdapterPosition gives the row's index now, which can differ from the bound
                // position after inserts or moves.
                FolderAdapter.this.selectedPosition = viewHolder.getAdapterPosition();
                // The old ticked row's index is not kept, so a full redraw is what hides its tick.
                FolderAdapter.this.notifyDataSetChanged();
                if (FolderAdapter.this.folderSelectListener != null) {
                    FolderAdapter.this.folderSelectListener.onFolderSelected(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never runs against it.
        if (this.folders == null) {
            return 0;
        }
        return this.folders.size();
    }

    public void setOnFolderSelectListener(FolderAdapterSelectListener selectListener) {
        this.folderSelectListener = selectListener;
    }

    public interface FolderAdapterSelectListener {
        void onFolderSelected(ImageFolder imageFolder);
    }
}
