/*
 * Shows a grid of images and tracks the one the user picked. Tapping a cell makes its image the
 * pick in selectedImages and then calls the item click listener; tapping the zoom area does the
 * same, also records the bound position in selectedPosition and passes the image to the zoom
 * listener. images stays null, and the grid empty, until setImages supplies a list and redraws it.
 */
package com.lanbetec.editimagesingleselector.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.util.MediaSaver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.editimagesingleselector.R;
import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * Image grid adapter for single-image picker
 */
/*
 * 照片的adapter
 */
public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private LayoutInflater inflater;
    /**
     * Null until setImages; public, so outside code reads the same list the grid draws from.
     */
    public ArrayList<Image> images;
    private int columnCount;
    private boolean multiSelect;
    private Context context;
    /**
     * Picked images; each tap removes one earlier pick, if it is still in images, before adding
     * the new one.
     */
    public ArrayList<Image> selectedImages = new ArrayList();
    /**
     * -1 means no row; only the zoom handler sets it, to the position the tapped row was bound at.
     */
    public int selectedPosition = -1;
    /**
     * Its interface has no methods; the handlers only check whether it is set.
     */
    ImageSelectListener selectListener;
    ItemClickListener itemClickListener;
    ItemZoomListener zoomListener;

    public interface ImageSelectListener {
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    public interface ItemZoomListener {
        void onItemZoom(Image image);
    }

    static final class ImageViewHolder extends RecyclerView.ViewHolder {
        FrameLayout layout;
        ImageView image;
        LinearLayout zoomOut;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.layout = (FrameLayout) itemView.findViewById(R.id.iv_layout);
            this.image = (ImageView) itemView.findViewById(R.id.iv_image);
            this.zoomOut = (LinearLayout) itemView.findViewById(R.id.image_zoom_out);
        }
    }

    public ImageAdapter(Context context, int columnCount, boolean multiSelect) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.columnCount = columnCount;
        this.multiSelect = multiSelect;
        this.selectedPosition = -1;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView;
        itemView = inflater.inflate(R.layout.single_adapter_images_item, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // With a null or empty list getItemCount is 0, so this guard only matters if the list is
        // emptied without a notify.
        if (this.images != null && this.images.size() > 0) {
            final Image image = this.images.get(position);

            // Exceptions while starting the load are caught and ignored, so the click handlers
            // below are still attached.
            try {
                // From API 29 the path is turned into a content or file Uri by isContentPath;
                // older versions load the path string. Each cell is loaded at 250 by 250 pixels,
                // center-cropped, with the placeholder drawable shown until the image arrives and
                // no disk caching.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (MediaSaver.isContentPath(image.path)) {
                        Glide.with(this.context).load(MediaSaver.toContentUri(this.context, image.path)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().crossFade().placeholder(R.drawable.shape_placeholder_image).override(250, 250).into(holder.image);
                    } else {
                        Glide.with(this.context).load(MediaSaver.toFileUri(this.context, image.path)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().crossFade().placeholder(R.drawable.shape_placeholder_image).override(250, 250).into(holder.image);
                    }
                }else {
                    Glide.with(this.context).load(image.path).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().crossFade().placeholder(R.drawable.shape_placeholder_image).override(250, 250).into( holder.image);
                }
            } catch (Exception e) {
            }

            // Resource 0 removes any background from the frame, so a recycled cell shows none.
            holder.layout.setBackgroundResource(0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Example: selectedImages is [A] and A sits at row 4: the list is cleared, row
                    // 4 is redrawn, then B is added, giving [B]. If selectedImages is empty or
                    // holds two or more images, nothing is removed.
                    if (!(images == null || selectedImages.size() != 1)) {
                        int pos = images.indexOf(selectedImages.get(0));
                        if (pos != -1) {
                            selectedImages.clear();
                            notifyItemChanged(pos);
                        }
                    }
                    selectedImages.add(image);
                    if (selectListener != null) {
                        selectedImages.size();
                    }
                    if (itemClickListener != null) {
                        holder.getAdapterPosition();
                        // Called with no arguments; the listener reads the pick from
                        // selectedImages.
                        itemClickListener.onItemClick();
                    }
                }
            });
            holder.zoomOut.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The row is redrawn around the change to selectedPosition; position is the
                    // value captured at bind time, not the row's live adapter position.
                    notifyItemChanged(position);
                    selectedPosition = position;
                    notifyItemChanged(position);
                    // Same one-pick replacement as a plain tap on the cell.
                    if (images == null || selectedImages.size() != 1) {
                    } else {
                        int pos = images.indexOf(selectedImages.get(0));
                        if (pos != -1) {
                            selectedImages.clear();
                            notifyItemChanged(pos);
                        }
                    }
                    selectedImages.add(image);
                    if (selectListener != null) {
                        selectedImages.size();
                    }
                    if (zoomListener != null) {
                        holder.getAdapterPosition();
                        // Receives the tapped image directly rather than a position.
                        zoomListener.onItemZoom(image);
                    }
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
     * Replaces the list and redraws every row; selectedImages and selectedPosition are left
     * unchanged.
     */
    public void setImages(ArrayList<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnImageSelectListener(ImageSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemZoomListener(ItemZoomListener listener) {
        this.zoomListener = listener;
    }

}
