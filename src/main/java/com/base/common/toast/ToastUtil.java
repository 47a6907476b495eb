package com.base.common.toast;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * The app's toast. It is a Toast, so callers may give it a view, a gravity or a duration of their
 * own before showing it (the home page builds its exit toast this way).
 */
public class ToastUtil extends Toast {

    public ToastUtil(Context context) {
        super(context);
    }

    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        ToastUtil toast = new ToastUtil(context);
        if (Build.VERSION.SDK_INT < 30) {
            // before Android 11 a toast's text lives in its view
            toast.setView(Toast.makeText(context, text, duration).getView());
        } else {
            toast.setText(text);
        }
        toast.setDuration(duration);
        return toast;
    }

    public static ToastUtil makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static ToastUtil makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastUtil makeToast(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public static ToastUtil fromText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastUtil fromResource(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }
}
