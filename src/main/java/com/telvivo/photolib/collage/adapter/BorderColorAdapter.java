/*
 * Offers a fixed set of frame colours as plain square views built in code, with no layout file.
 * Each swatch is 40dp with an eighth of that as margin. The selected swatch is opaque and the
 * others are dimmed. A tap selects the swatch and sets the fragment's free collage frame to a
 * one-pixel bitmap of that colour. It then redraws the collage and shows the fragment's bottom
 * bar.
 */
package com.telvivo.photolib.collage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.photolib.collage.fragment.EditBorderFragment;

/**
 * Frame colours of the free collage's prints. Item 0 is the plain white frame; a tap on another
 * gives every print a frame of that colour.
 */
public final class BorderColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFFFF80AB};
    /**
     * Starts at 0, so the first swatch is shown as selected until a tap.
     */
    public int selectedPosition;
    private final EditBorderFragment fragment;
    private final int size;

    public BorderColorAdapter(EditBorderFragment fragment, Context context) {
        this.fragment = fragment;
        // 40dp in pixels: at density 2.0 this is 80px, with a 10px margin on each side.
        this.size = Math.round(40 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setBackgroundColor(COLORS[position]);
        holder.itemView.setAlpha(position == selectedPosition ? 1f : 0.6f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                Bitmap frame = null;
                // Item 0 passes null as the frame bitmap; every other item passes a 1x1 bitmap
                // filled with its colour.
                if (position != 0) {
                    frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(COLORS[position]);
                }
                fragment.freePuzzleView.setBorderBitmap(frame);
                fragment.freePuzzleView.invalidate();
                // The bottom bar appears once a colour has been picked.
                fragment.bottomBar.setVisibility(View.VISIBLE);
            }
        });
    }
}
