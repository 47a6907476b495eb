// Stand-in for Firebase ML Vision's FirebaseVisionFace: a face made by a test from its contour
// points (the stand-in detector finds no face by itself).
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFace {

    private final List<FirebaseVisionPoint> allPoints;

    public FirebaseVisionFace(List<FirebaseVisionPoint> allPoints) {
        this.allPoints = allPoints;
    }

    /** ALL_POINTS gives every contour point; other contour types are not modelled (empty). */
    public FirebaseVisionFaceContour getContour(int contourType) {
        if (contourType == FirebaseVisionFaceContour.ALL_POINTS) {
            return new FirebaseVisionFaceContour(contourType, allPoints);
        }
        return new FirebaseVisionFaceContour(contourType, new ArrayList<FirebaseVisionPoint>());
    }
}
