// Small replacement for AndroidUtilCode (com.blankj.utilcode.util), whose 1.30.7 build needs AndroidX
// classes (core, lifecycle, fragment) that are not served; only the members the app calls.
// VibrateUtils: the app fetches the system Vibrator once into this cache and reuses it.
package com.blankj.utilcode.util;

import android.os.Vibrator;

public final class VibrateUtils {

    public static Vibrator vibrator;
}
