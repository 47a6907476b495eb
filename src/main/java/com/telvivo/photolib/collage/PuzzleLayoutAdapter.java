package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.photolib.R;
import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.RatioPuzzleView;
import com.telvivo.photolib.utility.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid layout thumbnails of the collage screen. A click hands the listener a fresh layout of the
 * same theme, so the big view never shares geometry with a thumbnail.
 */
public final class PuzzleLayoutAdapter extends RecyclerView.Adapter<PuzzleLayoutAdapter.Holder> {
    public boolean showBorder;
    public boolean showOuterBorder;
    public float borderWidth;
    public List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
    public List<Bitmap> bitmaps = new ArrayList<>();
    private final Context context;
    private final int selectedColor;
    private final int borderColor;
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public PuzzleLayoutAdapter(Context context) {
        this.context = context;
        selectedColor = context.getResources().getColor(R.color.collage_border_thumb);
        borderColor = context.getResources().getColor(R.color.collage_border_color);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void selectDefault() {
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return puzzleLayouts == null ? 0 : puzzleLayouts.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final PuzzleLayout layout = puzzleLayouts.get(position);
        RatioPuzzleView view = holder.puzzleView;
        view.setNeedDrawBorder(showBorder);
        view.setNeedDrawOuterBorder(showOuterBorder);
        view.setMoveLineEnable(false);
        view.setBorderWidth(borderWidth);
        view.pieces.clear();
        view.setPuzzleLayout(layout);
        view.setNeedDrawWhiteBorder(selectedPosition == position);
        view.setBorderColor(selectedPosition == position ? selectedColor : borderColor);
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < layout.getAreaCount(); i++) {
                view.addBitmap(bitmaps.get(i % bitmaps.size()), i);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(PuzzleLayoutFactory.create(layout.getAreaCount(), layout.getIndex()));
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_puzzle_item_click"));
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final RatioPuzzleView puzzleView;

        Holder(View itemView) {
            super(itemView);
            puzzleView = (RatioPuzzleView) itemView.findViewById(R.id.puzzle);
        }
    }
}
