/*
 * Mutable pixel point returned by PointModel.toPoint.
 */
package com.telvivo.photolib.FreePath.utils;

public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
