/*
 * Shows one folder's photos and videos in a grid under a header row at position 0 that gives the
 * file count. Outside selection mode a tap is passed to the click listeners; a long press, when no
 * long-click listener is set, turns on selection mode, after which taps add or remove images in
 * selectedImages, toggle the tick and mask on the cell and report the new count. The selection can
 * then be deleted from storage and MediaStore, while toggleFavorites flips given images in or out
 * of the AlbumNavigator.favorites list. setData must supply the rows first: until then images is
 * null and the grid has no rows.
 */
package com.lanbetec.editimagesingleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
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
import com.image.singleselector.util.AlbumNavigator;

import java.io.File;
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
    /**
     * Selected images, matched through contains and remove, so by Image.equals; each add or remove
     * reports the new size to the count listener.
     */
    public ArrayList<Image> selectedImages = new ArrayList();
    /**
     * Turned on by a long press (by the long-press listener when one is set). Nothing in this class
     * sets it back to false, so after the first long press every tap toggles selection.
     */
    public boolean selectMode;
    /** Every row, the header (position 0) included: the same list as images. */
    public ArrayList<Image> allImages;
    /**
     * Only resetSelection touches this, setting it to null.
     */
    public ArrayList<Integer> selectedPositions;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    /**
     * Outside selection mode a tap calls both onItemClickListener and this one, the Image listener
     * first.
     */
    GridItemClickListener itemClickListener;
    /**
     * Set by the setOnItemLongClickListener overload that takes a SelectionCountListener.
     */
    SelectionCountListener selectionCountListener;

    public interface GridItemClickListener {
        void onItemClick(int i);
    }

    public interface SelectionCountListener {
        void onSelectionCountChanged(int i);
    }

    public interface OnItemClickListener {
        void onImageClick(Image image, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onImageLongClick(Image image, View view, int position);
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
        // View type 0 is the header row; any other type gets the image cell layout.
        if (viewType == 0) {
            return new ImageGridViewHolder(this.inflater.inflate(R.layout.production_adapter_header_item, parent, false));
        }
        return new ImageGridViewHolder(this.inflater.inflate(R.layout.production_adapter_images_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's type field is its view type; setData gives the header row type 0.
        return this.images.get(position).type;
    }

    public void onBindViewHolder(final ImageGridViewHolder holder, final int position) {
        if (this.images != null && this.images.size() > 0) {
            final Image image = this.images.get(position);
            // Any row whose type is not 1 is bound as the header, a TextView. Example: a folder of
            // 5 files gives 6 rows, so the header count is 6 - 1 = 5.
            if (image.type != 1) {
                ((TextView) holder.itemView).setText(this.context.getString(R.string.gallery_header_count, this.images.size() - 1));
                return;
            }
            // Exceptions while starting the load are caught and ignored, so the marks and
            // listeners below are still set.
            try {
                // From API 29 the path is turned into a content or file Uri by isContentPath;
                // older versions load the path string. Cells load at 250 by 250 pixels with a
                // placeholder and no disk caching.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (MediaSaver.isContentPath(image.path)) {
                        Glide.with(this.context).load(MediaSaver.toContentUri(this.context, image.path)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().crossFade().placeholder(R.drawable.placeholder_image).override(250, 250).into(holder.image);
                    } else {
                        Glide.with(this.context).load(MediaSaver.toFileUri(this.context, image.path)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().crossFade().placeholder(R.drawable.placeholder_image).override(250, 250).into(holder.image);
                    }
                } else {
                    Glide.with(this.context).load(image.path).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().crossFade().placeholder(R.drawable.placeholder_image).override(250, 250).into(holder.image);
                }
            } catch (Exception e) {
            }
            // In selection mode a row is marked when selectedImages holds its image.
            boolean marked = selectMode && selectedImages != null && selectedImages.contains(image);
            // Set both ways on every bind because recycled cells may still show another image's
            // marks.
            holder.selectIcon.setVisibility(marked ? View.VISIBLE : View.GONE);
            holder.maskView.setVisibility(marked ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In selection mode a tap only toggles this image, updates its cell directly
                    // and reports the count; the click listeners are not called.
                    if (selectMode) {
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
                    if (onItemClickListener != null) {
                        // Adapter positions include the header, so the first file is at position
                        // 1.
                        onItemClickListener.onImageClick(image, v, holder.getAdapterPosition());
                    }
                    if (ImageGridAdapter.this.itemClickListener != null) {
                        ImageGridAdapter.this.itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // With a long-click listener set, the press is handed to it and selection mode
                    // is not changed here.
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onImageLongClick(image, v, holder.getAdapterPosition());
                        return true;
                    }
                    selectMode = true;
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
                    // Returning true consumes the press, so the click listener does not also fire
                    // for it.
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
     * The list is emptied without a notify, so ticks and masks on screen stay until rows are
     * rebound; selectMode is not changed.
     */
    public void clearSelection() {
        if (this.selectedImages != null && this.selectedImages.size() > 0) {
            this.selectedImages.clear();
        }
    }

    /**
     * The two setOnItemClickListener overloads take different types, so passing a bare null does
     * not compile without a cast.
     */
    public void setOnItemClickListener(GridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Shows a folder's files below a header row, then tells the gallery that its grid is ready
     * (local broadcast show_folder_image).
     */
    public void setData(ArrayList<Image> data) {
        // Example: 4 files give 5 rows, the header first. A null data list throws from addAll
        // before images is replaced.
        ArrayList<Image> rows = new ArrayList<>();
        Image header = new Image();
        header.type = 0;
        header.path = "";
        rows.add(header);
        rows.addAll(data);
        this.images = rows;
        this.allImages = rows;
        notifyDataSetChanged();
        // Sent after notifyDataSetChanged, so receivers run once the new rows are in place.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("show_folder_image"));
    }

    /**
     * selectMode stays as it is; only the stored selection is dropped.
     */
    public void resetSelection() {
        this.selectedPositions = null;
        clearSelection();
    }

    /** Deletes the selected files and their MediaStore rows, and drops them from the grid. */
    public void deleteSelectedImages() {
        // Each image goes through three removals: its MediaStore row through the content resolver,
        // the file on disk, then the grid list and favourites. selectedImages itself is left as it
        // is.
        for (Image image : new ArrayList<>(this.selectedImages)) {
            // isImageFile picks between the MediaStore image Uri and the video Uri for the path.
            this.context.getContentResolver().delete(MediaSaver.isImageFile(image.path) ? MediaSaver.getImageUri(this.context, image.path)
                    : MediaSaver.getVideoUri(this.context, image.path), null, null);
            new File(image.path).delete();
            // images and allImages are one list, so both lose the image; the header stays, and its
            // count is recomputed on the rebind below.
            this.images.remove(image);
            AlbumNavigator.favorites.remove(image);
        }
        notifyDataSetChanged();
    }

    /** Removes each image from the favourites if it is there, and adds it otherwise. */
    public void toggleFavorites(ArrayList<Image> list) {
        // Example: favourites {A}, list [A, B] gives {B}. A duplicate toggles twice: [B, B] adds B
        // and then removes it again. The loop walks a copy, so passing the favourites list itself
        // does not fail.
        for (Image image : new ArrayList<>(list)) {
            if (!AlbumNavigator.favorites.remove(image)) {
                AlbumNavigator.favorites.add(image);
            }
        }
    }

    /**
     * Despite its name, this overload sets the selection-count listener, not a long-click one.
     */
    public void setOnItemLongClickListener(SelectionCountListener listener) {
        this.selectionCountListener = listener;
    }

}
