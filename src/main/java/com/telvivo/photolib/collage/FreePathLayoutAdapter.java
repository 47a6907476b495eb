package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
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
public final class FreePathLayoutAdapter extends RecyclerView.Adapter<FreePathLayoutAdapter.Holder> {
    public boolean showBorder;
    public boolean showOuterBorder;
    public float borderWidth;
    private final Context context;
    private final int selectedColor;
    private final int borderColor;
    private int selectedPosition = -1;
    private List<CollageLayoutModel> layoutModels = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CollageLayoutModel model);
    }

    public FreePathLayoutAdapter(Context context) {
        this.context = context;
        selectedColor = context.getResources().getColor(R.color.collage_border_thumb);
        borderColor = context.getResources().getColor(R.color.collage_border_color);
    }

    public void setLayoutModels(List<CollageLayoutModel> models) {
        layoutModels = models;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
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
        holder.thumbView.setNeedDrawPathBorder(showBorder);
        holder.thumbView.setNeedDrawOuterBorder(showOuterBorder);
        holder.thumbView.setBorderStrokeWidth(borderWidth);
        holder.thumbView.setCollageLayoutModel(model);
        holder.thumbView.setNeedDrawWhiteBorder(selectedPosition == position);
        holder.thumbView.setBorderColor(selectedPosition == position ? selectedColor : borderColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(model);
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_free_path_item_click"));
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final SquareThumbFreePathView thumbView;

        Holder(View itemView) {
            super(itemView);
            thumbView = (SquareThumbFreePathView) itemView.findViewById(R.id.puzzle);
        }
    }
}
