/*
 * Lists shape templates as square thumbnails, one per CollageLayoutModel, using the border flags
 * and width held in the shared base class. Each bind pushes those settings into the thumbnail view
 * and draws the selected item with a white border and the selected colour. A click selects the
 * item, hands its model to the listener and broadcasts "receiver_free_path_item_click".
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.photolib.FreePath.SquareThumbFreePathView;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape template thumbnails of the collage screen.
 */
public final class FreePathLayoutAdapter extends CollageThumbAdapter<FreePathLayoutAdapter.Holder> {
    /**
     * Starts empty so the list shows nothing before setLayoutModels; a null list also counts as
     * zero items.
     */
    private List<CollageLayoutModel> layoutModels = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CollageLayoutModel model);
    }

    public FreePathLayoutAdapter(Context context) {
        super(context);
    }

    public void setLayoutModels(List<CollageLayoutModel> models) {
        // Keeps the caller's list itself, so later changes to it show on the next rebind.
        layoutModels = models;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return layoutModels == null ? 0 : layoutModels.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_path, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final CollageLayoutModel model = layoutModels.get(position);
        // Border flags and width are read on every bind, so a change to the public fields shows
        // after the next notifyDataSetChanged.
        holder.thumbView.setNeedDrawPathBorder(showBorder);
        holder.thumbView.setNeedDrawOuterBorder(showOuterBorder);
        holder.thumbView.setBorderStrokeWidth(borderWidth);
        holder.thumbView.setCollageLayoutModel(model);
        holder.thumbView.setNeedDrawWhiteBorder(selectedPosition == position);
        holder.thumbView.setBorderColor(borderColorAt(position));
        // The click handler is set on each bind because it captures this position and model; a
        // recycled holder gets the handler of its new item.
        setItemClick(holder.itemView, position, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        }, "receiver_free_path_item_click");
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final SquareThumbFreePathView thumbView;

        Holder(View itemView) {
            super(itemView);
            thumbView = (SquareThumbFreePathView) itemView.findViewById(R.id.puzzle);
        }
    }
}
