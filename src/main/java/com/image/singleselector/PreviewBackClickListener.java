/*
 * Handles the back control on the preview screen. When the stored notification flag is set, it
 * finishes at once and broadcasts both finish_activity and start_main_activity, with no ad.
 * Otherwise it may show one ad, chosen by the package checks, a one-in-t random draw and the two
 * ad-free preferences, then broadcasts finish_activity and finishes. When no ad is ready it
 * requests the units and logs the time since the last miss under its own preference key, separate
 * from the one AlbumClickListener uses.
 */
package com.image.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecks;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

final class PreviewBackClickListener implements View.OnClickListener {
    /**
     * Owning activity, whose lastTime and random fields are shared with the sibling listeners.
     */
    final ShowProductionImageActivity activity;

    PreviewBackClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // ignore taps that follow the previous one within 500 ms
        if (System.currentTimeMillis() - activity.lastTime > 500) {
            // Defaults to false, so without the key the ad path below is taken.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false)) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_activity"));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
                // Only this path also broadcasts start_main_activity; the path below sends
                // finish_activity alone.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("start_main_activity"));
            } else {
                // The second to sixth package checks select the chaye units and the main one the
                // cy units; any other package skips ads and goes straight to finishing.
                if (PackageChecks.isSecondFlavor(activity.getPackageName()) || PackageChecks.isFourthFlavor(activity.getPackageName()) || PackageChecks.isFifthFlavor(activity.getPackageName()) || PackageChecks.isThirdFlavor(activity.getPackageName()) || PackageChecks.isSixthFlavor(activity.getPackageName())) {
                    // The stored interval must be a positive integer string: a non-number makes
                    // Integer.valueOf throw and 0 makes nextInt throw.
                    int t = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));
                    // With t = 4, nextInt returns 0 on about a quarter of taps, and only those try
                    // to show an ad.
                    if (activity.random.nextInt(t) == 0) {
                        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                            // The first loaded unit wins, in the order chaye3, chaye2, chaye, so
                            // at most one ad appears per tap.
                            if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("chaye3")) {
                                AdDisplayHelper.showAd(activity, "chaye3", "preview_back");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("chaye2")) {
                                AdDisplayHelper.showAd(activity, "chaye2", "preview_back");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("chaye")) {
                                AdDisplayHelper.showAd(activity, "chaye", "preview");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else {
                                // Nothing is loaded: log the miss, request all three units for a
                                // later tap, then log the seconds since the previous miss.
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "no");
                                MobclickAgent.onEvent(activity, "ad_show_para", "no");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "chaye3");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "chaye2");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "chaye");
                                // Defaults to now, so the first recorded miss logs 0; the key is
                                // shared only with the main-flavor branch below.
                                long request_ad_time2 = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_request_preview_back_time", System.currentTimeMillis());
                                // Integer seconds, capped: 7.9 s logs "7" and 45 s logs "31".
                                MobclickAgent.onEvent(activity, "ad_preview_back_showfail_request_time", (System.currentTimeMillis() - request_ad_time2) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - request_ad_time2) / 1000));
                                // Resetting the stamp makes each miss measure from the one before
                                // it.
                                PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("ad_request_preview_back_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                } else if (PackageChecks.isMainFlavor(activity.getPackageName())) {
                    int t = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));
                    // Same one-in-t draw as above, with t parsed fresh from the preference on
                    // every tap.
                    if (activity.random.nextInt(t) == 0) {
                        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                            // The main-flavor package tries cy1, cy2 and cy3 in that order.
                            if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy1")) {
                                AdDisplayHelper.showAd(activity, "cy1", "preview_back");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy2")) {
                                AdDisplayHelper.showAd(activity, "cy2", "preview_back");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy3")) {
                                AdDisplayHelper.showAd(activity, "cy3", "preview");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show");
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else {
                                MobclickAgent.onEvent(activity, "ad_preview_back_show_para", "no");
                                MobclickAgent.onEvent(activity, "ad_show_para", "no");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy1");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy2");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy3");
                                long request_ad_time = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_request_preview_back_time", System.currentTimeMillis());
                                MobclickAgent.onEvent(activity, "ad_preview_back_showfail_request_time", (System.currentTimeMillis() - request_ad_time) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - request_ad_time) / 1000));
                                PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("ad_request_preview_back_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                }
                // Reached whether or not an ad was shown; any ad display was started before finish
                // is called, and activity_out is the only animation.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_activity"));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            }
            // Refreshes the shared guard, so a second back tap within 500 ms is ignored while the
            // activity is finishing.
            activity.lastTime = System.currentTimeMillis();
        }
    }
}
