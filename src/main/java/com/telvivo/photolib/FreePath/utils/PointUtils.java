/*
 * Computes the centre of the bounding box of a point list, not the average; for example, (0,0),
 * (2,0) and (10,4) give (5,2). An empty list returns (0,0).
 */
package com.telvivo.photolib.FreePath.utils;

import java.util.List;

public final class PointUtils {
    private PointUtils() {
    }

    /**
     * Centre of the points' bounding box.
     */
    public static FloatPoint getCenter(List<FloatPoint> points) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        return new FloatPoint((minX + maxX) / 2f, (minY + maxY) / 2f);
    }
}
