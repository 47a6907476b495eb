/*
 * Turns a list of PuzzleLayout objects into RecyclerView rows, each drawn by a RatioPuzzleView
 * with line moving turned off. The border flags and width are read on every bind, so a change
 * shows only after the next notifyDataSetChanged. A click marks that row as selected and rebinds
 * every row so only that row is highlighted. It then calls the listener with the layout and its
 * own index, and sends the local broadcast "receiver_puzzle_item_click". Bitmaps from the bitmaps
 * list fill each preview's areas.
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

import com.telvivo.photolib.R;
import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.PuzzleView;
import com.telvivo.photolib.puzzle.RatioPuzzleView;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleAdapter extends RecyclerView.Adapter {
    ItemClickListener listener;
    List<PuzzleLayout> puzzleLayouts = new ArrayList();
    /**
     * Bitmaps shown in every preview; when null, rows bind with no bitmaps.
     */
    List<Bitmap> bitmaps = new ArrayList();
    float borderWidth;
    boolean needDrawBorder = false;
    boolean needDrawOuterBorder = false;
    Context context;
    private final int selectedBorderColor;
    /**
     * Position of the highlighted row, or -1 when none is highlighted.
     */
    int selectedPosition = -1;
    private final int borderColor;

    public PuzzleAdapter(Context context) {
        this.context = context;
        this.selectedBorderColor = this.context.getResources().getColor(R.color.collage_border_thumb);
        this.borderColor = this.context.getResources().getColor(R.color.collage_border_color);
    }

    @Override
    public final int getItemCount() {
        return this.puzzleLayouts == null?0:this.puzzleLayouts.size();
    }

    public final void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public final void clearSelection() {
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Highlights row 0 and rebinds every row.
     */
    public final void selectFirst() {
        this.selectedPosition = 0;
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
        return new PuzzleViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        final PuzzleViewHolder holder = (PuzzleViewHolder)viewHolder;
        PuzzleLayout layout = (PuzzleLayout)this.puzzleLayouts.get(pos);
        holder.puzzleView.setNeedDrawBorder(this.needDrawBorder);
        holder.puzzleView.setNeedDrawOuterBorder(this.needDrawOuterBorder);
        // Previews are static thumbnails, so dragging of their lines is turned off.
        holder.puzzleView.setMoveLineEnable(false);
        holder.puzzleView.setBorderWidth(this.borderWidth);
        holder.puzzleView.setPuzzleLayout(layout);
        if(this.selectedPosition == pos) {
            holder.puzzleView.setNeedDrawWhiteBorder(true);
            holder.puzzleView.setBorderColor(this.selectedBorderColor);
        } else {
            holder.puzzleView.setNeedDrawWhiteBorder(false);
            holder.puzzleView.setBorderColor(this.borderColor);
        }

        final int position = pos;
        final PuzzleLayout clickedLayout = layout;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PuzzleAdapter.this.notifyDataSetChanged();
                PuzzleAdapter.this.selectedPosition = position;
                PuzzleAdapter.this.notifyDataSetChanged();
                if(PuzzleAdapter.this.listener != null) {
                    // The listener receives the layout's own getIndex() value, not the adapter
                    // position.
                    PuzzleAdapter.this.listener.onItemClick(clickedLayout, clickedLayout.getIndex());
                }

                LocalBroadcastManager.getInstance(PuzzleAdapter.this.context).sendBroadcast(new Intent("receiver_puzzle_item_click"));
            }
        });
        if(this.bitmaps != null) {
            int size = this.bitmaps.size();
            // The size > 0 check keeps an empty list out of the modulo loop; an empty list falls
            // to the other branch, which adds nothing and only redraws.
            if(size > 0 && layout.getAreaCount() > size) {
                // repeat the bitmaps when the layout has more areas than bitmaps
                for(int i = 0; i < layout.getAreaCount(); ++i) {
                    // E.g. 2 bitmaps and 4 areas pass bitmaps 0, 1, 0, 1 with indices 0, 1, 2, 3.
                    holder.puzzleView.addBitmap((Bitmap)this.bitmaps.get(i % size), i);
                }
            } else {
                // When the bitmaps are at least as many as the areas, bitmap i is added at index i
                // for each bitmap in the list, and the view is invalidated so it redraws.
                PuzzleView puzzleView = holder.puzzleView;
                List<Bitmap> bitmaps = this.bitmaps;
                for(int i = 0; i < bitmaps.size(); ++i) {
                    puzzleView.addBitmap(bitmaps.get(i), i);
                }
                puzzleView.invalidate();
            }
        }

    }

    public interface ItemClickListener {
        void onItemClick(PuzzleLayout layout, int index);
    }

    public static final class PuzzleViewHolder extends RecyclerView.ViewHolder {
        RatioPuzzleView puzzleView;

        public PuzzleViewHolder(View view) {
            super(view);
            this.puzzleView = (RatioPuzzleView)view.findViewById(R.id.puzzle);
        }
    }
}
