package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 6 cells.
 */
public class PuzzleLayout6 extends PuzzleLayout {
    public PuzzleLayout6(int index) {
        super(index);
    }

    @Override
    public int getThemeCount() {
        return 3;
    }

    @Override
    protected void build(int theme) {
        switch (theme) {
            case 1:
                cols(3, 3);
                break;
            case 2:
                rows(3, 2, 1);
                break;
            default:
                rows(3, 3);
                break;
        }
    }
}
