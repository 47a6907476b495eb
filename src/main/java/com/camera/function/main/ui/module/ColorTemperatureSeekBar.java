/*
 * Wraps a SeekBar whose range is fixed at 0..100 and passes every progress change to a single
 * listener as an int.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The food mode's colour-temperature slider, 0..100 with 50 neutral; tells its listener each
 * value it is set to.
 */
public class ColorTemperatureSeekBar extends SeekBar {
    public interface ColorTemperatureListener {
        void onTemperatureChanged(int progress);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so the range already applies before any listener is attached or
        // progress is set.
        setMax(100);
    }

    /**
     * This takes the SeekBar's own change-listener slot, so a later setOnSeekBarChangeListener
     * call would stop the forwarding.
     */
    public void setColorTemperatureListener(final ColorTemperatureListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a progress set from code reaches the listener too.
                listener.onTemperatureChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
