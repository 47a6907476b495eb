/*
 * Passes the index and six arrangements to PuzzleLayout; the numbers in each add up to three.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 3 cells.
 */
public class PuzzleLayout3 extends PuzzleLayout {
    public PuzzleLayout3(int index) {
        super(index, rows(3), rows(1, 1, 1), cols(1, 2), rows(1, 2), cols(2, 1), rows(2, 1));
    }
}
