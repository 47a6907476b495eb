/*
 * Turns a list of CollageLayoutModel objects into RecyclerView rows, each a
 * SquareThumbFreePathView, and tracks which row the user picked. The border flags and stroke width
 * are read on every bind, so a change shows only after the next notifyDataSetChanged. A click
 * stores that row's position as the selection and rebinds every row, so only that row gets the
 * selected colour and white border. It then calls the listener with the row's model and sends the
 * local broadcast "receiver_free_path_item_click". Bitmaps from thumbBitmaps are placed into each
 * row's thumbnail whenever that list is non-null.
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.util.LogUtils;
import com.telvivo.photolib.FreePath.SquareThumbFreePathView;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.R;

import java.util.ArrayList;
import java.util.List;

public final class FreePathAdapter extends RecyclerView.Adapter {
    ItemClickListener listener;
    float borderStrokeWidth;
    Context context;
    boolean needDrawPathBorder = false;
    boolean needDrawOuterBorder = false;
    private final int selectedBorderColor;
    /**
     * Position of the highlighted row, or -1 when none is highlighted; onBindViewHolder compares
     * it with each bound position.
     */
    int selectedPosition = -1;
    private final int defaultBorderColor;
    private List<CollageLayoutModel> layoutModels = new ArrayList();
    /**
     * Bitmaps drawn inside each thumbnail; setLayoutModels sets this to null, and while it is null
     * onBindViewHolder adds no thumbnails.
     */
    private List<Bitmap> thumbBitmaps = new ArrayList();

    public FreePathAdapter(Context context) {
        this.context = context;
        this.selectedBorderColor = this.context.getResources().getColor(R.color.collage_border_thumb);
        this.defaultBorderColor = this.context.getResources().getColor(R.color.collage_border_color);
    }

    @Override
    public final int getItemCount() {
        // A null model list counts as zero rows.
        return this.layoutModels == null?0:this.layoutModels.size();
    }

    public final void setLayoutModels(List<CollageLayoutModel> layoutModels) {
        this.layoutModels = layoutModels;
        this.thumbBitmaps = null;
        LogUtils.log();
        this.notifyDataSetChanged();
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the selection to -1 and rebinds every row, so no row keeps the selected colour or
     * white border.
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_path, parent, false);
        return new FreePathViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        final FreePathViewHolder holder = (FreePathViewHolder)viewHolder;
        CollageLayoutModel model = (CollageLayoutModel)this.layoutModels.get(pos);
        holder.thumbView.setNeedDrawPathBorder(this.needDrawPathBorder);
        holder.thumbView.setNeedDrawOuterBorder(this.needDrawOuterBorder);
        holder.thumbView.setBorderStrokeWidth(this.borderStrokeWidth);
        holder.thumbView.setCollageLayoutModel(model);
        // Only the row at selectedPosition gets the white border and the selected colour; every
        // other row gets the default colour.
        if(this.selectedPosition == pos) {
            holder.thumbView.setNeedDrawWhiteBorder(true);
            holder.thumbView.setBorderColor(this.selectedBorderColor);
        } else {
            holder.thumbView.setNeedDrawWhiteBorder(false);
            holder.thumbView.setBorderColor(this.defaultBorderColor);
        }

        final int position = pos;
        final CollageLayoutModel clickedModel = model;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FreePathAdapter.this.notifyDataSetChanged();
                // The position was captured when the row was bound; storing it and then rebinding
                // every row moves the highlight onto this row.
                FreePathAdapter.this.selectedPosition = position;
                FreePathAdapter.this.notifyDataSetChanged();
                if(FreePathAdapter.this.listener != null) {
                    FreePathAdapter.this.listener.onItemClick(clickedModel);
                }

                // The broadcast is sent on every click, whether or not a listener is registered.
                LocalBroadcastManager.getInstance(FreePathAdapter.this.context).sendBroadcast(new Intent("receiver_free_path_item_click"));
            }
        });
        if(this.thumbBitmaps != null) {
            int size = this.thumbBitmaps.size();
            // Example: with 3 bitmaps and a model of 5 shapes, shape indices 0 to 4 receive
            // bitmaps 0, 1, 2, 0, 1.
            if(model.shapes.size() > size) {
                // repeat the thumbnails when the layout has more pieces than bitmaps
                for(int i = 0; i < model.shapes.size(); ++i) {
                    holder.thumbView.addThumb((Bitmap)this.thumbBitmaps.get(i % size), i);
                }
            } else {
                // When the bitmaps are at least as many as the shapes, the whole list is passed in
                // one call.
                holder.thumbView.setThumbs(this.thumbBitmaps);
            }
        }

    }

    public interface ItemClickListener {
        void onItemClick(CollageLayoutModel model);
    }

    public static final class FreePathViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found by the id R.id.puzzle in the item_free_path layout.
         */
        SquareThumbFreePathView thumbView;

        public FreePathViewHolder(View view) {
            super(view);
            this.thumbView = (SquareThumbFreePathView)view.findViewById(R.id.puzzle);
        }
    }
}
