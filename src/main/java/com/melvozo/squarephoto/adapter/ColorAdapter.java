/*
 * Offers a fixed list of solid colours: each tile is painted in its colour, and tapping a tile
 * sets that colour as the canvas fill.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melvozo.squarephoto.SquarePhotoActivity;

/**
 * Solid colours for the canvas background.
 */
public final class ColorAdapter extends SwatchAdapter {
    /**
     * Opaque ARGB colours, one tile each, in display order.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFE53935,
            0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFF06292};

    public ColorAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @Override
    void bind(TextView tile, int position) {
        tile.setBackgroundColor(COLORS[position]);
    }

    /**
     * The context must be SquarePhotoActivity, because the cast is how the adapter reaches its
     * canvas.
     */
    @Override
    void apply(int position) {
        ((SquarePhotoActivity) context).squareView.setFillColor(COLORS[position]);
    }
}
