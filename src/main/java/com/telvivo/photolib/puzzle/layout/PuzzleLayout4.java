/*
 * Passes the index and five arrangements to PuzzleLayout; the numbers in each add up to four.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 4 cells.
 */
public class PuzzleLayout4 extends PuzzleLayout {
    public PuzzleLayout4(int index) {
        super(index, rows(2, 2), rows(4), rows(1, 1, 1, 1), cols(1, 3), rows(1, 3));
    }
}
