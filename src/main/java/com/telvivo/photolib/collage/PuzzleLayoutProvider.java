package com.telvivo.photolib.collage;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * The grid layout the screen starts with for a number of photos.
 */
public final class PuzzleLayoutProvider {
    private PuzzleLayoutProvider() {
    }

    public static PuzzleLayout getPuzzleLayout(int pieceCount, int index) {
        return PuzzleLayoutFactory.create(pieceCount, index);
    }
}
