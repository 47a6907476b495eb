package com.brinelin.imageeditlibrary.editimage.fragment;

/**
 * Picks from the background lists: an image file of a fill set, or a colour as hex without '#'.
 */
public interface BackgroundItemListener {
    void onImageSelected(int position, String path);

    void onColorSelected(int position, String hex);
}
