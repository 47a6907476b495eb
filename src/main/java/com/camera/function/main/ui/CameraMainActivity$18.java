/*
 * Resets the camera screen to its defaults after a camera opens. It clears the settings and hides
 * the secondary controls. It shows the saved scene, white balance, color, ISO and focus values as
 * labels, and fills each option list from the lists the GL controller exposes. A list is filled
 * only while it is empty, so running this again adds no duplicates, and a null source list hides
 * its layout. It ends by setting cameraReady2 and refreshing the sticker view when stickers exist.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.util.ParamNameFormatter;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.util.Iterator;
import java.util.List;

final class CameraMainActivity$18
        implements Runnable {
    final CameraMainActivity activity;

    CameraMainActivity$18(CameraMainActivity cameramainactivity) {
        activity = cameramainactivity;
    }

    public final void run() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.resetAllSettings();
        activity.bottomBar2.setVisibility(View.GONE);
        activity.uiController.reset();
        // The beauty button stays visible only when filterApplied is set; INVISIBLE keeps its
        // space in the layout.
        activity.beautyButton.setVisibility(activity.filterApplied ? View.VISIBLE : View.INVISIBLE);
        activity.beautyButton4.setVisibility(View.INVISIBLE);
        activity.filterButton.setVisibility(View.GONE);
        activity.stickerButton.setVisibility(View.INVISIBLE);
        // With the LED on, its exposure controls are reset whichever camera opens. On the front
        // camera the flash button is disabled.
        if (activity.flashButton3.isSelected()) {
            activity.resetExposureControls();
        }
        // With no renderer, the flash button is left as it is.
        if (activity.glRender != null && activity.glRender.frontFacing) {
            activity.flashButton3.setClickable(false);
            activity.flashButton3.setImageResource(R.drawable.ic_flash_useless);
        }
        // Each key falls back to its default when unset, so with no saved values the labels show
        // auto, auto, standard, auto and auto.
        String s = sharedpreferences.getString("preference_scene", "auto");
        String s1 = sharedpreferences.getString("preference_white_balance", "auto");
        String s2 = sharedpreferences.getString("preference_color", "none");
        String s3 = sharedpreferences.getString("preference_iso", "auto");
        String s4 = sharedpreferences.getString("preference_focus_mode", "focus_mode_auto");
        activity.marqueeFilterText.setText(ParamNameFormatter.format(s));
        activity.marqueeStickerText.setText(ParamNameFormatter.format(s1));
        if (s2.equals("none")) {
            s2 = "standard";
        }
        activity.colorLabel.setText(ParamNameFormatter.format(s2));
        activity.isoLabel.setText(ParamNameFormatter.format(s3));
        activity.exposureLabel.setText("0");
        // Drops the first 11 characters, the focus_mode_ prefix, so focus_mode_auto becomes auto;
        // a stored value shorter than 11 characters throws here.
        activity.focusLabel.setText(ParamNameFormatter.format(s4.substring(11, s4.length())));
        Iterator iterator;
        String s5;
        // Any exception while copying the beauty names hides the ISO layout, the same as a null
        // list.
        try {
            if (activity.glController != null) {
                List list3 = activity.glController.beautyNames;
                if (list3 != null) {
                    // The copy runs only into an empty list, and the adapter is notified once
                    // after the whole copy.
                    if (activity.beautyNames.size() == 0) {
                        iterator = list3.iterator();
                        while (iterator.hasNext()) {
                            s5 = (String) iterator.next();
                            activity.beautyNames.add(s5);
                        }
                        activity.beautyNameAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.isoLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception exception) {
            activity.isoLayout.setVisibility(View.GONE);
        }
        List list2 = activity.glController.filterNames;
        if (list2 != null) {
            if (activity.filterNames.size() == 0) {
                iterator = list2.iterator();
                while (iterator.hasNext()) {
                    s5 = (String) iterator.next();
                    // Only names that have an entry in the adapter's nameMap are kept, so unknown
                    // names are dropped from the list.
                    if (activity.filterNameAdapter.nameMap.containsKey(s5)) {
                        activity.filterNames.add(s5);
                    }
                }
                activity.filterNameAdapter.notifyDataSetChanged();
            }
        } else {
            activity.sceneLayout.setVisibility(View.GONE);
        }
        List list1 = activity.glController.stickerNames;
        if (list1 != null) {
            if (activity.stickerNames.size() == 0) {
                iterator = list1.iterator();
                while (iterator.hasNext()) {
                    s5 = (String) iterator.next();
                    if (activity.stickerNameAdapter.nameMap.containsKey(s5)) {
                        activity.stickerNames.add(s5);
                    }
                }
                activity.stickerNameAdapter.notifyDataSetChanged();
            }
        } else {
            activity.whiteBalanceLayout.setVisibility(View.GONE);
        }
        List list = activity.glController.colorItems;
        if (list != null) {
            if (activity.colorItems.size() == 0) {
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    s5 = (String) iterator.next();
                    if (activity.colorAdapter2.nameMap.containsKey(s5)) {
                        activity.colorItems.add(s5);
                    }
                }
                activity.colorAdapter2.notifyDataSetChanged();
            }
        } else {
            activity.colorLayout.setVisibility(View.GONE);
        }
        // The focus layout is hidden on the front camera and shown on the back one; with no
        // renderer it keeps its current state.
        if (activity.glRender != null) {
            if (activity.glRender.frontFacing) {
                activity.focusLayout.setVisibility(View.GONE);
            } else {
                activity.focusLayout.setVisibility(View.VISIBLE);
            }
        }
        activity.setupManual();
        List list4 = activity.glController.focusModes;
        // Unlike the other lists, a null focus mode list hides no layout.
        if (list4 != null && activity.focusItems.size() == 0) {
            iterator = list4.iterator();
            while (iterator.hasNext()) {
                s5 = (String) iterator.next();
                if (activity.colorAdapter.nameMap.containsKey(s5)) {
                    activity.focusItems.add(s5);
                }
            }
            activity.colorAdapter.notifyDataSetChanged();
        }
        activity.setBeautyLevel(0);
        // Set only after every list has been filled and the beauty level has been reset to 0.
        activity.cameraReady2 = true;
        if (activity.hasStickers()) {
            activity.stickerView.refresh();
        }
    }
}
