/*
 * Labels sixteen scene-mode values and passes a tapped row's position to its SceneSelectListener.
 * The position indexes the items list, so the listener must read the value from that same list,
 * and nothing is sent without a listener.
 */
package com.camera.function.main.ui.a;

import android.content.Context;

import java.util.List;

/**
 * The pro mode's scene modes.
 */
public class ScenePanel extends ValuePanel {
    public interface SceneSelectListener {
        void onSceneSelected(int position);
    }

    private SceneSelectListener listener;

    public ScenePanel(Context context, List<String> items) {
        // Any value the camera offers beyond these is still shown, under its formatted name, and
        // listed values the camera lacks never appear.
        super(context, items,
                "auto", "Auto",
                "action", "Action",
                "portrait", "Portrait",
                "landscape", "Landscape",
                "night", "Night",
                "night-portrait", "Night Portrait",
                "theatre", "Theatre",
                "beach", "Beach",
                "snow", "Snow",
                "sunset", "Sunset",
                "steadyphoto", "Steady Photo",
                "fireworks", "Fireworks",
                "sports", "Sports",
                "party", "Party",
                "candlelight", "Candlelight",
                "hdr", "HDR");
    }

    public void setSceneSelectListener(SceneSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(int position) {
        if (listener != null) {
            listener.onSceneSelected(position);
        }
    }
}
