package com.telvivo.photolib.FreePath.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape template: one polygon per photo.
 */
public class CollageLayoutModel {
    public final List<ShapeModel> shapes = new ArrayList<>();
}
