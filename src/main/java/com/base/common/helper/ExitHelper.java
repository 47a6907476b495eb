package com.base.common.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaves an editor. The screen that started it gets result 17 with action
 * "reselect_image_Action" (the home page then opens the picture picker again for the collage)
 * and the path of the last save, if any, in "extra_output".
 */
public final class ExitHelper {
    public static final int RESULT_RESELECT = 17;
    public static final String ACTION_RESELECT = "reselect_image_Action";

    private ExitHelper() {
    }

    public static void exit(Activity activity, String savePath) {
        Intent data = new Intent(ACTION_RESELECT);
        data.putExtra("extra_output", savePath);
        activity.setResult(RESULT_RESELECT, data);
        activity.finish();
    }
}
