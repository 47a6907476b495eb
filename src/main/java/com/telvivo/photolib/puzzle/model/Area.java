package com.telvivo.photolib.puzzle.model;

import android.graphics.RectF;

/**
 * One cell of a grid layout: its edges as fractions (0..1) of the layout, and the rectangle it
 * takes in view pixels after the last layout pass.
 */
public class Area {
    public final RectF relative;
    final RectF areaRect = new RectF();

    public Area(float left, float top, float right, float bottom) {
        relative = new RectF(left, top, right, bottom);
    }

    public RectF getAreaRect() {
        return areaRect;
    }

    /**
     * Maps the fractions into outer and keeps half the gap off every inner edge.
     */
    public void layout(RectF outer, float gap) {
        float h = gap / 2f;
        areaRect.set(outer.left + relative.left * outer.width() + (relative.left > 0.001f ? h : 0),
                outer.top + relative.top * outer.height() + (relative.top > 0.001f ? h : 0),
                outer.left + relative.right * outer.width() - (relative.right < 0.999f ? h : 0),
                outer.top + relative.bottom * outer.height() - (relative.bottom < 0.999f ? h : 0));
    }
}
