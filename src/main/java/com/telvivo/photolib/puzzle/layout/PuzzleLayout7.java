package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 7 cells.
 */
public class PuzzleLayout7 extends PuzzleLayout {
    public PuzzleLayout7(int index) {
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
                cols(3, 4);
                break;
            case 2:
                rows(2, 3, 2);
                break;
            default:
                rows(3, 1, 3);
                break;
        }
    }
}
