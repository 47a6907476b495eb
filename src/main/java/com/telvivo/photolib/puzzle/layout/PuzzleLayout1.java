/*
 * Hands PuzzleLayout the index and a single arrangement, rows(1), for one cell.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 1 cells.
 */
public class PuzzleLayout1 extends PuzzleLayout {
    public PuzzleLayout1(int index) {
        super(index, rows(1));
    }
}
