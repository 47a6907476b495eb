package com.camera.function.main.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.base.common.UI.MarqueeTextView;

/**
 * The download dialog's scrolling text: the base library's marquee text view under the name the
 * camera's layouts use.
 */
public class CoolMarqueeTextView extends MarqueeTextView {
    public CoolMarqueeTextView(Context context) {
        super(context);
    }

    public CoolMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
