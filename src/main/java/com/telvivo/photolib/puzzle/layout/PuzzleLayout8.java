package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 8 cells.
 */
public class PuzzleLayout8 extends PuzzleLayout {
    public PuzzleLayout8(int index) {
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
                rows(4, 4);
                break;
            case 2:
                rows(3, 2, 3);
                break;
            default:
                cols(4, 4);
                break;
        }
    }
}
