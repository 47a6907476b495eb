/*
 * Handles a tap on the album control of ShowProductionImageActivity, possibly showing one ad and
 * then leaving the screen. The stored flag is_select_image_from_gallery picks the exit: when true
 * the activity marks that images should be reloaded from storage and finishes; when false it opens
 * the album folder through AlbumNavigator and finishes. Whether an ad is tried depends on the
 * package checks in PackageChecks, a one-in-t random draw and two ad-free preferences. The
 * listener keeps no state of its own and reads and writes lastTime, random, hasChanged and
 * isPageVisible on the activity, which its sibling click listeners share.
 */
package com.image.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecks;
import com.image.singleselector.util.AlbumNavigator;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

final class AlbumClickListener implements View.OnClickListener {
    /**
     * Owning activity; every field and method this listener uses lives on it.
     */
    final ShowProductionImageActivity activity;

    AlbumClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // ignore taps that follow the previous one within 500 ms
        if (System.currentTimeMillis() - activity.lastTime > 500) {
            MobclickAgent.onEvent(activity, "gallery_click_album");
            // True returns to the previous screen with a reload request; false, which is also the
            // default when the key is absent, opens the album folder instead.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_image_from_gallery", false)) {
                // In this path only the main-flavor package can get an ad; every other package
                // goes straight to the reload-and-finish steps below.
                if (PackageChecks.isMainFlavor(activity.getPackageName())) {
                    // The interval is stored as a string and parsed on each tap, defaulting to
                    // "1"; it must be a positive integer, since Integer.valueOf throws on a
                    // non-number and nextInt throws on 0 or below.
                    int t = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));
                    // nextInt(t) yields 0 to t-1, so an ad is tried on about one tap in t: with t
                    // = 3, two of three taps skip it, and with the default t = 1 every tap tries.
                    if (activity.random.nextInt(t) == 0) {
                        // If either ad-free preference is true, the ad and its analytics events
                        // are skipped entirely.
                        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(activity, "main_click_album");
                            // Units are tried in a fixed order and only the first one already
                            // loaded is shown, so at most one ad appears per tap.
                            if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy1")) {
                                AdDisplayHelper.showAd(activity, "cy1", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy2")) {
                                AdDisplayHelper.showAd(activity, "cy2", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy3")) {
                                AdDisplayHelper.showAd(activity, "cy3", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else {
                                // No unit is ready: report the miss, request all three units so a
                                // later tap can find one loaded, and log how long it has been
                                // since the previous miss.
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "no");
                                MobclickAgent.onEvent(activity, "ad_show_para", "no");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy1");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy2");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy3");
                                // The default is the current time, so the very first miss logs an
                                // elapsed time of 0 seconds.
                                long request_ad_time3 = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_request_album_time", System.currentTimeMillis());
                                // Elapsed seconds use integer division and are capped into one
                                // bucket: 12.7 s logs "12", while anything over 30 s logs "31".
                                MobclickAgent.onEvent(activity, "ad_album_showfail_request_time", (System.currentTimeMillis() - request_ad_time3) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - request_ad_time3) / 1000));
                                // Storing now makes the next miss measure from this one; the key
                                // is shared with the other album branch below.
                                PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("ad_request_album_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                }
                // Marks that images must be reloaded from storage, the opposite of the false
                // written on the album-opening path.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                // The reload broadcast goes out only when something changed on this screen;
                // isPageVisible is set true by FavoriteClickListener after adding a favorite and
                // false after removing one.
                if (activity.hasChanged || activity.isPageVisible) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reload_image_from_sdcard"));
                }
                activity.finish();
                // The 0 means no enter animation for the screen being revealed; only activity_out
                // plays.
                activity.overridePendingTransition(0, R.anim.activity_out);
            } else {
                // Here the second to sixth package checks select the chaye units and the main one
                // the cy units; any other package shows no ad.
                if (PackageChecks.isSecondFlavor(activity.getPackageName()) || PackageChecks.isFourthFlavor(activity.getPackageName()) || PackageChecks.isFifthFlavor(activity.getPackageName()) || PackageChecks.isThirdFlavor(activity.getPackageName()) || PackageChecks.isSixthFlavor(activity.getPackageName())) {
                    int t = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));
                    if (activity.random.nextInt(t) == 0) {
                        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(activity, "main_click_album");
                            // For these packages the units are tried from chaye3 down to chaye,
                            // and the first loaded one wins.
                            if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("chaye3")) {
                                AdDisplayHelper.showAd(activity, "chaye3", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("chaye2")) {
                                AdDisplayHelper.showAd(activity, "chaye2", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("chaye")) {
                                AdDisplayHelper.showAd(activity, "chaye", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else {
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "no");
                                MobclickAgent.onEvent(activity, "ad_show_para", "no");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "chaye3");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "chaye2");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "chaye");
                                // Same elapsed-time logging as the first branch, using the same
                                // ad_request_album_time key.
                                long request_ad_time4 = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_request_album_time", System.currentTimeMillis());
                                MobclickAgent.onEvent(activity, "ad_album_showfail_request_time", (System.currentTimeMillis() - request_ad_time4) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - request_ad_time4) / 1000));
                                PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("ad_request_album_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                } else if (PackageChecks.isMainFlavor(activity.getPackageName())) {
                    int t = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));
                    if (activity.random.nextInt(t) == 0) {
                        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(activity, "main_click_album");
                            if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy1")) {
                                AdDisplayHelper.showAd(activity, "cy1", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy2")) {
                                AdDisplayHelper.showAd(activity, "cy2", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy3")) {
                                AdDisplayHelper.showAd(activity, "cy3", "album");
                                MobclickAgent.onEvent(activity, "ad_album_show");
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
                                MobclickAgent.onEvent(activity, "ad_show_para", "have");
                            } else {
                                MobclickAgent.onEvent(activity, "ad_album_show_para", "no");
                                MobclickAgent.onEvent(activity, "ad_show_para", "no");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy1");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy2");
                                AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy3");
                                long request_ad_time2 = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_request_album_time", System.currentTimeMillis());
                                MobclickAgent.onEvent(activity, "ad_album_showfail_request_time", (System.currentTimeMillis() - request_ad_time2) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - request_ad_time2) / 1000));
                                PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("ad_request_album_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                }
                // Clears the reload flag on this path, so a later reader sees false.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                // Opens the album for the folder path held by the activity before this screen
                // finishes.
                AlbumNavigator.openAlbum(activity, activity.albumFolderPath);
                activity.finish();
                // Here activity_in plays as the enter animation and no exit animation is used, the
                // reverse of the other path.
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            // Stamps the accepted tap for the shared guard; it still runs after finish, which does
            // not end this method.
            activity.lastTime = System.currentTimeMillis();
        }
    }
}
