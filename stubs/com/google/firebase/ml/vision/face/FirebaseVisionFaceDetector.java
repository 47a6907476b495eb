// Stand-in for Firebase ML Vision's face detector, which is not served: it finds no face, unless a
// test has handed it the faces to report (facesForTest); a closed detector fails its task.
package com.google.firebase.ml.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFaceDetector implements Closeable {

    /** Faces every detector reports; set by a test, empty otherwise. */
    public static List<FirebaseVisionFace> facesForTest = new ArrayList<>();

    private final FirebaseVisionFaceDetectorOptions options;
    private boolean closed;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        if (closed) {
            return Task.forException(new IllegalStateException("detector is closed"));
        }
        return Task.forResult((List<FirebaseVisionFace>) new ArrayList<>(facesForTest));
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }
}
