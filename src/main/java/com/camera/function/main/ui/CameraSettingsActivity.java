/*
 * Hosts the settings screen. It adds a SettingsPreferenceFragment 200 ms after creation and passes
 * it the facing and collage flags from the launching intent. The back key and the back button
 * share one rule based on the fragment back stack: at one entry or fewer the activity finishes
 * with the exit animation, and otherwise it pops a fragment and restores the title. It reports
 * page start and end to MobclickAgent in onResume and onPause, and clears the window background
 * 800 ms after each focus gain.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.camera.function.main.util.CameraHelper;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;
import android.view.View;

public class CameraSettingsActivity extends AppCompatActivity {
    private ImageButton backButton;
    CameraHelper settingsHelper;
    TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any Exception thrown during setup finishes the activity instead of leaving it half
        // built.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings);
            this.settingsHelper = new CameraHelper(this);
            final Intent intent = getIntent();
            final Bundle fragmentArgs = new Bundle();
            // A missing extra reads as false, so with no extras both fragment arguments are false.
            Boolean isCameraFacingFront = intent.getBooleanExtra("isCameraFacingFront", false);
            Boolean isCollageMode = intent.getBooleanExtra("isCollageMode", false);
            fragmentArgs.putBoolean("isCameraFacingFront", isCameraFacingFront);
            fragmentArgs.putBoolean("isCollageMode", isCollageMode);
            // The fragment is added with addToBackStack, so once it is shown the back stack holds
            // one entry; the back handlers treat that as the root. commitAllowingStateLoss lets
            // the delayed commit proceed after state is saved, and an IllegalStateException is
            // swallowed, leaving no fragment added.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        SettingsPreferenceFragment preferenceFragment = new SettingsPreferenceFragment();
                        preferenceFragment.setArguments(fragmentArgs);
                        CameraSettingsActivity.this.getFragmentManager().beginTransaction().add(R.id.prefs_container, preferenceFragment, "PREFERENCE_FRAGMENT").addToBackStack(null).commitAllowingStateLoss();
                    } catch (IllegalStateException e) {
                    }
                }
            }, 200);
            // The title view id comes from com.photo.posture.R, not from this package's R like the
            // other views.
            this.titleView = (TextView) findViewById(com.photo.posture.R.id.title);
            this.backButton = (ImageButton) findViewById(R.id.back);
            this.backButton.setOnClickListener(new BackClick(this));
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A count of 1 or less means at most the root fragment is left. The activity finishes
        // with the exit animation rather than popping to an empty container.
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return;
        }
        // popBackStack is asynchronous, so the count still includes the popped entry until the pop
        // runs. The title is reset to the settings title on every pop.
        getFragmentManager().popBackStack();
        this.titleView.setText(getResources().getString(R.string.camera_settings));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause, so each visible period is reported once.
        MobclickAgent.onPageStart("CameraSettingsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CameraSettingsActivity");
        MobclickAgent.onPause(this);
    }

    @Override // android.app.Activity
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus is gained, another clear is posted; the first run drops the background
        // and later runs set null again.
        if (hasFocus) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    CameraSettingsActivity.this.getWindow().setBackgroundDrawable(null);
                }
            }, 800);
        }
    }

    /**
     * Mirrors onBackPressed: it finishes at one or no back-stack entry and otherwise pops and restores the
     * title. Keep the two in step.
     */
    static final class BackClick implements View.OnClickListener {
        final CameraSettingsActivity activity;

        BackClick(CameraSettingsActivity cameraSettingsActivity) {
            activity = cameraSettingsActivity;
        }

        @Override
        public final void onClick(View v) {
            if (activity.getFragmentManager().getBackStackEntryCount() <= 1) {
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
                return;
            }
            activity.getFragmentManager().popBackStack();
            activity.titleView.setText(activity.getResources().getString(R.string.camera_settings));
        }
    }
}
