package com.base.common.helper;

import android.app.Activity;
import android.content.Intent;

import com.base.common.ShareActivity;

/**
 * Opens the screen that shows and shares a saved picture.
 */
public final class ResultHelper {
    private ResultHelper() {
    }

    public static void showResult(Activity activity, String outputPath) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("extra_output", outputPath);
        activity.startActivity(intent);
    }
}
