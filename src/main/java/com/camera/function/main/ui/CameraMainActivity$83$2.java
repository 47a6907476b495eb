/*
 * Applies one pending mode change. When IndicatorState.pending is set, it clears the flag,
 * rewrites settings slots 9, 13 and 12 of cameraModes for the current mode, adjusts food mode and
 * the flash icon, and then posts two follow-up runnables on indicatorScroller. Each slot change is
 * followed by notifyDataSetChanged so the settings adapter redraws. When pending is false nothing
 * happens, so running it again without a new change has no effect.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.indicator.IndicatorState;
import com.wonderland.icamera.ios14.camera.iphone.R;

final class CameraMainActivity$83$2 implements Runnable {
    final CameraMainActivity$83 this$1;

    CameraMainActivity$83$2(final CameraMainActivity$83 outer) {
        this.this$1 = outer;
    }

    @Override
    public final void run() {
        if (IndicatorState.pending) {
            IndicatorState.pending = false;
            // Slot 9 becomes "collage_off" only in modes 2 and 3. In every other mode it becomes
            // "collage_useless", and if the collage fragment and its view exist, a click on its
            // 1x1 ratio button is simulated.
            if (IndicatorState.getMode() != 2 && IndicatorState.getMode() != 3) {
                this.this$1.activity.cameraModes.set(9, "collage_useless");
                this.this$1.activity.settingsAdapter.notifyDataSetChanged();
                final Fragment fragment = this.this$1.activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                if (fragment != null) {
                    final View view = fragment.getView();
                    if (view != null) {
                        view.findViewById(R.id.ib_ratio_1x1).performClick();
                    }
                }
            } else {
                this.this$1.activity.cameraModes.set(9, "collage_off");
                this.this$1.activity.settingsAdapter.notifyDataSetChanged();
            }
            // Slot 13 is "speed_useless" outside modes 0 and 1, and also in those modes on API
            // levels below 21. In modes 0 and 1 on API 21 and above, it mirrors the
            // preference_video_speed_value boolean, which defaults to false and so gives
            // "speed_off".
            if (IndicatorState.getMode() != 1 && IndicatorState.getMode() != 0) {
                this.this$1.activity.cameraModes.set(13, "speed_useless");
                this.this$1.activity.settingsAdapter.notifyDataSetChanged();
            } else if (Build.VERSION.SDK_INT >= 21) {
                if (PreferenceManager.getDefaultSharedPreferences(this.this$1.activity).getBoolean("preference_video_speed_value", false)) {
                    this.this$1.activity.cameraModes.set(13, "speed_on");
                    this.this$1.activity.settingsAdapter.notifyDataSetChanged();
                } else {
                    this.this$1.activity.cameraModes.set(13, "speed_off");
                    this.this$1.activity.settingsAdapter.notifyDataSetChanged();
                }
            } else {
                this.this$1.activity.cameraModes.set(13, "speed_useless");
                this.this$1.activity.settingsAdapter.notifyDataSetChanged();
            }
            // Mode 5 forces night off: if night was on, toggleNightMode runs before the slot is
            // marked unavailable. Other modes keep "night_on" and turn any other value into
            // "night_off".
            if (IndicatorState.getMode() == 5) {
                if (this.this$1.activity.cameraModes.get(12).equals("night_on")) {
                    CameraMainActivity.toggleNightMode(this.this$1.activity);
                }
                this.this$1.activity.cameraModes.set(12, "night_useless");
                this.this$1.activity.settingsAdapter.notifyDataSetChanged();
                // isActive is false only in mode 5 and true in every other mode.
                this.this$1.activity.isActive = false;
            } else {
                if (!this.this$1.activity.cameraModes.get(12).equals("night_on")) {
                    this.this$1.activity.cameraModes.set(12, "night_off");
                    this.this$1.activity.settingsAdapter.notifyDataSetChanged();
                }
                this.this$1.activity.isActive = true;
            }
            // Outside mode 4, food mode is disabled and the flash icon is reset to ic_flash_off.
            // Mode 4 shows the food flash icon instead. flashButton3 may be null, so it is checked
            // in both branches.
            if (IndicatorState.getMode() != 4) {
                this.this$1.activity.disableFoodMode();
                if (this.this$1.activity.flashButton3 != null) {
                    this.this$1.activity.flashButton3.setImageResource(R.drawable.ic_flash_off);
                }
            } else if (this.this$1.activity.flashButton3 != null) {
                this.this$1.activity.flashButton3.setImageResource(R.drawable.ic_food_flash_off);
            }
            // The 100 ms runnable is posted first, but the 50 ms one runs earlier. Animation
            // cancelling and ratio set-up therefore come before the HDR and visibility changes.
            this.this$1.activity.indicatorScroller.postDelayed(new CameraMainActivity$83$2$1(this), 100L);
            this.this$1.activity.indicatorScroller.postDelayed(new CameraMainActivity$83$2$2(this), 50L);
        }
    }
}
