/*
 * Callback that receives the PuzzleLayout of the item the user clicked.
 */
package com.telvivo.photolib.utility;

import com.telvivo.photolib.puzzle.PuzzleLayout;

public interface OnItemClickListener {
    void onItemClick(PuzzleLayout puzzleLayout);
}
