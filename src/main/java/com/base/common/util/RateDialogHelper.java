package com.base.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.base.common.R;

/**
 * The "rate us" dialog and the way to the store page. The effect and filter lists count taps on
 * locked items in clickCount to decide when to ask.
 */
public final class RateDialogHelper {
    public static int clickCount;

    private RateDialogHelper() {
    }

    public static void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.base_dialog_rate);
        dialog.findViewById(R.id.base_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openStore(context);
            }
        });
        dialog.findViewById(R.id.base_rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void show(Context context) {
        showRateDialog(context);
    }

    public static void openStore(Context context) {
        StoreLauncher.openRating(context, context.getPackageName());
    }

    /** Play's in-app review is not part of this build: the store page opens instead. */
    public static void showInAppReview(Activity activity) {
        openStore(activity);
    }
}
