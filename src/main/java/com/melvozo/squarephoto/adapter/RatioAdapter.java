/*
 * Lists eight width:height ratios with their labels; tapping a tile writes its ratio to the panel
 * and resizes the canvas.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melvozo.squarephoto.background.RatioFragment;

/**
 * Canvas ratios (width : height); the panel's aspectRatio holds the chosen one.
 */
public final class RatioAdapter extends SwatchAdapter {
    /**
     * Same order as LABELS, so tile i shows LABELS[i] and applies RATIOS[i].
     */
    private static final float[] RATIOS = {1f, 4 / 5f, 3 / 4f, 4 / 3f, 2 / 3f, 3 / 2f, 9 / 16f,
            16 / 9f};
    private static final String[] LABELS = {"1:1", "4:5", "3:4", "4:3", "2:3", "3:2", "9:16",
            "16:9"};
    private final RatioFragment fragment;

    public RatioAdapter(RatioFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        // Preselects the tile whose ratio equals the panel's current one, so the activity's
        // starting 1f frames the 1:1 tile; with no match selectedPosition stays -1 and no tile is
        // framed.
        for (int i = 0; i < RATIOS.length; i++) {
            if (RATIOS[i] == fragment.aspectRatio) {
                selectedPosition = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        return RATIOS.length;
    }

    @Override
    void bind(TextView tile, int position) {
        tile.setText(LABELS[position]);
    }

    @Override
    void apply(int position) {
        // The activity reads aspectRatio when saving, so it is updated together with the view.
        fragment.aspectRatio = RATIOS[position];
        fragment.activity.squareView.setRatio(RATIOS[position]);
    }
}
