/*
 * Checks the settings screen, both when the camera opens it and when it is started alone. The
 * tests cover the floating shutter switch carried back to the camera, a preference written where
 * the camera reads it, the back button finishing the screen, and the feedback item's launch. Each
 * test builds its own activities and idles the main looper so that the preference fragment gets
 * added.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.base.common.Finger;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

/**
 * Has no shared setup; each test registers cameras or builds intents itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class CameraSettingsActivityTest {

    /**
     * The camera's settings menu opens the settings; a tap on "Floating shutter" there turns it on,
     * and the camera shows its floating shutter when it comes back.
     */
    @Test
    public void openedFromTheCameraTurnsOnTheFloatingShutter() {
        // One back camera at id 0 is enough for the camera activity to start.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<CameraMainActivity> controller = Robolectric.buildActivity(CameraMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        CameraMainActivity camera = controller.get();
        // The button is hidden at first, so the final VISIBLE comes from this test's tap.
        assertEquals(View.GONE, camera.findViewById(R.id.floating_camera_button).getVisibility());
        Finger.tap(camera.findViewById(R.id.ib_setting));
        // 600 ms lets the settings menu lay out its items, since findViewHolderForAdapterPosition
        // returns null for items not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Finger.tap(((RecyclerView) camera.findViewById(R.id.settings_menu)).findViewHolderForAdapterPosition(0).itemView);
        // This intent from the camera builds the settings activity, so that activity gets the
        // camera's extras.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing here and resuming later follows the camera leaving for settings and coming back.
        controller.pause();

        CameraSettingsActivity settings = Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
        // The fragment tagged PREFERENCE_FRAGMENT exists only after the looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment fragment = settings.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Finds the row by key, not by position; setSelection scrolls it into view, and its child
        // index is the position minus the first visible one, e.g. position 12 with 9 first visible
        // is child 3.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && "preference_floating_camera_button".equals(((Preference) item).getKey())) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                Finger.tap(list.getChildAt(i - list.getFirstVisiblePosition()));
            }
        }
        Finger.tap(settings.findViewById(R.id.back));
        assertTrue(settings.isFinishing());

        // On resume the camera reads the setting again and shows the floating shutter.
        controller.resume();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.floating_camera_button).getVisibility());
    }

    /** Settings opened from the front camera: a change lands in the preference the camera reads. */
    @Test
    public void changeASettingThenGoBack() {
        // With isCameraFacingFront true, the rear video-size preference is left out of the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingsActivity.class)
                .putExtra("isCameraFacingFront", true).putExtra("isCollageMode", false);
        CameraSettingsActivity activity = Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SettingsPreferenceFragment fragment = (SettingsPreferenceFragment)
                activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        assertNotNull(fragment);
        assertNull(fragment.findPreference("rear_camera_video_size"));

        ((SwitchPreference) fragment.findPreference("preference_photo_focus_shoot")).setChecked(true);
        // setChecked stores the value in the default shared preferences, which this assert reads
        // back.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_photo_focus_shoot", false));

        Finger.tap(activity.findViewById(R.id.back));
        assertTrue(activity.isFinishing());
    }

    /** Back tapped before the settings list is added, while nothing is on the back stack, still leaves. */
    @Test
    public void backBeforeTheListIsAddedLeaves() {
        // No idle here, so the fragment transaction has not run and the back stack is empty when
        // back is tapped.
        CameraSettingsActivity activity = Robolectric.buildActivity(CameraSettingsActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.back));
        assertTrue(activity.isFinishing());
    }

    /** The feedback item opens the feedback chat. */
    @Test
    public void feedbackItemOpensFeedback() {
        CameraSettingsActivity activity = Robolectric.buildActivity(CameraSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SettingsPreferenceFragment fragment = (SettingsPreferenceFragment)
                activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        // Calls the click listener directly with a null preference, so the test relies on the
        // listener not reading its argument.
        fragment.findPreference("preference_feedback").getOnPreferenceClickListener().onPreferenceClick(null);
        assertEquals("com.camera.function.main.feedback.CameraFeedBackMoreActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
