/*
 * Handles the back control of the production screen in one of three ways, all behind the same 500
 * ms debounce on activity.lastShowTime. When the album list is showing, it switches the pager to
 * page 1, re-enables swiping and retitles the header. Otherwise it may first try to show an ad
 * through AdDisplayHelper. It then either broadcasts "start_main_activity" when the "notification"
 * preference is true, or broadcasts "finish_production_activity", finishes the activity and resets
 * ten "from_homepage_*" preferences. The ad step picks one of two ordered id lists from the
 * PackageChecks results, gates on a random draw and two preferences, and records analytics events
 * plus the time since the previous failed show.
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

/**
 * Keeps the activity so the handler can read and write its view fields, flags and random source.
 */
final class ImageProductionActivity$22 implements View.OnClickListener  {
    final  ImageProductionActivity activity;
    ImageProductionActivity$22(ImageProductionActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View view) {
        // Every branch sits inside the 500 ms debounce, and the timestamp is refreshed after
        // whichever branch ran.
        if (System.currentTimeMillis() - this.activity.lastShowTime > 500L) {
            // When showingAlbums is true, only this first branch runs: no ad step, broadcast or
            // preference reset.
            if (this.activity.showingAlbums) {
                // The tabs are made visible but fully transparent, so they take up layout space
                // while staying unseen until their alpha is raised.
                this.activity.tabs.setVisibility(View.VISIBLE);
                this.activity.tabs.setAlpha(0.0f);
                // Page 1 is selected and swiping re-enabled. Clearing showingAlbums sends the next
                // click to one of the other two branches.
                this.activity.viewPager.setCurrentItem(1);
                this.activity.showingAlbums = false;
                this.activity.viewPager.setIsCanScroll(true);
                this.activity.folderNameText.setText(this.activity.getResources().getString((R.string.albums)));
                // albumsShown is set true only in this branch of the handler.
                this.activity.albumsShown = true;
            }else if(PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("notification", false)){
                // The cy1/cy2/cy3 path runs only when all five PackageChecks predicates return
                // false and isEnabled returns true. If any of the five returns true, the
                // chaye3/chaye2/chaye path runs with no isEnabled check. The package name is
                // fetched again for each call.
                if (!PackageChecks.isBlacklisted(this.activity.getPackageName())
                        && !PackageChecks.isExcluded(this.activity.getPackageName())
                        && !PackageChecks.isRestricted(this.activity.getPackageName())
                        && !PackageChecks.isFlagged(this.activity.getPackageName())
                        && !PackageChecks.isOverridden(this.activity.getPackageName())) {
                    // When isEnabled is false, no ad is tried, but the preference write and
                    // broadcast after the block still happen.
                    if (PackageChecks.isEnabled(this.activity.getPackageName())) {
                        // Sampling: nextInt(n) == 0 holds with chance 1/n, where n is parsed from
                        // the string preference "fb_show_interval_times". The default "1" gives
                        // nextInt(1), which is always 0, so every click passes; "4" passes about
                        // one click in four. A non-numeric value makes Integer.valueOf throw
                        // NumberFormatException, and 0 or less makes nextInt throw
                        // IllegalArgumentException; nothing here catches either.
                        if (this.activity.adRandom.nextInt(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1"))) == 0) {
                            // Both boolean preferences must be false, with missing keys reading as
                            // false, before any ad is considered.
                            if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)
                                    && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
                                // Logged for every sampled click that gets this far, before it is
                                // known whether any ad is loaded.
                                MobclickAgent.onEvent(this.activity, "main_click_album_back");
                                // Fallback chain: the first of cy1, cy2, cy3 that AdManager
                                // reports as loaded is shown, so at most one ad shows per click,
                                // and the same three "have" events follow any show.
                                if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("cy1")) {
                                    AdDisplayHelper.showAd(this.activity, "cy1", "album_back");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                    MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                } else {
                                    if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("cy2")) {
                                        AdDisplayHelper.showAd(this.activity, "cy2", "album_back");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                    } else {
                                        if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("cy3")) {
                                            AdDisplayHelper.showAd(this.activity, "cy3", "album_back");
                                            MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                            MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                            MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                        } else {
                                            // No id was loaded: the miss is logged as "no", and
                                            // loads are then requested for all three ids in the
                                            // order they were checked.
                                            MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "no");
                                            MobclickAgent.onEvent(this.activity, "ad_show_para", "no");

                                            AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "cy1");
                                            AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "cy2");
                                            AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "cy3");

                                            // A missing key defaults to the current time, so the
                                            // first recorded miss reports an elapsed time near 0
                                            // seconds.
                                            long ad_request_save_time = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_album_back_time", System.currentTimeMillis());

                                            long request_time_diff = System.currentTimeMillis() - ad_request_save_time;

                                            // Elapsed time is reported as whole seconds with one
                                            // overflow bucket: integer division turns 12,500 ms
                                            // into "12" and 30,999 ms into "30", while 45,000 ms
                                            // gives 45, which is above 30 and becomes "31".
                                            // Reported values therefore run from "0" to "31".
                                            MobclickAgent.onEvent(this.activity, "ad_album_back_showfail_request_time",
                                                    request_time_diff / 1000 > 30 ? "31" : String.valueOf(request_time_diff / 1000));

                                            // The current time is stored only on a miss, so the
                                            // next miss measures the gap since this one. All four
                                            // ad blocks in this handler share this key.
                                            PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                                                    .putLong("ad_request_album_back_time", System.currentTimeMillis())
                                                    .apply();

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same sampling, flag checks and miss accounting as the block above, but with
                    // the chaye ids.
                    if (this.activity.adRandom.nextInt(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1"))) == 0) {
                        if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(this.activity, "main_click_album_back");
                            // Checks run chaye3, then chaye2, then chaye, and on a miss the loads
                            // are requested in that same order.
                            if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("chaye3")) {
                                AdDisplayHelper.showAd(this.activity, "chaye3", "album_back");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                            } else {
                                if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("chaye2")) {
                                    AdDisplayHelper.showAd(this.activity, "chaye2", "album_back");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                    MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                } else {
                                    if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("chaye")) {
                                        AdDisplayHelper.showAd(this.activity, "chaye", "album_back");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                    } else {
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "no");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "no");

                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye3");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye2");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye");

                                        long ad_request_save_time = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_album_back_time", System.currentTimeMillis());

                                        long request_time_diff = System.currentTimeMillis() - ad_request_save_time;

                                        MobclickAgent.onEvent(this.activity, "ad_album_back_showfail_request_time",
                                                request_time_diff / 1000 > 30 ? "31" : String.valueOf(request_time_diff / 1000));

                                        PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                                                .putLong("ad_request_album_back_time", System.currentTimeMillis())
                                                .apply();

                                    }
                                }
                            }
                        }
                    }
                }

                // Reached whatever the ad step did, including no attempt at all. This branch does
                // not finish the activity itself.
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                        .putBoolean("is_need_to_kill_process_when_enter_from_notification", true)
                        .apply();
                // Sent after the flag is written. apply updates the in-memory preferences before
                // returning, so any receiver in this process that reads the flag sees true.
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("start_main_activity"));
            }else {
                // The ad step here repeats the second branch's logic exactly, including the shared
                // "ad_request_album_back_time" key and the same id orders.
                if (!PackageChecks.isBlacklisted(this.activity.getPackageName())
                        && !PackageChecks.isExcluded(this.activity.getPackageName())
                        && !PackageChecks.isRestricted(this.activity.getPackageName())
                        && !PackageChecks.isFlagged(this.activity.getPackageName())
                        && !PackageChecks.isOverridden(this.activity.getPackageName())) {
                    if (PackageChecks.isEnabled(this.activity.getPackageName())) {
                        // This draw happens only on the cy path; the chaye path below makes its
                        // own independent draw.
                        if (this.activity.adRandom.nextInt(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1"))) == 0) {
                            if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)
                                    && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
                                MobclickAgent.onEvent(this.activity, "main_click_album_back");
                                if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("cy1")) {
                                    AdDisplayHelper.showAd(this.activity, "cy1", "album_back");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                    MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                } else {
                                    if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("cy2")) {
                                        AdDisplayHelper.showAd(this.activity, "cy2", "album_back");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                    } else {
                                        if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("cy3")) {
                                            AdDisplayHelper.showAd(this.activity, "cy3", "album_back");
                                            MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                            MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                            MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                        } else {
                                            MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "no");
                                            MobclickAgent.onEvent(this.activity, "ad_show_para", "no");

                                            AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "cy1");
                                            AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "cy2");
                                            AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "cy3");

                                            long ad_request_save_time = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_album_back_time", System.currentTimeMillis());

                                            long request_time_diff = System.currentTimeMillis() - ad_request_save_time;

                                            MobclickAgent.onEvent(this.activity, "ad_album_back_showfail_request_time",
                                                    request_time_diff / 1000 > 30 ? "31" : String.valueOf(request_time_diff / 1000));

                                            PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                                                    .putLong("ad_request_album_back_time", System.currentTimeMillis())
                                                    .apply();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The chaye list is used when any of the five PackageChecks predicates returns
                    // true.
                    if (this.activity.adRandom.nextInt(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1"))) == 0) {
                        if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(this.activity, "main_click_album_back");
                            if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("chaye3")) {
                                AdDisplayHelper.showAd(this.activity, "chaye3", "album_back");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                            } else {
                                if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("chaye2")) {
                                    AdDisplayHelper.showAd(this.activity, "chaye2", "album_back");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                    MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                } else {
                                    if (AdManager.getInstance(this.activity.getApplicationContext()).isLoaded("chaye")) {
                                        AdDisplayHelper.showAd(this.activity, "chaye", "album_back");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                    } else {
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "no");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "no");

                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye3");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye2");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye");

                                        long ad_request_save_time = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_album_back_time", System.currentTimeMillis());

                                        long request_time_diff = System.currentTimeMillis() - ad_request_save_time;

                                        MobclickAgent.onEvent(this.activity, "ad_album_back_showfail_request_time",
                                                request_time_diff / 1000 > 30 ? "31" : String.valueOf(request_time_diff / 1000));

                                        PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                                                .putLong("ad_request_album_back_time", System.currentTimeMillis())
                                                .apply();

                                    }
                                }
                            }
                        }
                    }
                }
                // The broadcast goes out before finish. finish only schedules teardown, so the
                // transition and preference writes below still run on this instance.
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("finish_production_activity"));
                this.activity.finish();
                // overridePendingTransition is called directly after finish, which Android
                // requires for it to apply to this exit: no enter animation and activity_out for
                // the exit.
                this.activity.overridePendingTransition(0, R.anim.activity_out);
                // Ten from_homepage_* flags are reset to false, each through its own editor and
                // apply. Since all of them write false, their order does not matter.
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_edit", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_cutout", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_beautify", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_adjustbody", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_instagram", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_instagram_reselect_photo", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_double_exposure_src", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_double_exposure_dst", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_artist", false).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_edit_pro", false).apply();
            }
            // Stamped at the end of all three branches, so a second click within 500 ms after the
            // ad, broadcast or finish is ignored.
            this.activity.lastShowTime = System.currentTimeMillis();
        }
    }
}
