package com.base.common.utils;

import android.content.res.Resources;

import com.base.common.R;
import com.base.common.save.SaveOption;
import com.base.common.save.SaveSize;
import com.base.common.util.QualityUtils;

import java.util.ArrayList;

/**
 * The sizes the save dialog offers for a picture of the given size: the picture itself
 * ("Original"), then three quarters ("High"), a half ("Medium") and a quarter ("Low"), each
 * keeping the picture's aspect.
 */
public final class SaveSizeUtils {
    static final String[] QUALITIES = {"Original", "High", "Medium", "Low"};
    private static final int[] LABELS = {R.string.base_save_original, R.string.base_save_high,
            R.string.base_save_medium, R.string.base_save_low};
    private static final int[] QUARTERS = {4, 3, 2, 1};

    private SaveSizeUtils() {
    }

    public static ArrayList<SaveSize> getSaveSizes(Resources resources, int width, int height) {
        ArrayList<SaveSize> sizes = new ArrayList<>();
        for (int i = 0; i < QUALITIES.length; i++) {
            int w = width * QUARTERS[i] / 4;
            int h = height * QUARTERS[i] / 4;
            sizes.add(new SaveSize(QUALITIES[i], resources.getString(LABELS[i], w, h), w, h));
        }
        return sizes;
    }

    public static ArrayList<SaveSize> getSizeOptions(Resources resources, int width, int height) {
        return getSaveSizes(resources, width, height);
    }

    public static String getQualityName(SaveOption option) {
        return QualityUtils.toQualityString(option);
    }

    public static String getQuality(SaveOption option) {
        return QualityUtils.toQualityString(option);
    }
}
