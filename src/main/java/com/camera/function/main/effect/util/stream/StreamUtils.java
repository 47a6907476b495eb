/*
 * Closes a stream or other Closeable, doing nothing for null and swallowing any IOException the
 * close throws.
 */
package com.camera.function.main.effect.util.stream;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
