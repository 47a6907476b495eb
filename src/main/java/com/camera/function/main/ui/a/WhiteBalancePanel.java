/*
 * Labels eight white-balance values and passes a tapped row's position to its
 * WhiteBalanceSelectListener. The position indexes the items list, not this label table, and is
 * dropped while no listener is set.
 */
package com.camera.function.main.ui.a;

import android.content.Context;

import java.util.List;

/**
 * The pro mode's white balances.
 */
public class WhiteBalancePanel extends ValuePanel {
    public interface WhiteBalanceSelectListener {
        void onWhiteBalanceSelected(int position);
    }

    private WhiteBalanceSelectListener listener;

    public WhiteBalancePanel(Context context, List<String> items) {
        // "cloudy-daylight" is shown as Cloudy; values not listed here show under their formatted
        // names.
        super(context, items,
                "auto", "Auto",
                "incandescent", "Incandescent",
                "fluorescent", "Fluorescent",
                "warm-fluorescent", "Warm Fluorescent",
                "daylight", "Daylight",
                "cloudy-daylight", "Cloudy",
                "twilight", "Twilight",
                "shade", "Shade");
    }

    public void setWhiteBalanceSelectListener(WhiteBalanceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(int position) {
        if (listener != null) {
            listener.onWhiteBalanceSelected(position);
        }
    }
}
