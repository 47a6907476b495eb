package com.telvivo.photolib.puzzle.model;

import java.util.List;

/**
 * A straight divider between cells: vertical (at x = position) or horizontal (at y = position),
 * spanning from start to end along the other axis. All values are fractions of the layout.
 * Moving it moves the matching edge of every cell that touches it.
 */
public class Line {
    /**
     * Current gap between cells in px, shared by every layout (the border slider writes it).
     */
    public static int borderWidth;

    private static final float MIN_CELL = 0.1f;
    private static final float EPS = 0.001f;
    public final boolean vertical;
    public float position;
    public float start;
    public float end;

    public Line(boolean vertical, float position, float start, float end) {
        this.vertical = vertical;
        this.position = position;
        this.start = start;
        this.end = end;
    }

    private boolean touches(Area a, boolean before) {
        float edge = vertical ? (before ? a.relative.right : a.relative.left) : (before ? a.relative.bottom : a.relative.top);
        float s = vertical ? a.relative.top : a.relative.left;
        float e = vertical ? a.relative.bottom : a.relative.right;
        return Math.abs(edge - position) < EPS && s >= start - EPS && e <= end + EPS;
    }

    /**
     * Moves the line to the given fraction, keeping every touching cell at least MIN_CELL wide.
     */
    public void moveTo(float target, List<Area> areas) {
        float lo = 0f, hi = 1f;
        for (Area a : areas) {
            if (touches(a, true)) lo = Math.max(lo, (vertical ? a.relative.left : a.relative.top) + MIN_CELL);
            if (touches(a, false)) hi = Math.min(hi, (vertical ? a.relative.right : a.relative.bottom) - MIN_CELL);
        }
        float p = Math.max(lo, Math.min(hi, target));
        for (Area a : areas) {
            boolean before = touches(a, true);
            boolean after = touches(a, false);
            if (vertical) {
                if (before) a.relative.right = p;
                if (after) a.relative.left = p;
            } else {
                if (before) a.relative.bottom = p;
                if (after) a.relative.top = p;
            }
        }
        position = p;
    }
}
