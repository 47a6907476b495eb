// Stand-in for Firebase ML Vision's FirebaseVisionFaceDetectorOptions and its Builder.
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {

    public static final int NO_CONTOURS = 1;
    public static final int ALL_CONTOURS = 2;
    public static final int FAST = 1;
    public static final int ACCURATE = 2;

    private final int contourMode;
    private final int performanceMode;

    private FirebaseVisionFaceDetectorOptions(int contourMode, int performanceMode) {
        this.contourMode = contourMode;
        this.performanceMode = performanceMode;
    }

    public int getContourMode() {
        return contourMode;
    }

    public int getPerformanceMode() {
        return performanceMode;
    }

    /**
     * This stub's builder keeps only the contour and performance modes; the Firebase builder also
     * sets landmark, classification, minimum face size and tracking.
     */
    public static class Builder {
        private int contourMode = NO_CONTOURS;
        private int performanceMode = FAST;

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(contourMode, performanceMode);
        }
    }
}
