package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 2 cells.
 */
public class PuzzleLayout2 extends PuzzleLayout {
    public PuzzleLayout2(int index) {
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
                rows(1, 1);
                break;
            default:
                rows(2);
                break;
        }
    }
}
