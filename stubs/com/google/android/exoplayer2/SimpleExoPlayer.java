// Stand-in for ExoPlayer 2's SimpleExoPlayer, which is not served. It decodes and draws nothing,
// but moves through the player states and reports them to its listeners on the main thread:
// prepare() goes to buffering, then to ready when the media can be opened, or reports an
// ExoPlaybackException when it cannot (a missing file); while ready and playing it reaches the
// end after the media's duration (read with MediaMetadataRetriever, 1 s when unknown).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private static final long UNKNOWN_DURATION_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_DURATION_MS;
    private long positionMs;
    private long playStartedAt;
    private boolean released;

    private final Runnable reachEnd = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final Uri uri = mediaSource.getUri();
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                try {
                    // As in ExoPlayer, a Uri without a scheme is a file path.
                    InputStream in = uri.getScheme() == null
                            ? new FileInputStream(uri.getPath())
                            : context.getContentResolver().openInputStream(uri);
                    if (in == null) {
                        throw new FileNotFoundException(String.valueOf(uri));
                    }
                    in.close();
                } catch (Exception e) {
                    // The state drops to idle here without a state callback, while ExoPlayer
                    // reports onPlayerStateChanged with STATE_IDLE along with the error.
                    state = STATE_IDLE;
                    for (Player.EventListener listener : listeners) {
                        listener.onPlayerError(new ExoPlaybackException(e));
                    }
                    return;
                }
                durationMs = readDuration(uri);
                positionMs = 0;
                setState(STATE_READY);
                scheduleEnd();
            }
        });
    }

    /**
     * An empty body: nothing reaches the surface, unlike ExoPlayer, which renders the decoded
     * video frames onto it.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        if (!playWhenReady && state == STATE_READY) {
            positionMs = Math.min(durationMs, positionMs + System.currentTimeMillis() - playStartedAt);
        }
        this.playWhenReady = playWhenReady;
        handler.removeCallbacks(reachEnd);
        notifyState();
        scheduleEnd();
    }

    public void seekTo(long positionMs) {
        handler.removeCallbacks(reachEnd);
        this.positionMs = Math.max(0, Math.min(positionMs, durationMs));
        if (state == STATE_ENDED) {
            // A seek from the ended state goes straight back to ready here, where ExoPlayer passes
            // through buffering first.
            setState(STATE_READY);
        }
        scheduleEnd();
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
    }

    private void scheduleEnd() {
        if (!released && playWhenReady && state == STATE_READY) {
            playStartedAt = System.currentTimeMillis();
            handler.postDelayed(reachEnd, durationMs - positionMs);
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private long readDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.getScheme() == null) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null && Long.parseLong(value) > 0) {
                return Long.parseLong(value);
            }
        } catch (RuntimeException e) {
            // Not a media file the retriever knows: keep the default length.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A length that cannot be read becomes one second of play here, whereas ExoPlayer reports
        // C.TIME_UNSET for a duration it cannot tell.
        return UNKNOWN_DURATION_MS;
    }
}
