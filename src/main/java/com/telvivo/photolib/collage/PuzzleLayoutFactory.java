/*
 * Builds puzzle layouts from an area count (the number of photo cells) and a theme index. It picks
 * the matching PuzzleLayout1 to PuzzleLayout9 class and can list all themes of one count.
 */
package com.telvivo.photolib.collage;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout1;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout2;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout3;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout4;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout5;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout6;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout7;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout8;
import com.telvivo.photolib.puzzle.layout.PuzzleLayout9;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleLayoutFactory {
    public static PuzzleLayout create(int areaCount, int index) {
        // Counts 1 to 9 select the class with that number. Any other count, such as 0 or 12, falls
        // back to PuzzleLayout1 with the given index.
        switch(areaCount) {
            case 1:
                return new PuzzleLayout1(index);
            case 2:
                return new PuzzleLayout2(index);
            case 3:
                return new PuzzleLayout3(index);
            case 4:
                return new PuzzleLayout4(index);
            case 5:
                return new PuzzleLayout5(index);
            case 6:
                return new PuzzleLayout6(index);
            case 7:
                return new PuzzleLayout7(index);
            case 8:
                return new PuzzleLayout8(index);
            case 9:
                return new PuzzleLayout9(index);
            default:
                return new PuzzleLayout1(index);
        }
    }

    /**
     * Every theme of the layout for areaCount cells, in theme order.
     */
    public static List<PuzzleLayout> getLayouts(int areaCount) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        // The theme count is read from an instance built with index 0. One layout is then built
        // per index, so a count of 3 themes gives indices 0, 1 and 2.
        int themes = create(areaCount, 0).getThemeCount();
        for (int i = 0; i < themes; i++) {
            layouts.add(create(areaCount, i));
        }
        return layouts;
    }
}
