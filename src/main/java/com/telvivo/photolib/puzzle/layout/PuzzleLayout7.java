/*
 * Passes the index and three arrangements to PuzzleLayout; the numbers in each add up to seven.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 7 cells.
 */
public class PuzzleLayout7 extends PuzzleLayout {
    public PuzzleLayout7(int index) {
        super(index, rows(3, 1, 3), cols(3, 4), rows(2, 3, 2));
    }
}
