/*
 * Lists grid layouts as thumbnails, each filled with the collage's photos, using the border
 * settings from the shared base class. The caller fills the public puzzleLayouts and bitmaps lists
 * directly. Each bind resets the reused RatioPuzzleView, lays out the thumbnail and places the
 * photos into its areas. A click selects the item and broadcasts "receiver_puzzle_item_click".
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.graphics.Bitmap;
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
public final class PuzzleLayoutAdapter extends CollageThumbAdapter<PuzzleLayoutAdapter.Holder> {
    public List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
    public List<Bitmap> bitmaps = new ArrayList<>();
    private OnItemClickListener listener;

    public PuzzleLayoutAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the first thumbnail as selected, for when the screen opens with its default layout.
     */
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
        // Thumbnails are display-only, so dragging their dividing lines is turned off.
        view.setMoveLineEnable(false);
        view.setBorderWidth(borderWidth);
        // Clears the pieces left by the layout this recycled view showed before, so they do not
        // mix with the new layout's pieces.
        view.pieces.clear();
        view.setPuzzleLayout(layout);
        view.setNeedDrawWhiteBorder(selectedPosition == position);
        view.setBorderColor(borderColorAt(position));
        // Photos repeat when areas outnumber them: 3 photos in 5 areas fill areas 0 to 4 with
        // photos 0, 1, 2, 0, 1. With no photos the thumbnail shows the empty grid.
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < layout.getAreaCount(); i++) {
                view.addBitmap(bitmaps.get(i % bitmaps.size()), i);
            }
        }
        setItemClick(holder.itemView, position, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Builds a new layout from the area count and index instead of passing the
                    // thumbnail's own instance.
                    listener.onItemClick(PuzzleLayoutFactory.create(layout.getAreaCount(), layout.getIndex()));
                }
            }
        }, "receiver_puzzle_item_click");
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final RatioPuzzleView puzzleView;

        Holder(View itemView) {
            super(itemView);
            puzzleView = (RatioPuzzleView) itemView.findViewById(R.id.puzzle);
        }
    }
}
