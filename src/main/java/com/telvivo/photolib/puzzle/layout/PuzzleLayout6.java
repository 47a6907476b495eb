/*
 * Passes the index and three arrangements to PuzzleLayout; the numbers in each add up to six.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 6 cells.
 */
public class PuzzleLayout6 extends PuzzleLayout {
    public PuzzleLayout6(int index) {
        super(index, rows(3, 3), cols(3, 3), rows(3, 2, 1));
    }
}
