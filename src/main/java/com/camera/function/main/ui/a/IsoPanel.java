/*
 * Lists ISO values with no label table, so every row's text comes from ParamNameFormatter. A tap's
 * position goes to the IsoSelectListener if one is set.
 */
package com.camera.function.main.ui.a;

import android.content.Context;

import java.util.List;

/**
 * The pro mode's ISO values (the camera's iso-values).
 */
public class IsoPanel extends ValuePanel {
    public interface IsoSelectListener {
        void onIsoSelected(int position);
    }

    private IsoSelectListener listener;

    public IsoPanel(Context context, List<String> items) {
        super(context, items);
    }

    public void setIsoSelectListener(IsoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(int position) {
        if (listener != null) {
            listener.onIsoSelected(position);
        }
    }
}
