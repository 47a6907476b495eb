package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 5 cells.
 */
public class PuzzleLayout5 extends PuzzleLayout {
    public PuzzleLayout5(int index) {
        super(index);
    }

    @Override
    public int getThemeCount() {
        return 4;
    }

    @Override
    protected void build(int theme) {
        switch (theme) {
            case 1:
                rows(3, 2);
                break;
            case 2:
                cols(2, 3);
                break;
            case 3:
                rows(1, 2, 2);
                break;
            default:
                rows(2, 3);
                break;
        }
    }
}
