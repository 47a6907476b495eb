/*
 * A SeekBar with no behaviour of its own; its two constructors only pass through, so it can be
 * built from code and from layouts.
 */
package com.base.common.imageanim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The brush-width bar of the doodle tools.
 */
public class MySeekBarView extends SeekBar {

    public MySeekBarView(Context context) {
        super(context);
    }

    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
