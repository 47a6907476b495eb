/*
 * Passes the index and four arrangements to PuzzleLayout; the numbers in each add up to five.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 5 cells.
 */
public class PuzzleLayout5 extends PuzzleLayout {
    public PuzzleLayout5(int index) {
        super(index, rows(2, 3), rows(3, 2), cols(2, 3), rows(1, 2, 2));
    }
}
