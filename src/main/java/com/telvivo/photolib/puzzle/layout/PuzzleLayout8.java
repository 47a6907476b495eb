/*
 * Passes the index and three arrangements to PuzzleLayout; the numbers in each add up to eight.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 8 cells.
 */
public class PuzzleLayout8 extends PuzzleLayout {
    public PuzzleLayout8(int index) {
        super(index, cols(4, 4), rows(4, 4), rows(3, 2, 3));
    }
}
