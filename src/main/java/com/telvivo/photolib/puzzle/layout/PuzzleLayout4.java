package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 4 cells.
 */
public class PuzzleLayout4 extends PuzzleLayout {
    public PuzzleLayout4(int index) {
        super(index);
    }

    @Override
    public int getThemeCount() {
        return 5;
    }

    @Override
    protected void build(int theme) {
        switch (theme) {
            case 1:
                rows(4);
                break;
            case 2:
                rows(1, 1, 1, 1);
                break;
            case 3:
                cols(1, 3);
                break;
            case 4:
                rows(1, 3);
                break;
            default:
                rows(2, 2);
                break;
        }
    }
}
