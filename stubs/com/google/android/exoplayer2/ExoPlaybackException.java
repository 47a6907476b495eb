// Stand-in for ExoPlayer 2's ExoPlaybackException: the error the player stand-in reports when the
// media cannot be opened.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
