// Part of the small working replacement for the cut-out library (com.cutout, not available): the
// options a caller fills in before it starts CutOutActivity with them as extras.
package com.cutout;

import android.graphics.Color;

public class CutOutLauncher {

    public static class Options {
        /** Path of the picture to cut out (extra CUTOUT_EXTRA_SOURCE). */
        public String source;
        public boolean bordered;
        public int borderColor = Color.WHITE;
        public boolean crop;
        public boolean intro;
    }
}
