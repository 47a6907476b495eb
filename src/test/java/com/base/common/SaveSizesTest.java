/*
 * Checks that getSaveSizes gives four sizes for a picture, in order from full size down through
 * three quarters, half and a quarter. Each has its quality name and a label with "W x H", and the
 * name reads back from a SaveOption through three helpers.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.base.common.save.SaveOption;
import com.base.common.save.SaveSize;
import com.base.common.util.QualityUtils;
import com.base.common.utils.SaveSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SaveSizesTest {

    @Test
    public void sizesFollowThePictureAndTheQualityNameRoundTrips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the collage's base size: 1280 wide, height kept to a 1080x1440 workplace
        ArrayList<SaveSize> sizes = SaveSizeUtils.getSaveSizes(activity.getResources(), 1280, 1706);
        // Heights are truncated, not rounded: 1706 x 3/4 = 1279.5 gives 1279, and 1706 / 4 = 426.5
        // gives 426.
        int[][] expected = {{1280, 1706}, {960, 1279}, {640, 853}, {320, 426}};
        String[] qualities = {"Original", "High", "Medium", "Low"};
        assertEquals(4, sizes.size());
        for (int i = 0; i < 4; i++) {
            SaveSize size = sizes.get(i);
            assertEquals(expected[i][0], size.width);
            assertEquals(expected[i][1], size.height);
            assertEquals(qualities[i], size.quality);
            assertTrue(size.label, size.label.contains(expected[i][0] + " x " + expected[i][1]));
            // The format plays no part here; only the size decides the quality name.
            SaveOption option = new SaveOption(".png", size);
            assertEquals(qualities[i], QualityUtils.toQualityString(option));
            assertEquals(qualities[i], SaveSizeUtils.getQualityName(option));
            assertEquals(qualities[i], SaveSizeUtils.getQuality(option));
        }
    }
}
