/*
 * Shows the paint panel while the doodle page is open, and turns drawing on the doodle layer off
 * on the way out. The host activity's currentMode records which page is open. Here it is 3 while
 * open and 0 after backToMain.
 */
package com.telvivo.photolib.collage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.photolib.R;

/**
 * Doodle page (3) of the collage: while it is open, strokes on the doodle layer draw.
 */
public class DoodleFragment extends BaseCollageFragment {
    private View rootView;
    public View paintPanel;

    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so paintPanel is set once and the same view comes
        // back if the fragment's view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_doodle, null);
            paintPanel = rootView.findViewById(R.id.paint_panel);
        }
        return rootView;
    }

    public void showDoodle() {
        activity.currentMode = 3;
        paintPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Stops doodle drawing, hides the panel, then returns the pager to the main page and hides
     * undo.
     */
    public void backToMain() {
        activity.doodleView.setIsDoodle(false);
        paintPanel.setVisibility(View.GONE);
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.undoImageView.setVisibility(View.GONE);
    }
}
