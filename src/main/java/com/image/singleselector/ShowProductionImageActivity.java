/*
 * Shows a swipeable viewer over a list of saved photo and video paths, one item per page, and lets
 * the user favorite, share, delete, edit, inspect or rate the item on screen. onCreate loads the
 * paths and wires a horizontal RecyclerView to ImageAdapter and PageSnapHelper. The per-item
 * handlers take the index from snapHelper.position, check it against imagePaths and copy the path
 * into the shared currentPath field. Delete and edit go out through startActivityForResult and
 * come back in onActivityResult, which edits imagePaths and re-snaps the pager. Around this,
 * onCreate and the back key decide whether to show an interstitial ad from preference values and
 * AdManager readiness, and onCreate may raise a rate prompt from stored visit counts. A local
 * broadcast receiver lets other screens close this one, start video playback or push a newly saved
 * file to the front.
 */
package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.AppInfo;
import com.base.common.util.AdDisplayHelper;
import com.base.common.utils.NetworkUtils;
import com.base.common.util.MediaSaver;
import com.base.common.util.PackageChecks;
import com.base.common.util.RateDialogHelper;
import com.base.common.util.StoreLauncher;
import com.base.common.toast.ToastUtil;
import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.ui.CameraShowVideoActivity;
import com.image.singleselector.adapter.ImageAdapter;
import com.image.singleselector.entry.FavoriteItem;
import com.image.singleselector.entry.ImageEntryLoader;
import com.image.singleselector.util.AlbumNavigator;
import com.image.singleselector.util.DensityUtil;
import com.image.singleselector.view.PageSnapHelper;
import com.image.singleselector.view.PhotoLinearLayoutManager;
import com.image.singleselector.view.SpeedRecyclerView;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * The activity keeps one mutable list of paths, imagePaths, that three things share and must keep
 * in step: the adapter, the snap helper's position and the toolbar handlers. Much of its behaviour
 * is driven by default SharedPreferences keys that it both reads and writes, and by the
 * package-name checks in PackageChecks.
 */
public class ShowProductionImageActivity extends AppCompatActivity {

    /**
     * The launching intent, kept so onCreate can read the three extras that set where the viewer
     * was opened from, which item comes first and which album folder to return to.
     */
    private Intent intent;
    String albumFolderPath;
    /**
     * Static, so the value set by the most recently created instance is the one every instance
     * sees. onCreate fills it from the network country ISO in upper case, or from the default
     * locale's country when there is no ISO value. shareToApp reports it with each share.
     */
    public static String countryCode;
    /**
     * Taken from the "select_image_from_where" extra. A null value becomes
     * "select_image_from_main" in onCreate. Only "select_image_from_main" and
     * "select_image_from_gallery" pick an ad path; any other value skips both and leaves the list
     * unreversed.
     */
    private String selectFrom = null;
    private String appName;
    /**
     * Position-for-position the same list the adapter shows, so index i here is page i of the
     * pager and the value snapHelper.position refers to. onCreate replaces the initial empty list
     * with ImageEntryLoader's result, and later code changes it in place: delete removes one
     * entry, addNewImage inserts at index 0.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private ProgressDialog loadingDialog;
    ImageAdapter imageAdapter;
    PhotoLinearLayoutManager layoutManager;

    private RelativeLayout rootView;
    private ImageView backIcon;
    private TextView albumText;
    private ImageView detailIcon;
    private ImageView shareIcon;
    private ImageView deleteIcon;
    private View topDivider;
    private View bottomDivider;

    LinearLayout snackbarLayout;
    private LinearLayout instagramLayout;
    private LinearLayout twitterLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout facebookLayout;
    private LinearLayout linkedinLayout;
    private LinearLayout moreLayout;
    private LinearLayout downLayout;
    private LinearLayout primeLayout;
    private ImageView primeIcon;
    FrameLayout primeBanner;
    private ImageView primeBannerClose;
    private LinearLayout coinLayout;
    private TextView coinText;

    /**
     * Each flag turns true on the background scan in onCreate when any installed package name
     * contains the matching string. Nothing in this class sets them back to false.
     */
    boolean hasFacebook;
    boolean hasInstagram;
    boolean hasTwitter;
    boolean hasWhatsapp;
    boolean hasLinkedin;

    SpeedRecyclerView recyclerView;
    PageSnapHelper snapHelper = null;
    /**
     * Starting page, read from the "select_position" extra with a default of 0 and copied into
     * snapHelper.position before the helper is attached.
     */
    private int selectPosition = 0;
    /**
     * Turns true after a delete is confirmed and goes back to false in onPause, so at the back key
     * it only reflects deletions made since the last resume. When it is true, the gallery back
     * path broadcasts reload_image_from_sdcard.
     */
    boolean hasChanged = false;
    Random random = new Random();
    /**
     * Turns true when the user closes either prime banner. After that, the three paths that
     * dismiss the share bar no longer make the banner visible again while this instance lives.
     */
    boolean adDismissed = false;
    FrameLayout primeRemoveAdBanner;
    private ImageView primeRemoveAdClose;
    private AnimationDrawable vipAnimation;
    private ImageView vipIcon;

