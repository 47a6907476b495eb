/*
 * Drives SaveDialog on a 360x740dp screen with a listener that records each confirmed option and
 * its show-next-time flag. When the dialog is never shown, confirming returns the remembered
 * quality and format. When shown, taps that go through the window pick the size, format and
 * don't-show box, and confirm returns those picks.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.base.common.save.SaveDialog;
import com.base.common.save.SaveDialogListener;
import com.base.common.save.SaveOption;
import com.base.common.save.SaveSize;
import com.base.common.utils.SaveSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SaveDialogTest {
    /**
     * Parallel lists: an error appends null to options only, so the two sizes differ after one.
     */
    private final List<SaveOption> options = new ArrayList<>();
    private final List<Boolean> showNextTimes = new ArrayList<>();
    private final SaveDialogListener listener = new SaveDialogListener() {
        @Override
        public void onConfirm(SaveOption option, boolean showNextTime) {
            options.add(option);
            showNextTimes.add(showNextTime);
        }

        @Override
        public void onError() {
            options.add(null);
        }
    };

    @Test
    public void aRememberedChoiceIsConfirmedWithoutShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An 800x600 picture gives four sizes, halved and quartered from it.
        ArrayList<SaveSize> sizes = SaveSizeUtils.getSaveSizes(activity.getResources(), 800, 600);
        // The remembered quality "Medium" with ".png" should come back as 400x300, half of
        // 800x600.
        SaveDialog dialog = new SaveDialog(activity, "Medium", ".png", "/sdcard/DCIM/iCamera/IMG.jpg", sizes, listener);
        // performClick skips touch dispatch, so it works while the dialog is not on screen.
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, options.size());
        assertEquals(".png", options.get(0).format);
        assertEquals(400, options.get(0).size.width);
        assertEquals(300, options.get(0).size.height);
        // The don't-show box was never touched, so showNextTime stays true.
        assertTrue(showNextTimes.get(0));
    }

    @Test
    public void theUsersChoiceComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SaveSize> sizes = SaveSizeUtils.getSaveSizes(activity.getResources(), 800, 600);
        SaveDialog dialog = new SaveDialog(activity, "Original", ".jpg", "/sdcard/DCIM/iCamera/IMG.jpg", sizes, listener);
        dialog.showDialog();
        // Runs the work the show posts so the dialog is laid out before the taps.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        RadioGroup sizeGroup = (RadioGroup) dialog.findViewById(R.id.base_save_size_group);
        assertEquals(4, sizeGroup.getChildCount());
        // Child 3 is Low, a quarter of 800, so 200 wide.
        Finger.tap(sizeGroup.getChildAt(3));
        Finger.tap(dialog.findViewById(R.id.base_save_format_png));
        // Ticking don't-show makes showNextTime false.
        Finger.tap(dialog.findViewById(R.id.base_save_dont_show));
        Finger.tap(dialog.confirmButton);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(".png", options.get(0).format);
        assertEquals("Low", options.get(0).size.quality);
        assertEquals(200, options.get(0).size.width);
        assertFalse(showNextTimes.get(0));
    }
}
