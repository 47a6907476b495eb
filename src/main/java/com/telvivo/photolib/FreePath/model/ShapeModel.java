package com.telvivo.photolib.FreePath.model;

import java.util.ArrayList;

/**
 * One polygon of a shape template.
 */
public class ShapeModel {
    public final ArrayList<PointModel> points = new ArrayList<>();
}
