/*
 * Passes the index and two arrangements to PuzzleLayout; the numbers in each add up to two.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 2 cells.
 */
public class PuzzleLayout2 extends PuzzleLayout {
    public PuzzleLayout2(int index) {
        super(index, rows(2), rows(1, 1));
    }
}
