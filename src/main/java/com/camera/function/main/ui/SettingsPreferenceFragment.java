package com.camera.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.camera.function.main.feedback.CameraFeedBackMoreActivity;
import com.wonderland.icamera.ios14.camera.iphone.R;

/**
 * The camera settings page. Its values land in the default preferences, where the camera reads
 * them. It shows the video size of the camera in use only, and no video settings in collage mode
 * (arguments isCameraFacingFront and isCollageMode). The feedback item opens the feedback chat.
 */
public class SettingsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.camera_preferences);
        Bundle args = getArguments();
        boolean front = args != null && args.getBoolean("isCameraFacingFront", false);
        boolean collage = args != null && args.getBoolean("isCollageMode", false);
        PreferenceCategory video = (PreferenceCategory) findPreference("preference_category_video");
        if (collage) {
            getPreferenceScreen().removePreference(video);
        } else {
            video.removePreference(findPreference(front ? "rear_camera_video_size" : "front_camera_video_size"));
        }
        findPreference("preference_feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), CameraFeedBackMoreActivity.class));
                return true;
            }
        });
    }
}
