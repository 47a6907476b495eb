/*
 * Holds an integer contour type with a list, exposing the list both as a public field and through
 * an accessor, and including both in its string form.
 */
package com.google.firebase.ml.vision.e;

import java.util.List;

/**
 * Contour of a face, given as a list of points.
 */
public final class b {
    private final int b;
    public final List<com.google.firebase.ml.vision.c.c> a;

    /**
     * The list reference is stored without copying, so later changes to the caller's list show
     * through here.
     */
    public b(int type, List<com.google.firebase.ml.vision.c.c> points) {
        this.b = type;
        this.a = points;
    }

    public final List<com.google.firebase.ml.vision.c.c> a() {
        return this.a;
    }

    @Override
    public final String toString() {
        return com.google.android.gms.internal.firebase_ml.c.a("FirebaseVisionFaceContour").a("type", this.b).a("points", this.a.toArray()).toString();
    }
}
