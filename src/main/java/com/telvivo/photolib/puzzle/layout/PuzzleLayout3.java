package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

/**
 * Layouts of 3 cells.
 */
public class PuzzleLayout3 extends PuzzleLayout {
    public PuzzleLayout3(int index) {
        super(index);
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

    @Override
    protected void build(int theme) {
        switch (theme) {
            case 1:
                rows(1, 1, 1);
                break;
            case 2:
                cols(1, 2);
                break;
            case 3:
                rows(1, 2);
                break;
            case 4:
                cols(2, 1);
                break;
            case 5:
                rows(2, 1);
                break;
            default:
                rows(3);
                break;
        }
    }
}
