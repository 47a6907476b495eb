package com.brinelin.imageeditlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;

import com.base.common.loading.LoadingDialog;

/**
 * Base of the editing screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A loading dialog for the given screen; the caller shows it and dismisses it.
     */
    public static Dialog createLoadingDialog(Activity activity) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setCancelable(false);
        return dialog;
    }
}
