/*
 * Labels the nine colour-effect values the app knows and passes a tapped row's position to its
 * ColorSelectListener. The position indexes the items list, not this label table, and is dropped
 * when no listener is set.
 */
package com.camera.function.main.ui.a;

import android.content.Context;

import java.util.List;

/**
 * The pro mode's colour effects.
 */
public class ColorPanel extends ValuePanel {
    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    private ColorSelectListener listener;

    /**
     * Values missing from items never show; values not listed here show under their formatted
     * names.
     */
    public ColorPanel(Context context, List<String> items) {
        super(context, items,
                "none", "None",
                "mono", "Mono",
                "negative", "Negative",
                "solarize", "Solarize",
                "sepia", "Sepia",
                "posterize", "Posterize",
                "whiteboard", "Whiteboard",
                "blackboard", "Blackboard",
                "aqua", "Aqua");
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(int position) {
        if (listener != null) {
            listener.onColorSelected(position);
        }
    }
}
