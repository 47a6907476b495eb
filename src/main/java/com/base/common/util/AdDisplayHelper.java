/*
 * Keeps at most one ad-loading overlay in static fields. showLoading closes any earlier overlay,
 * opens a full-screen spinner dialog over the given activity and registers lifecycle callbacks
 * that close it when that activity is destroyed; dismissLoading undoes both. canShowAd checks the
 * purchase preferences and whether the slot has an ad loaded, and showAd adds an analytics event
 * on top of that check. prepareAd, afterAdShown and onAdShown are other names for opening and
 * closing the overlay.
 */
package com.base.common.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.base.common.R;
import com.base.common.loading.RotateLoading;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the interstitial of a slot, and the full-screen "loading ad" overlay that may come
 * before it. An ad is shown only when AdManager has one loaded for the slot, and never once the
 * user has bought ad removal (is_remove_ad) or prime (is_prime_month).
 */
public final class AdDisplayHelper {
    /**
     * These three are set together in showLoading and cleared in dismissLoading; the application
     * is kept because unregistering needs the same object the callbacks were registered on.
     */
    private static Dialog loadingDialog;
    private static Application loadingApplication;
    private static Application.ActivityLifecycleCallbacks loadingCallbacks;

    private AdDisplayHelper() {
    }

    public static boolean canShowAd(Activity activity, String slot) {
        // Either purchase flag alone blocks ads; both default to false when never set.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
            return false;
        }
        // Only with neither purchase does the slot's loaded state decide.
        return AdManager.getInstance(activity.getApplicationContext()).isAdLoaded(slot);
    }

    /**
     * Returns the same answer as canShowAd; when it is true it also logs the "ad_show_<slot>"
     * event with the placement as its value.
     */
    public static boolean showAd(Activity activity, String slot, String placement) {
        if (!canShowAd(activity, slot)) {
            return false;
        }
        MobclickAgent.onEvent(activity, "ad_show_" + slot, placement);
        return true;
    }

    public static void showLoading(Activity activity) {
        // Closing the previous overlay first also unregisters its callbacks, so repeated calls
        // never stack dialogs or callbacks.
        dismissLoading();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.base_ad_loading);
        // Not cancelable, so back does not close it; only dismissLoading or the owner's
        // destruction does.
        dialog.setCancelable(false);
        ((RotateLoading) dialog.findViewById(R.id.base_ad_loading_view)).start();
        dialog.show();
        loadingDialog = dialog;
        // Callbacks fire for every activity of the app, so the returned listener compares against
        // the owner and ignores the rest.
        loadingCallbacks = dismissOnDestroy(activity);
        loadingApplication = activity.getApplication();
        loadingApplication.registerActivityLifecycleCallbacks(loadingCallbacks);
    }

    private static Application.ActivityLifecycleCallbacks dismissOnDestroy(final Activity owner) {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Closing when the owning activity is destroyed keeps the dialog from outliving
                // the window it was shown from.
                if (a == owner) {
                    dismissLoading();
                }
            }
        };
    }

    public static void prepareAd(Activity activity) {
        showLoading(activity);
    }

    public static void dismissLoading() {
        // Each part checks its own field, so a second call, or a call with nothing open, does
        // nothing.
        if (loadingCallbacks != null) {
            loadingApplication.unregisterActivityLifecycleCallbacks(loadingCallbacks);
            loadingCallbacks = null;
            loadingApplication = null;
        }
        if (loadingDialog != null) {
            // dismiss may throw when the window is already gone; the error is dropped and the
            // field is still cleared.
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
            }
            loadingDialog = null;
        }
    }

    public static void afterAdShown() {
        dismissLoading();
    }

    public static void onAdShown() {
        dismissLoading();
    }
}
