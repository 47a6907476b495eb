/*
 * Passes the index and two arrangements to PuzzleLayout; the numbers in each add up to nine.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 9 cells.
 */
public class PuzzleLayout9 extends PuzzleLayout {
    public PuzzleLayout9(int index) {
        super(index, rows(3, 3, 3), rows(2, 3, 4));
    }
}
