/*
 * Decodes four texture images when loadData is called and shows each one repeated across its tile.
 * Tapping a tile hands the same bitmap to the canvas, which repeats it over the background.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.SquarePhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Texture tiles, repeated over the canvas background.
 */
public final class TextureAdapter extends SwatchAdapter {
    private static final int[] TEXTURES = {R.drawable.square_texture_1, R.drawable.square_texture_2,
            R.drawable.square_texture_3, R.drawable.square_texture_4};
    /**
     * Empty until loadData is called, so no tiles show before then.
     */
    private final List<Bitmap> tiles = new ArrayList<>();

    public TextureAdapter(Context context) {
        super(context);
    }

    /** Decodes the tiles. */
    public void loadData() {
        // Clearing first means a second call decodes the images again instead of adding
        // duplicates.
        tiles.clear();
        for (int id : TEXTURES) {
            tiles.add(BitmapFactory.decodeResource(context.getResources(), id));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    @Override
    void bind(TextView tile, int position) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), tiles.get(position));
        // Repeats the image across the tile instead of stretching it to fit.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        tile.setBackground(drawable);
    }

    /**
     * The context must be SquarePhotoActivity for the cast to reach the canvas.
     */
    @Override
    void apply(int position) {
        ((SquarePhotoActivity) context).squareView.setTexture(tiles.get(position));
    }
}
