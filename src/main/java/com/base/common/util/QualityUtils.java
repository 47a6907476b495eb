package com.base.common.util;

import com.base.common.save.SaveOption;

/**
 * The quality string that is stored for a save option ("Original", "High", "Medium", "Low"),
 * read back by the save dialog to preselect the same size.
 */
public final class QualityUtils {
    private QualityUtils() {
    }

    public static String toQualityString(SaveOption option) {
        return option.size.quality;
    }
}
