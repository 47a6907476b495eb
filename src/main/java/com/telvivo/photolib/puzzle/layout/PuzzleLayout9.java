package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 9 cells.
 */
public class PuzzleLayout9 extends PuzzleLayout {
    public PuzzleLayout9(int index) {
        super(index);
    }

    @Override
    public int getThemeCount() {
        return 2;
    }

    @Override
    protected void build(int theme) {
        switch (theme) {
            case 1:
                rows(2, 3, 4);
                break;
            default:
                rows(3, 3, 3);
                break;
        }
    }
}
