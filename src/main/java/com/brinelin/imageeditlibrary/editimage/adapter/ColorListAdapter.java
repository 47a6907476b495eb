/*
 * Holds only the colour-list callback interface; the private constructor keeps the class from
 * being instantiated.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

/**
 * Callbacks of the colour lists.
 */
public final class ColorListAdapter {

    private ColorListAdapter() {
    }

    public interface OnColorClickListener {
        void onColorClick(int color);

        void onListClosed();
    }
}
