// Stand-in for ExoPlayer 2's MediaSource: here it only carries the media's Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
