/*
 * Reconfigures the camera screen when the mode indicator scroller comes to rest, and runs only
 * when IndicatorState is enabled and a change is pending. It reads IndicatorState.getMode()
 * several times and first applies mode-specific switches to flash, pro mode and food mode. It then
 * rewrites entries 9, 12 and 13 of activity.cameraModes, calling
 * settingsAdapter.notifyDataSetChanged() after each write so the settings list redraws. Finally it
 * sets the third flash button's icon and posts two delayed follow-ups on the scroller.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.indicator.IndicatorScroller;
import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$85 implements IndicatorScroller.OnSettledListener {
    final CameraMainActivity activity;

    CameraMainActivity$85(CameraMainActivity cameraMainActivity) {
        activity = cameraMainActivity;
    }

    @Override // com.camera.function.main.indicator.IndicatorScroller.OnSettledListener
    public final void onSettled() {
        // Clearing pending before any other step means one settle handles one pending change;
        // later settles do nothing until pending is set again.
        if (IndicatorState.enabled && IndicatorState.pending) {
            IndicatorState.pending = false;
            activity.resetCameraModes();
            // Modes 2, 3 and 5 reset flash here. Mode 3 also leaves pro mode if it is visible.
            // Mode 4 leaves pro mode and then enables food mode. Mode 5 opens pro mode. Modes 0
            // and 1 skip this chain.
            if (IndicatorState.getMode() == 2) {
                activity.resetFlashMode();
            } else if (IndicatorState.getMode() == 3) {
                activity.resetFlashMode();
                if (activity.isProModeVisible()) {
                    activity.exitProMode();
                }
            } else if (IndicatorState.getMode() == 4) {
                if (activity.isProModeVisible()) {
                    activity.exitProMode();
                }
                activity.enableFoodMode();
            } else if (IndicatorState.getMode() == 5) {
                activity.resetFlashMode();
                CameraMainActivity.showProMode(activity);
            }
            // Only modes 2 and 3 keep entry 9 usable as "collage_off". Every other mode marks it
            // "collage_useless" and clicks the 1x1 ratio button in the collage fragment, but only
            // when that fragment and its view both exist.
            if (IndicatorState.getMode() == 2 || IndicatorState.getMode() == 3) {
                activity.cameraModes.set(9, "collage_off");
                activity.settingsAdapter.notifyDataSetChanged();
            } else {
                activity.cameraModes.set(9, "collage_useless");
                activity.settingsAdapter.notifyDataSetChanged();
                Fragment findFragmentById = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                if (findFragmentById != null) {
                    View view = findFragmentById.getView();
                    if (view != null) {
                        view.findViewById(R.id.ib_ratio_1x1).performClick();
                    }
                }
            }
            // Entry 13 reflects the video speed preference only in modes 0 and 1 on API 21 or
            // higher, where a missing preference reads false and gives "speed_off"; every other
            // case writes "speed_useless".
            if (IndicatorState.getMode() == 1 || IndicatorState.getMode() == 0) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_video_speed_value", false)) {
                        activity.cameraModes.set(13, "speed_on");
                        activity.settingsAdapter.notifyDataSetChanged();
                    } else {
                        activity.cameraModes.set(13, "speed_off");
                        activity.settingsAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.cameraModes.set(13, "speed_useless");
                    activity.settingsAdapter.notifyDataSetChanged();
                }
            } else {
                activity.cameraModes.set(13, "speed_useless");
                activity.settingsAdapter.notifyDataSetChanged();
            }
            if (IndicatorState.getMode() == 5) {
                // The check runs while index 12 still reads "night_on", so toggleNightMode is called
                // before the entry is overwritten.
                if (((String) activity.cameraModes.get(12)).equals("night_on")) {
                    CameraMainActivity.toggleNightMode(activity);
                }
                activity.cameraModes.set(12, "night_useless");
                activity.settingsAdapter.notifyDataSetChanged();
                // isActive ends false only in mode 5 and true in every other mode.
                activity.isActive = false;
            } else {
                // An existing "night_on" is kept across modes other than 5, while any other value,
                // such as "night_useless" left by mode 5, becomes "night_off".
                if (!((String) activity.cameraModes.get(12)).equals("night_on")) {
                    activity.cameraModes.set(12, "night_off");
                    activity.settingsAdapter.notifyDataSetChanged();
                }
                activity.isActive = true;
            }
            // Every mode except 4 resets flash again here, even where the chain above already did,
            // and shows the plain flash-off icon. Mode 4 shows the food flash-off icon, and a null
            // flashButton3 is skipped in both branches.
            if (IndicatorState.getMode() != 4) {
                activity.resetFlashMode();
                if (activity.flashButton3 != null) {
                    activity.flashButton3.setImageResource(R.drawable.ic_flash_off);
                }
            } else if (activity.flashButton3 != null) {
                activity.flashButton3.setImageResource(R.drawable.ic_food_flash_off);
            }
            // Both runnables go to the scroller's handler, so the 300 ms one runs before the 350
            // ms one.
            activity.indicatorScroller.postDelayed(new CameraMainActivity$85$1(this), 300L);
            activity.indicatorScroller.postDelayed(new CameraMainActivity$85$2(this), 350L);
        }
    }
}
