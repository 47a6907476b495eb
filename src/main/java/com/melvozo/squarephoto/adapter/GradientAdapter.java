/*
 * Holds two-colour gradients that appear only after loadData copies them into the list. Each tile
 * draws its gradient from top to bottom, and tapping a tile sets that gradient on the canvas.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.melvozo.squarephoto.SquarePhotoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two-colour gradients (top to bottom) for the canvas background.
 */
public final class GradientAdapter extends SwatchAdapter {
    private static final int[][] GRADIENTS = {{0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB},
            {0xFF84FAB0, 0xFF8FD3F4}, {0xFFF6D365, 0xFFFDA085}, {0xFF4FACFE, 0xFF00F2FE},
            {0xFF43E97B, 0xFF38F9D7}, {0xFFFA709A, 0xFFFEE140}, {0xFF30CFD0, 0xFF330867}};
    /**
     * Empty until loadData is called, so getItemCount returns 0 and no tiles show before then.
     */
    private final List<int[]> gradients = new ArrayList<>();

    public GradientAdapter(Context context) {
        super(context);
    }

    public void loadData() {
        // Clearing first keeps repeated calls from doubling the list.
        gradients.clear();
        gradients.addAll(Arrays.asList(GRADIENTS));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gradients.size();
    }

    @Override
    void bind(TextView tile, int position) {
        // Drawn top to bottom, matching the vertical gradient the canvas draws from the same
        // colour pair.
        tile.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                gradients.get(position)));
    }

    /**
     * The context must be SquarePhotoActivity for the cast to reach the canvas.
     */
    @Override
    void apply(int position) {
        ((SquarePhotoActivity) context).squareView.setGradient(gradients.get(position));
    }
}
