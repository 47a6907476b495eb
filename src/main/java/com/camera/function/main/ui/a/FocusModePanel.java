/*
 * Labels six focus-mode values and passes a tapped row's position to its FocusModeSelectListener.
 * The position indexes the items list, not this label table, and nothing is sent while no listener
 * is set.
 */
package com.camera.function.main.ui.a;

import android.content.Context;

import java.util.List;

/**
 * The pro mode's focus modes, as focus_mode_ and the camera's value.
 */
public class FocusModePanel extends ValuePanel {
    public interface FocusModeSelectListener {
        void onFocusModeSelected(int position);
    }

    private FocusModeSelectListener listener;

    public FocusModePanel(Context context, List<String> items) {
        // Keys carry the focus_mode_ prefix, so items must hold prefixed names for these labels to
        // apply; other entries get formatted names.
        super(context, items,
                "focus_mode_auto", "Auto",
                "focus_mode_infinity", "Infinity",
                "focus_mode_macro", "Macro",
                "focus_mode_fixed", "Fixed",
                "focus_mode_edof", "EDOF",
                "focus_mode_continuous-picture", "Continuous");
    }

    public void setFocusModeSelectListener(FocusModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(int position) {
        if (listener != null) {
            listener.onFocusModeSelected(position);
        }
    }
}
