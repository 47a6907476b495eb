// Stand-in for the camera's MediaRecorder recording path: nothing is recorded; stop() writes the
// clip file at the output path, so the video review has a file to open.
package com.camera.function.main.recorder;

import java.io.FileOutputStream;
import java.io.IOException;

public final class RecordController {
    static String outputPath;
    static boolean paused;

    private RecordController() {
    }

    public static void startRecording(String path) {
        outputPath = path;
        paused = false;
    }

    public static void pauseRecording() {
        paused = true;
    }

    public static void resumeRecording() {
        paused = false;
    }

    public static void stopRecording() throws IOException {
        writeClip(outputPath);
    }

    static void writeClip(String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        } finally {
            out.close();
        }
    }
}
