package com.telvivo.photolib.puzzle;

import android.graphics.RectF;

import com.telvivo.photolib.puzzle.model.Area;
import com.telvivo.photolib.puzzle.model.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Divides a rectangle into cells by straight cuts. Subclasses list their themes (equal rows or
 * equal columns of cells); index picks one, and an index outside the themes falls back to
 * theme 0. The dividers are derived from the cells.
 */
public abstract class PuzzleLayout {
    private final int index;
    private final int themeCount;
    protected final List<Area> areas = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final RectF outer = new RectF();

    /** One theme: how many equal cells each row (or each column) holds. */
    protected static final class Theme {
        final boolean byColumns;
        final int[] counts;

        Theme(boolean byColumns, int[] counts) {
            this.byColumns = byColumns;
            this.counts = counts;
        }
    }

    protected PuzzleLayout(int index, Theme... themes) {
        themeCount = themes.length;
        int theme = index >= 0 && index < themeCount ? index : 0;
        this.index = theme;
        if (themes[theme].byColumns) {
            addCols(themes[theme].counts);
        } else {
            addRows(themes[theme].counts);
        }
        findLines();
    }

    /** Equal rows, top to bottom; each number is how many equal cells its row holds. */
    protected static Theme rows(int... counts) {
        return new Theme(false, counts);
    }

    /** Equal columns, left to right; each number is how many equal cells its column holds. */
    protected static Theme cols(int... counts) {
        return new Theme(true, counts);
    }

    public int getThemeCount() {
        return themeCount;
    }

    public int getIndex() {
        return index;
    }

    public int getAreaCount() {
        return areas.size();
    }

    public Area getArea(int i) {
        return areas.get(i);
    }

    public List<Area> getAreas() {
        return areas;
    }

    public List<Line> getLines() {
        return lines;
    }

    public RectF getOuterRect() {
        return outer;
    }

    public void layout(RectF outerRect, float gap) {
        outer.set(outerRect);
        for (Area a : areas) {
            a.layout(outer, gap);
        }
    }

    private void addRows(int[] counts) {
        for (int r = 0; r < counts.length; r++) {
            for (int c = 0; c < counts[r]; c++) {
                areas.add(new Area((float) c / counts[r], (float) r / counts.length,
                        (float) (c + 1) / counts[r], (float) (r + 1) / counts.length));
            }
        }
    }

    private void addCols(int[] counts) {
        for (int c = 0; c < counts.length; c++) {
            for (int r = 0; r < counts[c]; r++) {
                areas.add(new Area((float) c / counts.length, (float) r / counts[c],
                        (float) (c + 1) / counts.length, (float) (r + 1) / counts[c]));
            }
        }
    }

    private void findLines() {
        for (Area a : areas) {
            addSegment(true, a.relative.left, a.relative.top, a.relative.bottom);
            addSegment(false, a.relative.top, a.relative.left, a.relative.right);
        }
    }

    // Joins segments at the same place that touch or overlap into one line.
    private void addSegment(boolean vertical, float pos, float start, float end) {
        if (pos < 0.001f) {
            return;
        }
        for (Line l : lines) {
            if (l.vertical == vertical && Math.abs(l.position - pos) < 0.001f
                    && start <= l.end + 0.001f && end >= l.start - 0.001f) {
                l.start = Math.min(l.start, start);
                l.end = Math.max(l.end, end);
                return;
            }
        }
        lines.add(new Line(vertical, pos, start, end));
    }
}
