// Stand-in for ExoPlayer 2's ExoPlayerFactory: makes the SimpleExoPlayer stand-in.
package com.google.android.exoplayer2;

import android.content.Context;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer(context);
    }
}
