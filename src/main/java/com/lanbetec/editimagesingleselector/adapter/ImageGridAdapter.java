package com.lanbetec.editimagesingleselector.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.common.util.MediaSaver;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.editimagesingleselector.R;
import com.lanbetec.editimagesingleselector.entry.Image;

import java.util.ArrayList;

/**
 * Image grid adapter with long-press multi-selection
 */
/*
 * 照片adapter
 */
public final class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder> {
    private LayoutInflater inflater;
    public ArrayList<Image> images;
    private Context context;
    public ArrayList<Image> selectedImages = new ArrayList();
    /**
     * Turned on by a long press. Nothing in this class sets it back to false, so after the first
     * long press every tap toggles selection.
     */
    public boolean inSelectionMode;
    GridItemClickListener itemClickListener;
    SelectionCountListener selectionCountListener;

    public interface GridItemClickListener {
        void onItemClick(int i);
    }

    public interface SelectionCountListener {
        void onSelectionCountChanged(int i);
    }

    static final class ImageGridViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectIcon;
        View maskView;

        public ImageGridViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.iv_image);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            this.maskView = itemView.findViewById(R.id.mask_view);
        }
    }

    public ImageGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ImageGridViewHolder(this.inflater.inflate(R.layout.production_adapter_images_item, parent, false));
    }

    public void onBindViewHolder(final ImageGridViewHolder holder, final int position) {
        if (this.images != null && this.images.size() > 0) {
            final Image image = this.images.get(position);
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    if (MediaSaver.isContentPath(image.path)) {
                        g_2.b(this.context).a(MediaSaver.toContentUri(this.context, image.path)).a(DiskCacheStrategy.NONE).b().a().c().a(R.drawable.placeholder_image).a(250, 250).a(holder.image);
                    } else {
                        g_2.b(this.context).a(MediaSaver.toFileUri(this.context, image.path)).a(DiskCacheStrategy.NONE).b().a().c().a(R.drawable.placeholder_image).a(250, 250).a(holder.image);
                    }
                } else {
                    g_2.b(this.context).a(image.path).a(DiskCacheStrategy.NONE).b().a().c().a(R.drawable.placeholder_image).a(250, 250).a(holder.image);
                }
            } catch (Exception e) {
            }
            // Each bind starts the row unmarked. Marks are set only by the click handlers below,
            // not from selectedImages.
            holder.selectIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In selection mode a tap toggles the image in or out of selectedImages and
                    // reports the new size. For example, with 2 picked, tapping a new image
                    // reports 3. It returns before the item-click listener is reached.
                    if (inSelectionMode) {
                        if (selectedImages.contains(image)) {
                            selectedImages.remove(image);
                            if (selectionCountListener != null) {
                                selectionCountListener.onSelectionCountChanged(selectedImages.size());
                            }
                            holder.selectIcon.setVisibility(View.GONE);
                            holder.maskView.setVisibility(View.GONE);
                            return;
                        }
                        selectedImages.add(image);
                        if (selectionCountListener != null) {
                            selectionCountListener.onSelectionCountChanged(selectedImages.size());
                        }
                        holder.selectIcon.setVisibility(View.VISIBLE);
                        holder.maskView.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (ImageGridAdapter.this.itemClickListener != null) {
                        // Outside selection mode the tap goes to the listener with the holder's
                        // current position. This can be RecyclerView.NO_POSITION (-1) while a
                        // layout is pending.
                        ImageGridAdapter.this.itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // Entering selection mode and toggling happen on the same press, so the
                    // long-pressed image is picked, or unpicked, at once.
                    inSelectionMode = true;
                    if (selectedImages.contains(image)) {
                        selectedImages.remove(image);
                        if (selectionCountListener != null) {
                            selectionCountListener.onSelectionCountChanged(selectedImages.size());
                        }
                        holder.selectIcon.setVisibility(View.GONE);
                        holder.maskView.setVisibility(View.GONE);
                    } else {
                        selectedImages.add(image);
                        if (selectionCountListener != null) {
                            selectionCountListener.onSelectionCountChanged(selectedImages.size());
                        }
                        holder.selectIcon.setVisibility(View.VISIBLE);
                        holder.maskView.setVisibility(View.VISIBLE);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (this.images == null) {
            return 0;
        }
        return this.images.size();
    }

    /**
     * Only empties the list. Rows keep their marks and the count listener is not called.
     */
    public void clearSelection() {
        if (this.selectedImages != null && this.selectedImages.size() > 0) {
            this.selectedImages.clear();
        }
    }

    public void setOnItemClickListener(GridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * This sets the count listener, which is called on every toggle, whether from a tap or a long
     * press.
     */
    public void setOnItemLongClickListener(SelectionCountListener listener) {
        this.selectionCountListener = listener;
    }

}
