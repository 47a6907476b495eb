// Stand-in for Firebase ML Vision's FirebaseVisionPoint: one contour point.
package com.google.firebase.ml.vision.common;

public class FirebaseVisionPoint {

    private final Float x;
    private final Float y;
    private final Float z;

    public FirebaseVisionPoint(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getZ() {
        return z;
    }
}
