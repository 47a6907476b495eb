/*
 * Stores a template vertex as fractions and maps it into a pixel rectangle; for example, (0.5,
 * 0.25) in Rect(10,10,210,410) gives (110, 110).
 */
package com.telvivo.photolib.FreePath.model;

import android.graphics.Rect;

import com.telvivo.photolib.FreePath.utils.FloatPoint;

/**
 * A template point as fractions (0..1) of the canvas.
 */
public class PointModel {
    public final float x;
    public final float y;

    public PointModel(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public FloatPoint toPoint(Rect canvasRect) {
        return new FloatPoint(canvasRect.left + x * canvasRect.width(), canvasRect.top + y * canvasRect.height());
    }
}