    private RelativeLayout backUpGallery;
    private LinearLayout backToMainLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;
    private LinearLayout editLayout;
    private LinearLayout detailLayout;
    private LinearLayout rateLayout;
    private ImageView rateImage;
    ImageView favoriteIcon;
    private ImageView backToMainIcon;
    RecoverableSecurityException pendingSecurityException;
    private ImageView editIcon;
    private FrameLayout editIconBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Everything in onCreate runs inside one try. Any exception during setup, including a
            // bad preference value parsed with Integer.valueOf, goes to the catch at the end,
            // which finishes the screen and shows an error toast.
            super.onCreate(savedInstanceState);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float w_screen = dm.widthPixels * 1.0f;
            // Height over width of the display, read later to place dialogs. A 1080 x 2340 screen
            // gives 2.17 and a 1080 x 1920 screen gives 1.78; 1.8 is the threshold between the two
            // dialog offsets.
            screenRatio = dm.heightPixels * 1.0f / w_screen;
            setContentView(R.layout.activity_show_production_image);
            // The scan of installed apps runs on a plain background thread so the UI thread does
            // not wait for it. Exceptions and OutOfMemoryError are swallowed there, which leaves
            // the has* flags false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The static list is cleared, reloaded and scanned while holding the lock
                        // on this class.
                        synchronized (ShowProductionImageActivity.class){
                        // The old list object is cleared before the field is replaced with the
                        // fresh result. Any other code that still holds a reference to the old
                        // list therefore sees it empty, not stale.
                        if(NetworkUtils.installedApps != null && NetworkUtils.installedApps.size()>0){
                            NetworkUtils.installedApps.clear();
                        }
                            NetworkUtils.installedApps = NetworkUtils.loadInstalledApps(getApplicationContext());
                            // Matching uses contains, not equals, so a package name that only
                            // includes one of these strings also sets the flag. A package can set
                            // several flags in one pass.
                            if(NetworkUtils.installedApps.size()>0){
                                for(AppInfo appInfo:NetworkUtils.installedApps){
                                    if(appInfo.packageName.contains("com.facebook.katana")){
                                        hasFacebook = true;
                                    }
                                    if(appInfo.packageName.contains("com.instagram.android")){
                                        hasInstagram = true;
                                    }
                                    if(appInfo.packageName.contains("com.twitter.android")){
                                        hasTwitter = true;
                                    }
                                    if(appInfo.packageName.contains("com.whatsapp")){
                                        hasWhatsapp = true;
                                    }
                                    if(appInfo.packageName.contains("com.linkedin.android")){
                                        hasLinkedin = true;
                                    }
                                }
                            }
                        }
                    }catch (Exception e){

                    }catch (OutOfMemoryError e){

                    }
                }
            }).start();
            rootView = findViewById(R.id.root_view);
            backIcon = findViewById(R.id.back_icon);
            albumText = findViewById(R.id.album_text);
            detailIcon = findViewById(R.id.detail_icon);
            topDivider = findViewById(R.id.top_divider);
            bottomDivider = findViewById(R.id.bottom_divider);
            deleteIcon = findViewById(R.id.delete_icon);
            shareIcon = findViewById(R.id.share_icon);

            // A cancelable progress dialog that is prepared here with its message. Touching
            // outside it does not close it; only back does.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading...");
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // dateFormat turns a file's lastModified time into the create-time line of the detail
            // dialog, for example 2024-03-05 14:07:09. It uses the default locale and time zone.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            durationFormat = new SimpleDateFormat("mm:ss");

            intent = getIntent();
            // The three extras read here decide the ad path, the first page and the album that the
            // gallery button returns to. Missing extras give null, 0 and null.
            selectFrom = intent.getStringExtra("select_image_from_where");
            selectPosition = intent.getIntExtra("select_position",0);
            albumFolderPath = intent.getStringExtra("select_image_folder_path");
            // The paths are loaded on the UI thread before the adapter exists. Their order is
            // reversed below only for the main entry point.
            imagePaths = ImageEntryLoader.loadImagePaths();
            recyclerView = findViewById(R.id.recyclerview);
            backUpGallery = findViewById(R.id.back_up_gallery);
            backToMainLayout = findViewById(R.id.back_to_main);
            backToMainIcon = findViewById(R.id.back_to_main_icon);
            favoriteLayout = findViewById(R.id.favorite);
            shareLayout = findViewById(R.id.share);
            deleteLayout = findViewById(R.id.delete);
            editLayout = findViewById(R.id.edit);
            detailLayout = findViewById(R.id.detail);
            rateLayout = findViewById(R.id.rate);
            rateImage = findViewById(R.id.rate_image);
            favoriteIcon = findViewById(R.id.favorite_icon);
            editIcon = findViewById(R.id.edit_icon);
            editIconBg = findViewById(R.id.edit_icon_bg);

            // With inJustDecodeBounds set, BitmapFactory.decodeFile only fills outWidth and
            // outHeight and allocates no pixels. The detail dialog reuses this one object and
            // reads those two fields as the item's size.
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            if(selectFrom == null){
                selectFrom = "select_image_from_main";
            }
            // Main entry path. When none of the five package checks match, only a package that
            // passes isFbAdPackage gets the cy ad path. When any of the five match, the chaye path
            // in the else branch runs instead.
            if(selectFrom.equals("select_image_from_main")){
                if (!PackageChecks.isPrimePackage(getPackageName()) && !PackageChecks.isCoinPackage(getPackageName()) && !PackageChecks.isGalleryAdPackage(getPackageName()) && !PackageChecks.isRemoveAdPackage(getPackageName()) && !PackageChecks.isAltAdPackage(getPackageName())) {
                    if (PackageChecks.isFbAdPackage(getPackageName())) {
                        // fb_show_interval_times is stored as a string and parsed here. The value
                        // "1" makes nextInt(1) always return 0, so the ad branch always runs. With
                        // "3", nextInt(3) returns 0 one time in three. A value of 0 or less makes
                        // nextInt throw, and text that is not a number makes valueOf throw; both
                        // go to the outer catch.
                        int fbShowIntervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
                        if(random.nextInt(fbShowIntervalTimes) == 0) {
                            // No interstitial once either is_remove_ad or is_prime_month is true
                            // in preferences.
                            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                                long fbLoadAdShowTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("fb_loading_ad_show_time", 0);
                                long nowTime = System.currentTimeMillis();
                                long prevTime = fbLoadAdShowTime;
                                // Whole seconds since fb_loading_ad_show_time. The default of 0
                                // puts the previous time at the epoch, so before that key is ever
                                // written the gap is huge and the check passes. A gap of 12
                                // seconds or more passes; 11 seconds does not.
                                long diff = (nowTime - prevTime) / 1000;
                                if (diff > 11) {
                                    // The units are tried in the order cy1, cy2, cy3 and the first
                                    // ready one wins. Each branch calls AdDisplayHelper.prepareAd
                                    // and then posts its own runnable class to the decor view with
                                    // a 300 ms delay, so the ad step runs after the layout has had
                                    // a chance to come up.
                                    if (AdManager.getInstance(getApplicationContext()).isReady("cy1")) {
                                        AdDisplayHelper.prepareAd(this);
                                        getWindow().getDecorView().postDelayed(new ShowProductionImageActivity$12(ShowProductionImageActivity.this),  300);
                                    }else if(AdManager.getInstance(getApplicationContext()).isReady("cy2")){
                                        AdDisplayHelper.prepareAd(ShowProductionImageActivity.this);
                                        getWindow().getDecorView().postDelayed(new ShowProductionImageActivity$23(ShowProductionImageActivity.this), 300);
                                    } else if(AdManager.getInstance(getApplicationContext()).isReady("cy3")){
                                        AdDisplayHelper.prepareAd(ShowProductionImageActivity.this);
                                        getWindow().getDecorView().postDelayed(new ShowProductionImageActivity$31(ShowProductionImageActivity.this), 300);
                                    }else{
                                        // When no unit is ready, the miss is logged as "no" under
                                        // both event names and a load is requested for all three
                                        // units, so a later visit may find one ready.
                                        MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_preview_show_para", "no");
                                        MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_show_para", "no");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy1");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy2");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy3");

                                        // Seconds since the previous failed-request mark, sent as
                                        // a string. Elapsed times over 30 seconds are grouped as
                                        // "31". Example: 12 s gives "12" and 45 s gives "31". The
                                        // key defaults to the current time, so the very first
                                        // failure reports "0".
                                        long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_preview_time", System.currentTimeMillis());
                                        MobclickAgent.onEvent(this, "ad_preview_showfail_request_time", (System.currentTimeMillis() - lastRequestTime)/1000 > 30 ? "31" : String.valueOf(((System.currentTimeMillis() - lastRequestTime)/1000)));
                                        // Stores the current time as the mark for the next failure
                                        // report.
                                        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_preview_time", System.currentTimeMillis()).apply();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // This path tries chaye3, then chaye2, then chaye, and shows the first ready
                    // unit at once. Unlike the cy path above, there is no 11-second gap check and
                    // no delay.
                    int fbShowIntervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
                    if(random.nextInt(fbShowIntervalTimes) == 0) {
                        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                            if (AdManager.getInstance(getApplicationContext()).isReady("chaye3")) {
                                AdDisplayHelper.showAd(this, "chaye3", "preview");
                                MobclickAgent.onEvent(this, "ad_preview_show");
                                MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                MobclickAgent.onEvent(this, "ad_show_para", "have");
                            }else if(AdManager.getInstance(getApplicationContext()).isReady("chaye2")){
                                AdDisplayHelper.showAd(this, "chaye2", "preview");
                                MobclickAgent.onEvent(this, "ad_preview_show");
                                MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                MobclickAgent.onEvent(this, "ad_show_para", "have");
                            }else if(AdManager.getInstance(getApplicationContext()).isReady("chaye")){
                                AdDisplayHelper.showAd(this, "chaye", "preview");
                                MobclickAgent.onEvent(this, "ad_preview_show");
                                MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                MobclickAgent.onEvent(this, "ad_show_para", "have");
                            } else{
                                MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_preview_show_para", "no");
                                MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_show_para", "no");
                                AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                                AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye2");
                                AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye");

                                long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_preview_time", System.currentTimeMillis());
                                MobclickAgent.onEvent(this, "ad_preview_showfail_request_time", (System.currentTimeMillis() - lastRequestTime)/1000 > 30 ? "31" : String.valueOf(((System.currentTimeMillis() - lastRequestTime)/1000)));
                                PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_preview_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                }
                // Saved as false for this entry point. onKeyDown reads it back later to choose
                // between the gallery and main back paths.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                // Only the main entry point shows the loaded list reversed. For example, [a, b, c]
                // becomes [c, b, a], so "select_position" refers to an index in the reversed
                // order.
                Collections.reverse(imagePaths);
            }else if(selectFrom.equals("select_image_from_gallery")){
                // From the gallery, ads are considered only when the "notification" preference is
                // true. Package gating and unit order then match the main path, except that cy
                // units are shown at once with no gap check or delay.
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                    if (!PackageChecks.isPrimePackage(getPackageName()) && !PackageChecks.isCoinPackage(getPackageName()) && !PackageChecks.isGalleryAdPackage(getPackageName()) && !PackageChecks.isRemoveAdPackage(getPackageName()) && !PackageChecks.isAltAdPackage(getPackageName())) {
                        if (PackageChecks.isFbAdPackage(getPackageName())) {
                            int fbShowIntervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
                            if(random.nextInt(fbShowIntervalTimes) == 0) {
                                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                                    if (AdManager.getInstance(getApplicationContext()).isReady("cy1")) {
                                        AdDisplayHelper.showAd(this, "cy1", "preview");
                                        MobclickAgent.onEvent(this, "ad_preview_show");
                                        MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                        MobclickAgent.onEvent(this, "ad_show_para", "have");
                                    }else if(AdManager.getInstance(getApplicationContext()).isReady("cy2")){
                                        AdDisplayHelper.showAd(this, "cy2", "preview");
                                        MobclickAgent.onEvent(this, "ad_preview_show");
                                        MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                        MobclickAgent.onEvent(this, "ad_show_para", "have");
                                    }else if(AdManager.getInstance(getApplicationContext()).isReady("cy3")){
                                        AdDisplayHelper.showAd(this, "cy3", "preview");
                                        MobclickAgent.onEvent(this, "ad_preview_show");
                                        MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                        MobclickAgent.onEvent(this, "ad_show_para", "have");
                                    } else{
                                        MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_preview_show_para", "no");
                                        MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_show_para", "no");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy1");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy2");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy3");

                                        long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_preview_time", System.currentTimeMillis());
                                        MobclickAgent.onEvent(this, "ad_preview_showfail_request_time", (System.currentTimeMillis() - lastRequestTime)/1000 > 30 ? "31" : String.valueOf(((System.currentTimeMillis() - lastRequestTime)/1000)));
                                        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_preview_time", System.currentTimeMillis()).apply();
                                    }
                                }
                            }
                        }
                    } else {
                        int fbShowIntervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
                        if(random.nextInt(fbShowIntervalTimes) == 0) {
                            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                                if (AdManager.getInstance(getApplicationContext()).isReady("chaye3")) {
                                    AdDisplayHelper.showAd(this, "chaye3", "preview");
                                    MobclickAgent.onEvent(this, "ad_preview_show");
                                    MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                }else if(AdManager.getInstance(getApplicationContext()).isReady("chaye2")){
                                    AdDisplayHelper.showAd(this, "chaye2", "preview");
                                    MobclickAgent.onEvent(this, "ad_preview_show");
                                    MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                }else if(AdManager.getInstance(getApplicationContext()).isReady("chaye")){
                                    AdDisplayHelper.showAd(this, "chaye", "preview");
                                    MobclickAgent.onEvent(this, "ad_preview_show");
                                    MobclickAgent.onEvent(this, "ad_preview_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                } else{
                                    MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_preview_show_para", "no");
                                    MobclickAgent.onEvent(ShowProductionImageActivity.this, "ad_show_para", "no");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye2");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye");

                                    long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_preview_time", System.currentTimeMillis());
                                    MobclickAgent.onEvent(this, "ad_preview_showfail_request_time", (System.currentTimeMillis() - lastRequestTime)/1000 > 30 ? "31" : String.valueOf(((System.currentTimeMillis() - lastRequestTime)/1000)));
                                    PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_preview_time", System.currentTimeMillis()).apply();
                                }
                            }
                        }
                    }
                }
                // Marks the gallery entry point so that the back key takes the gallery branch and
                // asks the album to reload.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", true).apply();
            }
            appName = com.blankj.utilcode.util.AppUtils.getAppName();
            layoutManager = new PhotoLinearLayoutManager(this);
            // Horizontal layout plus the snap helper below make the list page sideways one item at
            // a time.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if (recyclerView == null) {
                recyclerView = findViewById(R.id.recyclerview);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is given the same list object. Later code assigns imageAdapter.images
            // and calls notifyDataSetChanged after each change to imagePaths, so the two stay the
            // same list.
            imageAdapter = new ImageAdapter(this, imagePaths);
            recyclerView.setAdapter(imageAdapter);
            snapHelper = new PageSnapHelper();
            // The start index must be set on the helper before attachToRecyclerView, which is the
            // point where the helper takes over the list.
            snapHelper.position = selectPosition;
            snapHelper.attachToRecyclerView(recyclerView);
            if (selectPosition != 0) {
                // When opening on any page but the first, the pager starts fully transparent. The
                // delete and insert paths use the same pattern: they hide the pager, re-attach the
                // helper, then set alpha back to 1.
                recyclerView.setAlpha(0);
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The favorite and edit icons are refreshed only once scrolling has fully
                    // stopped, so they match the page the snap helper settled on. Dragging and
                    // settling are ignored.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE: //停止滑动监听
                            updateFavoriteIcon();
                            updateEditIcon();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING: //手指拖动监听
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING: //自动滚动监听
                            break;
                    }
                }
            });
            snackbarLayout = findViewById(R.id.my_snackbar);
            instagramLayout = findViewById(R.id.share_instagram);
            twitterLayout = findViewById(R.id.share_twitter);
            whatsappLayout = findViewById(R.id.share_whatsapp);
            facebookLayout = findViewById(R.id.share_facebook);
            linkedinLayout = findViewById(R.id.share_linkedin);
            moreLayout = findViewById(R.id.share_more);
            downLayout = findViewById(R.id.down_btn);

            // The share bar starts invisible and is slid down by its own height, so the share
            // button can later animate it from that height back to 0.
            snackbarLayout.setVisibility(View.INVISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
            objectAnimator.setDuration(20);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }

            });
            // The prime entry button exists only for packages that pass one of these three checks.
            // Within this block, packages that pass isPrimePackage get the remove-ad banner and
            // all others get the prime banner.
            if(PackageChecks.isProPackage(getPackageName())||PackageChecks.isFbAdPackage(getPackageName()) || PackageChecks.isPrimePackage(getPackageName())){
                primeLayout = findViewById(R.id.prime);
                primeIcon = findViewById(R.id.prime_icon);
                if(PackageChecks.isPrimePackage(getPackageName())){
                    // Both branches set the same icon, so the icon does not depend on the package
                    // check.
                    primeIcon.setImageResource(R.drawable.ic_pro_icon);
                }else{
                    primeIcon.setImageResource(R.drawable.ic_pro_icon);

                }
                primeLayout.setVisibility(View.VISIBLE);
                primeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the purchase screen with a slide-up entry animation. The same
                        // intent is built by the banner and coin handlers below.
                        Intent intent = new Intent(ShowProductionImageActivity.this,PrimeActivity.class);
                        // If PrimeActivity is already in the task, the activities above it are
                        // closed instead of a second copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_up_in,0);
                    }
                });
                if(PackageChecks.isPrimePackage(getPackageName())){
                    // For packages that pass isPrimePackage, the rate button is removed and the
                    // remove-ad banner with its VIP icon is used. onResume later starts the VIP
                    // animation on that icon.
                    rateLayout.setVisibility(View.GONE);
                    vipIcon = findViewById(R.id.vip_icon);
                    primeRemoveAdBanner = findViewById(R.id.prime_remove_ad_banner_layout);
                    primeRemoveAdClose = findViewById(R.id.prime_remove_ad_banner_close);
                    primeRemoveAdBanner.setVisibility(View.VISIBLE);
                    primeRemoveAdBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShowProductionImageActivity.this,PrimeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in,0);
                        }
                    });
                    primeRemoveAdClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            primeRemoveAdBanner.setVisibility(View.GONE);
                            // Closing the banner hides it, stores the time of closing in
                            // preferences, and sets adDismissed so that later share-bar dismissals
                            // do not show it again.
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putLong("ignore_prime_remove_ad_banner_time", System.currentTimeMillis()).apply();
                            adDismissed = true;
                        }
                    });
                }else {
                    primeBanner = findViewById(R.id.prime_banner_layout);
                    primeBannerClose = findViewById(R.id.prime_banner_close);
                    primeBanner.setVisibility(View.VISIBLE);
                    primeBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShowProductionImageActivity.this, PrimeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, 0);
                        }
                    });
                    primeBannerClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            primeBanner.setVisibility(View.GONE);
                            // The same close logic as the remove-ad banner, stored under the prime
                            // banner's own preference key.
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putLong("ignore_prime_banner_time", System.currentTimeMillis()).apply();
                            adDismissed = true;
                        }
                    });
                }
            }

            if (PackageChecks.isCoinPackage(getPackageName())) {
                coinLayout = findViewById(R.id.coin_layout);
                coinText = (TextView) findViewById(R.id.coin_text);
                // The coin layout is wired to open the purchase screen but starts hidden. onResume
                // fills coinText with the stored count.
                coinLayout.setVisibility(View.GONE);
                coinLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowProductionImageActivity.this, PrimeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_up_in, 0);
                    }
                });
            }
            backUpGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells listeners to reload from storage, then closes this screen and opens
                    // the album for albumFolderPath. This runs after finish(), so the new album
                    // screen takes this one's place.
                    LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                    finish();
                    AlbumNavigator.navigateToAlbum(ShowProductionImageActivity.this, albumFolderPath);
                }
            });
            backToMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish_activity is broadcast so other screens can close along with this one.
                    // This screen then leaves with the activity_out animation.
                    LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(new Intent("finish_activity"));
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            });

            favoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same guard is used by every per-item handler: snapHelper must exist and
                    // its position must be a valid index into imagePaths. Without it, get would
                    // throw on an empty or shrunken list.
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        boolean removed = false;
                        // The loop runs backwards so that removing index i does not shift the
                        // entries still to be checked. Every duplicate entry for the path is
                        // removed, not just the first.
                        for (int i = AlbumNavigator.favoriteList.size() - 1; i >= 0; i--) {
                            if (AlbumNavigator.favoriteList.get(i).path.equals(currentPath)) {
                                AlbumNavigator.favoriteList.remove(i);
                                removed = true;
                            }
                        }
                        if (!removed) {
                            // When the path was not a favorite, it is added with the file's
                            // lastModified time and the icon pulses. A file that no longer exists
                            // gets 0 as its time.
                            AlbumNavigator.favoriteList.add(new FavoriteItem(currentPath, new File(currentPath).lastModified(), 0));
                            animateFavorite();
                        }
                        updateFavoriteIcon();
                    }
                }
            });
            facebookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        shareToApp("com.facebook.katana");
                    }else{
                        ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    // After a share attempt, the bar is hidden at once and slid down in 1 ms. The
                    // banners are not brought back on this path.
                    snackbarLayout.setVisibility(View.INVISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                    objectAnimator.setDuration(1);
                    objectAnimator.start();
                }
            });

            instagramLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        shareToApp("com.instagram.android");
                    }else{
                        ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    snackbarLayout.setVisibility(View.INVISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                    objectAnimator.setDuration(1);
                    objectAnimator.start();
                }
            });

            twitterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        shareToApp("com.twitter.android");
                    }else{
                        ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    snackbarLayout.setVisibility(View.INVISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                    objectAnimator.setDuration(1);
                    objectAnimator.start();
                }
            });

            whatsappLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        shareToApp("com.whatsapp");
                    }else{
                        ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    snackbarLayout.setVisibility(View.INVISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                    objectAnimator.setDuration(1);
                    objectAnimator.start();
                }
            });


            linkedinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        shareToApp("com.linkedin.android");
                    }else{
                        ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    snackbarLayout.setVisibility(View.INVISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                    objectAnimator.setDuration(1);
                    objectAnimator.start();
                }
            });

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        // A null package name shares without naming a target app, so the system
                        // chooser lists every app that can receive the intent.
                        shareToApp(null);
                    }else{
                        ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    snackbarLayout.setVisibility(View.INVISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                    objectAnimator.setDuration(1);
                    objectAnimator.start();
                }
            });

            downLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bar slides down over 300 ms. Only when the animation ends does it become
                    // GONE and may a banner come back.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbarLayout.setVisibility(View.GONE);
                            // A banner comes back only when the user has not bought ad removal or
                            // a prime month, the package does not pass isRemoveAdPackage, and the
                            // user has not closed a banner. Which banner depends on
                            // isPrimePackage, and a banner that was never created stays null and
                            // is skipped.
                            if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false) && !PackageChecks.isRemoveAdPackage(getPackageName())) {
                                if(!PackageChecks.isPrimePackage(getPackageName())) {
                                    if (!adDismissed) {
                                        if (primeBanner != null) {
                                            primeBanner.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }else{
                                    if (!adDismissed) {
                                        if (primeRemoveAdBanner != null) {
                                            primeRemoveAdBanner.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }

                    });
                }
            });

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbarLayout.setVisibility(View.VISIBLE);
                    // Slides the bar up from its own height to 0 over 400 ms. Alpha is set to 1 in
                    // case an earlier state left it faded.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", (float) snackbarLayout.getHeight(), 0);
                    objectAnimator.setDuration(400);
                    objectAnimator.start();
                    snackbarLayout.setAlpha(1f);
                    // the banners are shown again once the share bar is dismissed
                    if (primeBanner != null) {
                        primeBanner.setVisibility(View.GONE);
                    }
                    if (primeRemoveAdBanner != null) {
                        primeRemoveAdBanner.setVisibility(View.GONE);
                    }
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        // selectedIndex and currentPath are remembered here, because the deletion
                        // itself runs later in onActivityResult and the pager may have moved by
                        // then.
                        selectedIndex = snapHelper.position;
                        // the actual delete happens in onActivityResult once the user confirms
                        Intent deleteIntent = new Intent(ShowProductionImageActivity.this, AskDeleteActivity.class);
                        // Any path containing ".mp4", anywhere in it, is treated as a video and
                        // gets the video URI from MediaSaver. Every other path gets the image URI.
                        if (currentPath.contains(".mp4")) {
                            deleteIntent.putExtra("media_uri", MediaSaver.getVideoUri(ShowProductionImageActivity.this, currentPath));
                        } else {
                            deleteIntent.putExtra("media_uri", MediaSaver.getImageUri(ShowProductionImageActivity.this, currentPath));
                        }
                        // Request code 1 is the one onActivityResult checks before deleting. Only
                        // a RESULT_OK reply deletes the file.
                        startActivityForResult(deleteIntent, 1);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                }
            });
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
                        currentPath = imagePaths.get(snapHelper.position);
                        // videos cannot be edited
                        if(currentPath.contains(".mp4")){
                            return;
                        }
                        // Request code 2 makes onActivityResult broadcast the finish actions when
                        // the editor comes back with any result code other than 17.
                        selectedIndex = snapHelper.position;
                        Intent intent = new Intent(ShowProductionImageActivity.this, com.brinelin.imageeditlibrary.editimage.EditImageActivity.class);
                        intent.putExtra("select_image_from_where", "select_image_from_gallery");
                        // The editor receives a file URI built straight from the path, not a
                        // content URI.
                        intent.putExtra("editing_image_uri", Uri.fromFile(new File(currentPath)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 2);
                    }
                }
            });
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (snapHelper != null && snapHelper.position >= 0 && snapHelper.position < imagePaths.size()) {
                        currentPath = imagePaths.get(snapHelper.position);
                        try {
                            // fileSize is read before the width and height are worked out.
                            // File.length returns 0 for a missing file, and the size line then
                            // shows "0K".
                            imageFile = new File(currentPath);
                            long fileSize = imageFile.length();
                            if(currentPath.contains(".mp4")){
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                String width;
                                String height;
                                try {
                                    mmr.setDataSource(currentPath);
                                    width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                } finally {
                                    mmr.release();
                                }
                                // Video size comes from the metadata strings. If either string is
                                // null, Integer.valueOf throws, the outer catch takes it, and no
                                // dialog is shown.
                                decodeOptions.outHeight = Integer.valueOf(height);
                                decodeOptions.outWidth = Integer.valueOf(width);
                            }else{
                                // For images, the bounds-only decode writes the size straight into
                                // the shared decodeOptions, which the path line then prints as
                                // width x height.
                                BitmapFactory.decodeFile(currentPath, decodeOptions);
                            }
                            View dialogView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_file_detail_style_one, null);
                            TextView cancelButton = dialogView.findViewById(R.id.cancel);
                            TextView filePathText = (TextView) dialogView.findViewById(R.id.file_path);
                            if(filePathText != null) {
                                filePathText.setText(getString(R.string.file_path_of_text) + ":");
                                filePathText.append(" "+currentPath+"(" + decodeOptions.outWidth + " x "+ decodeOptions.outHeight+").");
                            }
                            TextView createTimeText = (TextView) dialogView.findViewById(R.id.create_time);
                            if(createTimeText != null) {
                                // The create-time line actually shows the file's last-modified
                                // time, formatted with dateFormat.
                                createTimeText.setText(getString(R.string.create_time_of_text) + ": " + dateFormat.format(imageFile.lastModified()));
                            }
                            TextView fileSizeText = (TextView) dialogView.findViewById(R.id.file_size);
                            if(fileSizeText != null) {
                                // Whole megabytes by integer division. Example: 3,500,000 bytes
                                // gives 3, shown as "3M". 800,000 bytes gives 0, so the else
                                // branch shows 800,000 / 1024 = 781 as "781K". The long division
                                // has already dropped the fraction before Math.floor runs.
                                int size = (int) (fileSize / (1024 * 1024));
                                if(size > 0) {
                                    fileSizeText.setText(getString(R.string.size_of_folder) + ": " + size + "M");
                                }else{
                                    fileSizeText.setText(getString(R.string.size_of_folder) + ": " + (int) Math.floor(fileSize / 1024) + "K");
                                }
                            }
                            final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                            dialog.setContentView(dialogView);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // Looks up the platform's title divider by name. When the dialog has
                            // one, it is made transparent so no line shows above the custom
                            // layout.
                            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                            View divider = dialog.findViewById(dividerId);
                            if (divider != null) {
                                divider.setBackgroundColor(0);
                            }
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            try{
                                // The window attributes are changed after show. Width is a fixed
                                // 330 dp, height wraps the content, and the dialog is centered
                                // vertically, then moved up by y.
                                dialog.show();
                                //设置Dialog的宽高
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 330));
                                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                // Taller screens get a smaller upward shift. A screen ratio of
                                // 2.17 lifts the dialog by 20 dp, while 1.78 lifts it by 45 dp.
                                if(screenRatio>1.8){
                                    layoutParams.y = -Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 20));
                                }else{
                                    layoutParams.y = -Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 45));
                                }
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                            }catch(Exception e){

                            }
                        } catch (Exception e) {
                        }

                    }else{
                        ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            rateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false marks a manual tap. It is passed on to showRateDialog, which then logs
                    // the manual rate event and does not set had_goto_google_play_rate.
                    rateApp(false);
                }
            });
            // The fuller handlers of these buttons take over from the ones above.
            facebookLayout.setOnClickListener(new FacebookClickListener(this));
            instagramLayout.setOnClickListener(new InstagramClickListener(this));
            twitterLayout.setOnClickListener(new ShowProductionImageActivity$10(this));
            whatsappLayout.setOnClickListener(new ShowProductionImageActivity$11(this));
            linkedinLayout.setOnClickListener(new ShowProductionImageActivity$13(this));
            moreLayout.setOnClickListener(new ShowProductionImageActivity$14(this));
            shareLayout.setOnClickListener(new ShowProductionImageActivity$16(this));
            favoriteLayout.setOnClickListener(new FavoriteClickListener(this));
            backUpGallery.setOnClickListener(new AlbumClickListener(this));
            backToMainLayout.setOnClickListener(new PreviewBackClickListener(this));
            editLayout.setOnClickListener(new ShowProductionImageActivity$18(this));
            detailLayout.setOnClickListener(new ShowProductionImageActivity$19(this));

            // Removing the window background leaves only the root view's own color, which is set
            // by the theme block at the end of onCreate, to paint the screen.
            getWindow().setBackgroundDrawable(null);
            // These are the actions actionReceiver handles. They are registered with
            // LocalBroadcastManager, so only broadcasts sent inside this app reach it, and
            // onDestroy unregisters it.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("finish_production_activity");
            intentFilter.addAction("image_double_tab_enable");
            intentFilter.addAction("image_double_tab_disable");
            intentFilter.addAction("play_video");
            intentFilter.addAction("receiver_finish");
            intentFilter.addAction("dismiss_share_anima");
            intentFilter.addAction("refresh_video_shoot_image");
            intentFilter.addAction("refresh_gallery_image");
            LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);

            // The automatic rate prompt is considered only for packages that pass one of these
            // checks. The checks below run on every visit to this screen.
            if (PackageChecks.isRemoveAdPackage(getPackageName()) || PackageChecks.isCoinPackage(getPackageName()) || PackageChecks.isGalleryAdPackage(getPackageName()) || PackageChecks.isProPackage(getPackageName()) || PackageChecks.isPrimePackage(getPackageName()) || PackageChecks.isAltAdPackage(getPackageName())||PackageChecks.isFbAdPackage(getPackageName()) || PackageChecks.isIntervalPackage(getPackageName()) || PackageChecks.isRatePackage(getPackageName()) || PackageChecks.isFeaturePackage(getPackageName())) {
                calendar = Calendar.getInstance();
                int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
                int nowYear = calendar.get(Calendar.YEAR);
                // Both values default to today's date. On first use the day gap is 0 and the year
                // check fails, so no reset happens.
                int prevDay = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_day", nowDay);
                int prevYear = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_year", nowYear);
                // The flags are read once here. The resets further down change preferences but not
                // these local copies, so later checks in this same call still see the old values.
                boolean hadShowRateDialog = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_show_rate_dialog", false);
                boolean hadGotoGooglePlayRate = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("had_goto_google_play_rate", false);
                // In a new calendar year, the count, both flags and the stored date are reset, and
                // the stored date moves to today.
                if (nowYear > prevYear) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_goto_google_play_rate", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                }
                // Once a rate tap from an automatic prompt has set had_goto_google_play_rate, no
                // automatic prompt appears again until a new year clears it.
                if (!hadGotoGooglePlayRate) {
                    enterCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("enter_production_activity_count", 0);
                    // Day-of-year difference from the stored date. Stored day 100 and today 103
                    // give 3, which is at least 2. Across a year end, for example 364 to 2, the
                    // difference is negative, so the else branch is taken.
                    int diff = nowDay - prevDay;
                    if (diff >= 2) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
                        // After a gap of two days or more, the prompt comes only when the count
                        // read above is exactly 20. The reset broadcast has already been sent, but
                        // enterCount still holds the old value.
                        if (enterCount == 20) {
                            rateApp(true);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        }
                    } else {
                        // Within two days, the prompt comes at exactly 5 visits if no prompt has
                        // been shown yet, or at exactly 20. Each prompt resets the count and
                        // stores today as the new date.
                        if (enterCount == 5 && !hadShowRateDialog) {
                            rateApp(true);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        } else if (enterCount == 20) {
                            rateApp(true);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        }
                    }
                }
            }
            String local = Locale.getDefault().getCountry();
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The network country ISO is upper-cased to match Locale.getCountry. A missing
            // TelephonyManager, or a null or empty ISO value, falls back to the locale's country.
            String sim = manager == null || manager.getNetworkCountryIso() == null ? null : manager.getNetworkCountryIso().toUpperCase();
            if(sim != null && sim.length()>0){
                countryCode = sim;
            }else{
                countryCode = local;
            }

            // Light theme is the default. The dark branch swaps every toolbar icon, the divider
            // colors and the root and share-bar backgrounds.
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme",true)) {
                rootView.setBackgroundColor(0xFFFFFFFF);
                topDivider.setBackgroundColor(0xFFC6C6C6);
                bottomDivider.setBackgroundColor(0xFFC6C6C6);
                snackbarLayout.setBackgroundColor(0xFFFFFFFF);
                backIcon.setImageResource(R.drawable.ic_gallery_back_arrow);
                albumText.setTextColor(0xFF595655);
                // In the light theme the top-right icon is a home icon when the screen was entered
                // from the home page, and a close icon otherwise. The dark theme always uses its
                // home icon.
                if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)){
                    backToMainIcon.setImageResource(R.drawable.ic_home);
                }else{
                    backToMainIcon.setImageResource(R.drawable.ic_close);
                }
                detailIcon.setImageResource(R.drawable.detail_icon);
                deleteIcon.setImageResource(R.drawable.delete_icon);
                shareIcon.setImageResource(R.drawable.share_icon);
                rateImage.setImageResource(R.drawable.rate_icon);
                favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
            }else{
                rootView.setBackgroundColor(0xFF000000);
                topDivider.setBackgroundColor(0xFF8E8E8E);
                bottomDivider.setBackgroundColor(0xFF8E8E8E);
                snackbarLayout.setBackgroundColor(0xFF000000);
                backIcon.setImageResource(R.drawable.dark_back_icon);
                albumText.setTextColor(0xFF8E8E8E);
                backToMainIcon.setImageResource(R.drawable.dark_home_icon);
                detailIcon.setImageResource(R.drawable.dark_detail_icon);
                deleteIcon.setImageResource(R.drawable.dark_delete_icon);
                shareIcon.setImageResource(R.drawable.dark_share_icon);
                rateImage.setImageResource(R.drawable.dark_rate_icon);
                favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
            }
        }catch(Exception e){
            // finish runs before the toast, so a failed setup closes the screen and still tells
            // the user.
            finish();
            ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Pulses the favorite icon from normal size to 1.5 times and back over 500 ms, with the X and
     * Y scales playing together. It is called only when a path is newly added to favorites.
     */
    public final void animateFavorite() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(favoriteIcon, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(favoriteIcon, "scaleY", 1f, 1.5f, 1f);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.start();

    }

    /**
     * Kept in a field so onDestroy can cancel the spin if it is still running.
     */
    private ObjectAnimator rateAnimator;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowProductionImageActivity"); //统计页面
        MobclickAgent.onResume(this);
        // The spin is skipped on devices whose manufacturer is huawei running Android N or later.
        // Everywhere else it runs once per resume.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // One full turn around the Y axis in 60-degree steps over 2 s. A repeat count of 0
            // means it plays once.
            rateAnimator = ObjectAnimator.ofFloat(rateImage, "rotationY", 0f, 60f, 120f, 180f, 240f, 300f, 360f);
            rateAnimator.setDuration(2000);
            rateAnimator.setRepeatCount(0);
            rateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rateAnimator.start();
        }
        // Icons are refreshed on resume because returning from the editor, the delete prompt or
        // another screen may have changed the current page or the favorites list.
        updateFavoriteIcon();
        updateEditIcon();
        // After a purchase, the banners and prime button are hidden on the next resume, even
        // though onCreate made them visible.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (!PackageChecks.isPrimePackage(getPackageName())) {
                if (primeBanner != null) {
                    primeBanner.setVisibility(View.GONE);
                }
                if (primeLayout != null) {
                    primeLayout.setVisibility(View.GONE);
                }
            } else {
                if (primeRemoveAdBanner != null) {
                    primeRemoveAdBanner.setVisibility(View.GONE);
                }
                if (primeLayout != null) {
                    primeLayout.setVisibility(View.GONE);
                }
            }
        }
        if (PackageChecks.isCoinPackage(getPackageName())) {
            // The stored coin count is shown on each resume, so a change made on another screen
            // appears on return. It is 20 when nothing has been stored yet.
            int coin = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            if(coinText != null) {
                coinText.setText(String.valueOf(coin));
            }
        }
        if(PackageChecks.isPrimePackage(getPackageName())){
            // The VIP frame animation starts 500 ms after resume. Any failure, including running
            // out of memory while loading the frames, is swallowed.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (vipIcon != null) {
                            vipIcon.setImageResource(R.drawable.s10_anim_vip_btn);
                            vipAnimation = (AnimationDrawable) vipIcon.getDrawable();
                            vipAnimation.start();
                        }
                    }catch (Exception e){

                    }catch (OutOfMemoryError e){

                    }
                }
            }, 500);
        }
    }

    /**
     * As a side effect, sets currentPath to the path on screen. The icon shows as selected when
     * any favorite entry has that exact path, and otherwise shows the theme's default icon.
     * Nothing changes when the position is out of range.
     */
    public final void updateFavoriteIcon(){
        if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
            currentPath = imagePaths.get(snapHelper.position);
            // Both the non-empty list with no match and the empty list end in the same theme-based
            // default icon. The size check only skips the loop.
            if(AlbumNavigator.favoriteList.size() > 0){
                int count = AlbumNavigator.favoriteList.size();
                for(int i=0;i<count;i++){
                    if(AlbumNavigator.favoriteList.get(i).path.equals(currentPath)){
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                        return;
                    }
                }
                if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)){
                    favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                }else{
                    favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                }
            }else{
                if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)){
                    favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                }else{
                    favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                }
            }
        }
    }

    /**
     * Also sets currentPath. A path containing ".mp4" gets the disabled look: the prime style with
     * a disabled background for packages that pass isPrimePackage, and the plain unedit icon
     * otherwise. Any other path gets the enabled icon.
     */
    public final void updateEditIcon(){
        if(snapHelper != null && snapHelper.position>=0 && snapHelper.position<imagePaths.size()){
            currentPath = imagePaths.get(snapHelper.position);
            if(currentPath.contains(".mp4")){
                if(PackageChecks.isProPackage(getPackageName())){
                    editIcon.setImageResource(R.drawable.unedit_icon);
                    editIconBg.setBackgroundResource(0);
                }else if(PackageChecks.isPrimePackage(getPackageName())){
                    editIcon.setImageResource(R.drawable.s10_edit_icon);
                    editIconBg.setBackgroundResource(R.drawable.s10_edit_icon_unenable_bg);
                }else{
                    editIcon.setImageResource(R.drawable.unedit_icon);
                    editIconBg.setBackgroundResource(0);
                }
            }else{
                if(PackageChecks.isPrimePackage(getPackageName())) {
                    editIcon.setImageResource(R.drawable.s10_edit_icon);
                    editIconBg.setBackgroundResource(R.drawable.s10_edit_icon_enable_bg);
                }else{
                    editIcon.setImageResource(R.drawable.edit_icon);
                    editIconBg.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowProductionImageActivity"); //统计页面
        MobclickAgent.onPause(this);
        // Both flags the back key reads are cleared whenever the screen pauses.
        hasChanged = false;
        isPageVisible = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Favorites are written out on every stop, so toggles made on this screen are kept even if
        // the process is later killed.
        AlbumNavigator.saveFavorites(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, so broadcasts sent after this point
        // do not reach a destroyed screen.
        if(actionReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
        if(rateAnimator != null){
            rateAnimator.cancel();
            rateAnimator = null;
        }
        if(PackageChecks.isPrimePackage(getPackageName())){
            try {
                // Stops the VIP frame animation. If it was never started, it falls back to the
                // icon's current drawable, and errors such as a drawable of another type are
                // swallowed.
                if (vipAnimation != null) {
                    vipAnimation.stop();
                } else {
                    if (vipIcon != null) {
                        ((AnimationDrawable) vipIcon.getDrawable()).stop();
                    }
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Read by the back key together with hasChanged. In this class it is only assigned, to false,
     * in onPause.
     */
    boolean isPageVisible;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the share bar is visible, back only slides the bar away over 400 ms and
            // restores a banner under the same conditions as the down button. The screen stays
            // open.
            if(snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                objectAnimator.setDuration(400);
                objectAnimator.start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbarLayout.setVisibility(View.GONE);
                        if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false) && !PackageChecks.isRemoveAdPackage(getPackageName())) {
                            if(!PackageChecks.isPrimePackage(getPackageName())) {
                                if (!adDismissed) {
                                    if (primeBanner != null) {
                                        primeBanner.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                if (!adDismissed) {
                                    if (primeRemoveAdBanner != null) {
                                        primeRemoveAdBanner.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                });
            }else{
                // This flag was saved by onCreate for the current entry point. true means the
                // gallery back path, which always finishes and may ask the album to reload.
                if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_image_from_gallery", false)) {
                    // On the gallery back path, ads are considered only for a package that passes
                    // isFbAdPackage, and the five-package gate used by onCreate is not applied.
                    if(PackageChecks.isFbAdPackage(getPackageName())){
                        int fbShowIntervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1"));
                        if (random.nextInt(fbShowIntervalTimes) == 0) {
                            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                                if (AdManager.getInstance(getApplicationContext()).isReady("cy1")) {
                                    AdDisplayHelper.showAd(this, "cy1", "preview_back");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                } else if(AdManager.getInstance(getApplicationContext()).isReady("cy2")){
                                    AdDisplayHelper.showAd(this, "cy2", "preview_back");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                }else if(AdManager.getInstance(getApplicationContext()).isReady("cy3")){
                                    // When cy3 is the unit that wins, it is shown with "preview"
                                    // as its placement, while cy1 and cy2 use "preview_back". The
                                    // events logged are the back events in all three cases.
                                    AdDisplayHelper.showAd(this, "cy3", "preview");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                } else{
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "no");
                                    MobclickAgent.onEvent(this, "ad_show_para", "no");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "cy1");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "cy2");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "cy3");

                                    long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_preview_back_time", System.currentTimeMillis());
                                    MobclickAgent.onEvent(this, "ad_preview_back_showfail_request_time", (System.currentTimeMillis() - lastRequestTime)/1000 > 30 ? "31" : String.valueOf(((System.currentTimeMillis() - lastRequestTime)/1000)));
                                    PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_preview_back_time", System.currentTimeMillis()).apply();
                                }
                            }
                        }
                    }
                    // Records that a reload was requested when this screen closed on the gallery
                    // path.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                    // Other screens are asked to reload at once only when a delete happened since
                    // the last resume or when isPageVisible is set.
                    if(hasChanged || isPageVisible){
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reload_image_from_sdcard"));
                    }
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                } else {
                    // Main back path. It uses the same package gating and unit order as onCreate's
                    // main path, but shows the ad at once rather than after a 300 ms delay, and
                    // with no 11-second gap check.
                    if (!PackageChecks.isPrimePackage(getPackageName()) && !PackageChecks.isCoinPackage(getPackageName()) && !PackageChecks.isGalleryAdPackage(getPackageName()) && !PackageChecks.isRemoveAdPackage(getPackageName()) && !PackageChecks.isAltAdPackage(getPackageName())) {
                        if (PackageChecks.isFbAdPackage(getPackageName())) {
                            int fbShowIntervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
                            if(random.nextInt(fbShowIntervalTimes) == 0) {
                                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                                    if (AdManager.getInstance(getApplicationContext()).isReady("cy1")) {
                                        AdDisplayHelper.showAd(this, "cy1", "preview_back");
                                        MobclickAgent.onEvent(this, "ad_preview_back_show");
                                        MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                        MobclickAgent.onEvent(this, "ad_show_para", "have");
                                    } else if(AdManager.getInstance(getApplicationContext()).isReady("cy2")){
                                        AdDisplayHelper.showAd(this, "cy2", "preview_back");
                                        MobclickAgent.onEvent(this, "ad_preview_back_show");
                                        MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                        MobclickAgent.onEvent(this, "ad_show_para", "have");
                                    }else if(AdManager.getInstance(getApplicationContext()).isReady("cy3")){
                                        AdDisplayHelper.showAd(this, "cy3", "preview");
                                        MobclickAgent.onEvent(this, "ad_preview_back_show");
                                        MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                        MobclickAgent.onEvent(this, "ad_show_para", "have");
                                    }else{
                                        MobclickAgent.onEvent(this, "ad_preview_back_show_para", "no");
                                        MobclickAgent.onEvent(this, "ad_show_para", "no");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy1");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy2");
                                        AdManager.getInstance(getApplicationContext()).loadAd(this, "cy3");

                                        long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_preview_back_time", System.currentTimeMillis());
                                        MobclickAgent.onEvent(this, "ad_preview_back_showfail_request_time", (System.currentTimeMillis() - lastRequestTime)/1000 > 30 ? "31" : String.valueOf(((System.currentTimeMillis() - lastRequestTime)/1000)));
                                        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_preview_back_time", System.currentTimeMillis()).apply();
                                    }
                                }
                            }
                        }
                    } else {
                        int fbShowIntervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
                        if(random.nextInt(fbShowIntervalTimes) == 0) {
                            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                                if (AdManager.getInstance(getApplicationContext()).isReady("chaye3")) {
                                    AdDisplayHelper.showAd(this, "chaye3", "preview_back");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                } else if(AdManager.getInstance(getApplicationContext()).isReady("chaye2")){
                                    AdDisplayHelper.showAd(this, "chaye2", "preview_back");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                }else if(AdManager.getInstance(getApplicationContext()).isReady("chaye")){
                                    AdDisplayHelper.showAd(this, "chaye", "preview");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show");
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "have");
                                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                                }else{
                                    MobclickAgent.onEvent(this, "ad_preview_back_show_para", "no");
                                    MobclickAgent.onEvent(this, "ad_show_para", "no");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye2");
                                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye");

                                    long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("ad_request_preview_back_time", System.currentTimeMillis());
                                    MobclickAgent.onEvent(this, "ad_preview_back_showfail_request_time", (System.currentTimeMillis() - lastRequestTime)/1000 > 30 ? "31" : String.valueOf(((System.currentTimeMillis() - lastRequestTime)/1000)));
                                    PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ad_request_preview_back_time", System.currentTimeMillis()).apply();
                                }
                            }
                        }
                    }
                    // On the main path the reload flag is cleared instead of set, and nothing is
                    // broadcast.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // screen a second time after the explicit finish calls.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks the rate action by exact package name. Some packages open the store listing, two use
     * in-app review on Lollipop and later, some use this screen's own dialog, and any package not
     * listed only logs a click event. isAutoRate matters only on the dialog paths.
     */
    void rateApp(boolean isAutoRate){
        if (this.getPackageName().equals("com.camera.s9.camera")||this.getPackageName().equals("com.s.camera.v2")) {
            RateDialogHelper.openStore((Context) this);
        } else if(this.getPackageName().equals("com.camera.mix.camera")) {
            RateDialogHelper.openStore((Context) this);
        } else if(this.getPackageName().equals("com.camera.one.s10.camera")) {
            RateDialogHelper.openStore((Context) this);
        }else if(this.getPackageName().equals("com.camera.one.hw.camera")){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // In-app review on API 21 and later. On older versions this package opens the
                // store listing instead.
                RateDialogHelper.showInAppReview(this);
            }else {
                RateDialogHelper.openStore((Context) this);
            }
        } else if(this.getPackageName().equals("cool.mi.camera")){
            RateDialogHelper.openStore((Context) this);
        } else if(this.getPackageName().equals("com.wonderland.icamera.ios14.camera.iphone")){
            showRateDialog( isAutoRate);
        }else if(this.getPackageName().equals("cool.s20.camera")){
            showRateDialog( isAutoRate);
        }else if(this.getPackageName().equals("camera.one.s20.camera")) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RateDialogHelper.showInAppReview(this);
            }else {
                showRateDialog( isAutoRate);
            }
        } else if(this.getPackageName().equals("com.photo.editor.cool")) {
            RateDialogHelper.openStore((Context) this);
        } else{
            MobclickAgent.onEvent(ShowProductionImageActivity.this, "gallery_click_like");
        }
    }

    /**
     * Shows the rate dialog. Close and later only dismiss it, while rate opens the store rating
     * page for this package. isRate true marks an automatic prompt: tapping rate then sets
     * had_goto_google_play_rate, which stops onCreate from prompting again until a new year.
     */
    final void showRateDialog(final boolean isRate){
        View dialogView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_rate_style_one, null);
        ImageView closeButton = dialogView.findViewById(R.id.close);
        TextView contentText = dialogView.findViewById(R.id.content);
        Button rateButton = dialogView.findViewById(R.id.rate);
        TextView laterText = dialogView.findViewById(R.id.later);
        // The typeface is loaded from assets every time the dialog is built.
        contentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openRating(ShowProductionImageActivity.this, getPackageName());
                if(isRate){
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_goto_google_play_rate", true).apply();
                    MobclickAgent.onEvent(ShowProductionImageActivity.this, "gallery_click_auto_rate");
                }else{
                    MobclickAgent.onEvent(ShowProductionImageActivity.this, "gallery_click_rate");
                }
                dialog.dismiss();
            }
        });
        try{
            // Sized and placed exactly like the detail dialog: 330 dp wide, vertically centered
            // and lifted by 20 or 45 dp depending on screenRatio. A failure to show is swallowed.
            dialog.show();
            //设置Dialog的宽高
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 330));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            if(screenRatio>1.8){
                layoutParams.y = -Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 20));
            }else{
                layoutParams.y = -Math.round(DensityUtil.dpToPx(ShowProductionImageActivity.this, 45));
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(layoutParams);
        }catch(Exception e){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply from the editor except result code 17 closes this screen through its own
        // receiver, which handles finish_production_activity, and also broadcasts finish_activity
        // to other screens.
        if(2 == requestCode && (!(resultCode == 17))){
            Intent i = new Intent("finish_production_activity");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            Intent intent = new Intent("finish_activity");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            try {
                // Uses the currentPath the screen holds when the result arrives. The file is
                // removed through the content resolver with the image or video URI that MediaSaver
                // returns, chosen by the same ".mp4" test as the delete button.
                if(currentPath.contains(".mp4")){
                    getApplicationContext().getContentResolver().delete(MediaSaver.getVideoUri(this,currentPath), null, null);
                }else{
                    getApplicationContext().getContentResolver().delete(MediaSaver.getImageUri(this,currentPath), null, null);
                }
                // With more than one item, the entry at selectedIndex is removed. With one item or
                // none, the list is left alone and the screen closes to the album instead.
                if (imagePaths != null && imagePaths.size() > 1) {
                    // Deleting the last page: the list is rebuilt and hidden, then re-snapped 100
                    // ms later one page back. Example: 5 items with index 4 deleted leaves 4 items
                    // and snaps to index 3. Alpha stays 0 only if more than one item remains.
                    if (selectedIndex == (imagePaths.size() - 1)) {
                        imagePaths.remove(selectedIndex);
                        imageAdapter.images = imagePaths;
                        imageAdapter.notifyDataSetChanged();
                        recyclerView.setAdapter(imageAdapter);
                        if(imagePaths.size() > 1){
                            recyclerView.setAlpha(0);
                        }
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snapHelper.position = selectedIndex - 1;
                                snapHelper.attachToRecyclerView(recyclerView);
                                recyclerView.setAlpha(1);
                            }
                        }, 100);
                    } else {
                        // Deleting from the middle: the next item moves into selectedIndex, so the
                        // pager stays on the same index and shows the item that followed. Example:
                        // deleting index 1 of [a, b, c] shows c at index 1.
                        imagePaths.remove(selectedIndex);
                        imageAdapter.images = imagePaths;
                        imageAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The deleted file was the only item. finish_activity is broadcast, this
                    // screen closes, and the album for albumFolderPath opens.
                    Intent i = new Intent("finish_activity");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                    finish();
                    AlbumNavigator.navigateToAlbum(this, albumFolderPath);
                }
                hasChanged = true;
                // Only the first favorite entry with the deleted path is removed. The favorite
                // button's handler removes every match.
                if (AlbumNavigator.favoriteList.size() > 0) {
                    int count = AlbumNavigator.favoriteList.size();
                    for (int i = 0; i < count; i++) {
                        if (AlbumNavigator.favoriteList.get(i).path.equals(currentPath)) {
                            AlbumNavigator.favoriteList.remove(i);
                            break;
                        }
                    }
                }
                // Refreshes the icons, which also sets currentPath to whatever page is now on
                // screen.
                updateFavoriteIcon();
                updateEditIcon();
            }catch (Exception e){

            }
        }
    }

    /**
     * Handles the local broadcasts listed in the filter built in onCreate. The two finish actions
     * close the screen, and receiver_finish also broadcasts finish_activity. The double-tap
     * actions set doubleTapEnabled on the pager. play_video opens CameraShowVideoActivity only when the
     * current path contains ".mp4". dismiss_share_anima slides the share bar away like the down
     * button. The two refresh actions insert a newly saved file at the front.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // finish_production_activity is also the action that this screen's own
                // onActivityResult sends after the editor returns.
                if(action.equals("finish_production_activity")){
                    finish();
                    return;
                }else if(action.equals("image_double_tab_enable")){
                    // The flag is set on the custom RecyclerView; this receiver only switches it
                    // on and off.
                    recyclerView.doubleTapEnabled=true;
                    return;
                }else if(action.equals("image_double_tab_disable")){
                    recyclerView.doubleTapEnabled=false;
                    return;
                }else if(action.equals("play_video")){
                    try{
                        int position = snapHelper.position;
                        // Uses the snap helper's position, not selectPosition. An out-of-range
                        // position, or a path without ".mp4", does nothing.
                        if(position>=0 && position < imagePaths.size()){
                            currentPath = imagePaths.get(position);
                            if(currentPath.contains(".mp4")){
                                Intent videoPlayIntent = new Intent(ShowProductionImageActivity.this, CameraShowVideoActivity.class);
                                videoPlayIntent.putExtra("saved_media_file", currentPath);
                                videoPlayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(videoPlayIntent);
                                overridePendingTransition(R.anim.activity_in,0);
                            }
                        }
                    }catch (Exception e){

                    }
                    return;
                }else if(action.equals("receiver_finish")){
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                    Intent i = new Intent("finish_activity");
                    LocalBroadcastManager.getInstance(ShowProductionImageActivity.this).sendBroadcast(i);
                    return;
                }else if(action.equals("dismiss_share_anima")){
                    // Does the same as the down button: a 300 ms slide, then GONE and a possible
                    // banner, but only when the bar is visible at the moment the broadcast
                    // arrives.
                    if(snackbarLayout != null && snackbarLayout.getVisibility() == View.VISIBLE) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(snackbarLayout, "translationY", 0, (float) snackbarLayout.getHeight());
                        objectAnimator.setDuration(300);
                        objectAnimator.start();
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbarLayout.setVisibility(View.GONE);
                                if (!PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_prime_month", false) && !PackageChecks.isRemoveAdPackage(getPackageName())) {
                                    if(!PackageChecks.isPrimePackage(getPackageName())) {
                                        if (!adDismissed) {
                                            if (primeBanner != null) {
                                                primeBanner.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }else{
                                        if (!adDismissed) {
                                            if (primeRemoveAdBanner != null) {
                                                primeRemoveAdBanner.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }

                        });
                    }
                }else if(action.equals("refresh_video_shoot_image")){
                    // Each refresh action sends its path in its own extra key. A missing extra
                    // gives null, and addNewImage returns at once on null without broadcasting.
                    String videoShootPath = intent.getStringExtra("video_shoot_image_path");
                    addNewImage(videoShootPath);
                }else if(action.equals("refresh_gallery_image")){
                    String newSavePath = intent.getStringExtra("save_image_path");
                    addNewImage(newSavePath);
                }
            }
        }
    };

    /**
     * Height-to-width ratio of the display from onCreate. Dialogs compare it with 1.8 to pick
     * their vertical offset.
     */
    private float screenRatio;
    File imageFile;
    SimpleDateFormat dateFormat;
    SimpleDateFormat durationFormat;
    long startTime;
    /**
     * The path of the item most recently read by any handler, by updateFavoriteIcon or by
     * updateEditIcon. Share, delete and detail all read it, and so does onActivityResult after a
     * delete is confirmed.
     */
    String currentPath;
    String videoPath;
    String imagePath;
    String mediaType;
    String mediaTitle;
    String mediaDate;
    String mediaSize;
    String dataPath, imageWidth, imageHeight;
    long videoDuration;
    private Calendar calendar;
    long lastTime;
    private String newImagePath;
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * A single bounds-only options object shared by every detail request. Its out fields hold the
     * size of the last item inspected.
     */
    BitmapFactory.Options decodeOptions;
    boolean pendingReload = false;
    /**
     * Index saved when delete or edit is tapped, -1 before that. onActivityResult removes the
     * entry at this index and re-snaps relative to it.
     */
    int selectedIndex = -1;
    /**
     * Visit count read from enter_production_activity_count in onCreate and compared with 5 and 20
     * to decide on the rate prompt.
     */
    private int enterCount;

    /**
     * Inserts a newly saved file at the front of the pager and snaps to it. If the path does not
     * exist, the same path with ".jpg" replaced by ".png" is tried next. If neither exists, the
     * list is not changed, but reload_image_from_sdcard is still broadcast. A null path returns
     * before that broadcast.
     */
    public final void addNewImage(String path){
        newImagePath = path;
        if(newImagePath == null) return;
        imageFile = new File(newImagePath);
        if (imageFile.exists()) {
            // Index 0 is the front of the list in whatever order it has, so after the main entry
            // point's reverse the new file comes before the others.
            imagePaths.add(0, newImagePath);
            imageAdapter.images = imagePaths;
            imageAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(imageAdapter);
            recyclerView.setAlpha(0);
            // The pager is rebuilt while hidden, and 100 ms later it is snapped to page 0 and made
            // visible again, so the jump from the old page is not seen.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    snapHelper.position = 0;
                    snapHelper.attachToRecyclerView(recyclerView);
                    recyclerView.setAlpha(1);
                }
            }, 100);
        }else{
            // String.replace changes every ".jpg" in the path, not just the extension. Example:
            // "/p/a.jpg" becomes "/p/a.png".
            newImagePath = newImagePath.replace(".jpg", ".png");
            imageFile = new File(newImagePath);
            if(imageFile.exists()){
                imagePaths.add(0, newImagePath);
                imageAdapter.images = imagePaths;
                imageAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(imageAdapter);
                recyclerView.setAlpha(0);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snapHelper.position = 0;
                        snapHelper.attachToRecyclerView(recyclerView);
                        recyclerView.setAlpha(1);
                    }
                }, 100);
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reload_image_from_sdcard"));
    }

    /**
     * Shares currentPath through ACTION_SEND wrapped in a chooser. packageName limits the target
     * to one app, and null allows any app. Nothing happens when currentPath is null, and any
     * exception, such as no matching activity, is swallowed.
     */
    void shareToApp(String packageName) {
        try {
            if (currentPath != null) {
                if (!MediaSaver.isImageFile(currentPath)) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    File file = new File(currentPath);
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, MediaSaver.getVideoUri(this, file.getAbsolutePath()));
                        } else {
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }
                    // The subject and text are set even when the file is missing. In that case the
                    // intent is sent with no stream, which shares just the subject and empty text.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    shareIntent.setPackage(packageName);
                    // NEW_TASK is set on the inner share intent. The chooser itself is started
                    // from this activity.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    File file = new File(currentPath);
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, MediaSaver.getImageUri(this, file.getAbsolutePath()));
                        } else {
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                    shareIntent.setPackage(packageName);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                }
                // The share is logged with the country code worked out in onCreate, after the
                // chooser has started.
                MobclickAgent.onEvent(this, "main_share_country_para", countryCode);
            }
        } catch (Exception e) {

        }
    }

}
