/*
 * Checks that CoolManageStickerActivity lists the effect folders that have a "downloaded" entry in
 * the default preferences, and that it deletes the ticked one. The folders and preference entries
 * are written before the activity is built; then list row 1 is tapped, followed by the delete
 * button. Afterwards only the ticked folder and its entry are gone, and the adapter shrinks from
 * two items to one.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.base.common.Finger;
import com.camera.function.main.effect.resource.EffectPaths;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = CameraApplication.class, qualifiers = "w360dp-h740dp")
public class CoolManageStickerActivityTest {

    /** The manage screen lists the downloaded effects and deletes the ticked one. */
    @Test
    public void deletesTheChosenEffect() throws Exception {
        File glasses = new File(EffectPaths.getEffectDir(), "glasses_3");
        File frame = new File(EffectPaths.getEffectDir(), "frame_1");
        // mkdirs returns false when a folder already exists, so leftovers from an earlier run fail
        // here; glasses_3 gets a child folder, so the delete must remove a non-empty tree.
        assertTrue(new File(glasses, "a").mkdirs() && frame.mkdirs());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("glasses_3", "downloaded").putString("frame_1", "downloaded").commit();

        CoolManageStickerActivity activity = Robolectric.buildActivity(CoolManageStickerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.manage_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("glasses_3", list.getAdapter().getItem(1));
        Finger.tap(list.getChildAt(1));
        Finger.tap(activity.findViewById(R.id.manage_delete));

        assertFalse(glasses.exists());
        assertTrue(frame.isDirectory());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("glasses_3", null));
        assertEquals(1, list.getAdapter().getCount());
    }
}
