// Stand-in for the camera's MediaCodec video and audio encoders (and their muxer): nothing is
// encoded; stop() writes the clip file at the output path, so the video review has a file to open.
package com.camera.function.main.recorder;

import java.io.IOException;

public class EncoderGroup {
    /** One encoder: only its paused state is kept. */
    public static class Encoder {
        public boolean paused;

        public void pause() {
            paused = true;
        }

        public void resume() {
            paused = false;
        }
    }

    public final String outputPath;
    public Encoder primaryEncoder = new Encoder();
    public Encoder secondaryEncoder = new Encoder();

    public EncoderGroup(String outputPath) {
        this.outputPath = outputPath;
    }

    public void stop() throws IOException {
        RecordController.writeClip(outputPath);
    }
}
