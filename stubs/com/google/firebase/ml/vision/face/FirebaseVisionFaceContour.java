// Stand-in for Firebase ML Vision's FirebaseVisionFaceContour: the points of one contour type.
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

public class FirebaseVisionFaceContour {

    public static final int ALL_POINTS = 1;

    private final int type;
    private final List<FirebaseVisionPoint> points;

    public FirebaseVisionFaceContour(int type, List<FirebaseVisionPoint> points) {
        this.type = type;
        this.points = points;
    }

    public int getFaceContourType() {
        return type;
    }

    public List<FirebaseVisionPoint> getPoints() {
        return points;
    }
}
