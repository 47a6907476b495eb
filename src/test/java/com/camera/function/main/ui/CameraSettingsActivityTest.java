package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsActivityTest {

    /** Settings opened from the front camera: a change lands in the preference the camera reads. */
    @Test
    public void changeASettingThenGoBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingsActivity.class)
                .putExtra("isCameraFacingFront", true).putExtra("isCollageMode", false);
        CameraSettingsActivity activity = Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SettingsPreferenceFragment fragment = (SettingsPreferenceFragment)
                activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        assertNotNull(fragment);
        assertNull(fragment.findPreference("rear_camera_video_size"));

        ((SwitchPreference) fragment.findPreference("preference_photo_focus_shoot")).setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_photo_focus_shoot", false));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The feedback item opens the feedback chat. */
    @Test
    public void feedbackItemOpensFeedback() {
        CameraSettingsActivity activity = Robolectric.buildActivity(CameraSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SettingsPreferenceFragment fragment = (SettingsPreferenceFragment)
                activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        fragment.findPreference("preference_feedback").getOnPreferenceClickListener().onPreferenceClick(null);
        assertEquals("com.camera.function.main.feedback.CameraFeedBackMoreActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
