/*
 * Runs the app's home screen: it picks a layout from the screen's height-to-width ratio, may show
 * an interstitial ad on entry, and wires each tile to open a camera, gallery, editor, collage,
 * filter store or double-exposure screen. Most tiles first write boolean flags to the default
 * SharedPreferences and then launch ImageProductionActivity, and onResume resets those flags to
 * false each time this screen returns to the front. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, lets other screens ask this one to reopen pickers or to
 * run face detection on a saved image, whose contour points it hands to BeautyActivity. Tile
 * clicks and picker broadcasts share one 500 ms debounce timestamp, and the back key needs two
 * presses within two seconds to leave.
 */
package com.camera.function.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.UI.MarqueeTextView;
import com.base.common.util.AdDisplayHelper;
import com.base.common.utils.NetworkUtils;
import com.base.common.toast.ToastUtil;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.flurry.android.FlurryAgent;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.image.singleselector.ImageProductionActivity;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.model.BeautyPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CameraHomePageActivity extends AppCompatActivity {

    private ImageView settingButton;
    private ImageView backgroundImage;
    /**
     * Tiles of the home layout; both layout variants chosen in onCreate must define every one of
     * these ids, since each listener below is set without a null check.
     */
    private LinearLayout galleryButton,editButton,filterStoreButton,cameraButton,primeButton,cutoutButton,collageButton,beautifyButton,instagramButton,doubleExposureButton;
    private ImageView primeIcon;
    /**
     * Starts at 0, so the first back press always counts as a first press: the current time minus
     * 0 is far above the 2000 ms window.
     */
    private long lastBackPressTime = 0;
    /**
     * Kept between back presses so a second press inside the window can cancel the hint toast that
     * the first press showed.
     */
    private ToastUtil exitToast;
    /**
     * Screen height divided by width, e.g. 2220 / 1080 ≈ 2.06; set once in onCreate and read only
     * there to pick the layout.
     */
    public float aspectRatio;
    /**
     * Drives the random gate for the entry ad; onResume uses its own fresh Random for the
     * background choice.
     */
    private Random random = new Random();
    /**
     * Shared by every debounced tile listener and by three of the broadcast branches, so a tap on
     * one tile also blocks taps on any other tile, and picker broadcasts, for 500 ms. Zero at
     * start, so the first tap always passes.
     */
    long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        float widthPixels;
        float heightPixels;
        // Uses the activity's own display metrics and falls back to the system Resources only if
        // that lookup throws; both are multiplied by 1.0f so the ratio below is a float division
        // rather than an integer one.
        try {
            widthPixels = (1.0f * getResources().getDisplayMetrics().widthPixels);
            heightPixels = (1.0f * getResources().getDisplayMetrics().heightPixels);
        } catch (Exception e) {
            widthPixels = 1.0f * Resources.getSystem().getDisplayMetrics().widthPixels;
            heightPixels = 1.0f * Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        // Tall screens get the S8 layout
        this.aspectRatio = heightPixels / widthPixels;
        // Traced through the three branches, every ratio above 1.9 ends on the tall layout and
        // every ratio at or below 1.9 on the normal one: 2220/1080 ≈ 2.06 takes the first branch,
        // 2160/1080 = 2.0 falls through to the last else, and 1920/1080 ≈ 1.78 takes the middle
        // branch.
        if (this.aspectRatio > 2.05d) {
            setContentView(R.layout.activity_homepage_s8);
        } else if (this.aspectRatio <= 1.9d || this.aspectRatio > 2.05d) {
            setContentView(R.layout.activity_homepage);
        } else {
            setContentView(R.layout.activity_homepage_s8);
        }
        // The interval is stored as a string and parsed here; with the default "1", nextInt(1)
        // always returns 0, so the ad gate passes every time, while a value of 4 gives about a
        // 1-in-4 chance. The stored text must parse to a positive int: parsing throws on
        // non-numeric text and nextInt throws for zero or less, and neither is caught here.
        int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences
                (CameraHomePageActivity.this).getString("fb_show_interval_times", "1")).intValue();
        // The ad is also skipped whenever either the remove-ad flag or the monthly-prime flag is
        // set in preferences.
        if (random.nextInt(interval) == 0 &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            // Tries the three placements in a fixed priority order and shows only the first one
            // that is already loaded. When none is loaded, nothing is shown on this entry; all
            // three loads are started so that a later entry can find one ready.
            if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
                AdDisplayHelper.showAd(this, "chaye3", "enter_homepage");
            } else if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye2")) {
                AdDisplayHelper.showAd(this, "chaye2", "enter_homepage");
            } else if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye")) {
                AdDisplayHelper.showAd(this, "chaye", "enter_homepage");
            } else {
                AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye2");
                AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye");
            }
        }
        // Actions must be registered here to reach actionReceiver; a new action handled in
        // onReceive also needs its own addAction line. The receiver is a field initializer, so it
        // already exists when this line runs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mix_finish_homepage_activity");
        intentFilter.addAction("beauty_function_face_detect_points");
        intentFilter.addAction("instagram_reselect_photo");
        intentFilter.addAction("src_select_from_gallery");
        intentFilter.addAction("dst_select_from_gallery");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, intentFilter);
        settingButton = findViewById(R.id.btn_setting);
        backgroundImage = findViewById(R.id.homepage_bg);

        galleryButton = findViewById(R.id.btn_gallery);
        editButton = findViewById(R.id.btn_edit);
        filterStoreButton = findViewById(R.id.btn_filter_store);
        cameraButton = findViewById(R.id.btn_camera);
        primeButton = findViewById(R.id.btn_prime);
        primeIcon = findViewById(R.id.prime_icon);
        cutoutButton = findViewById(R.id.btn_cutout);
        collageButton = findViewById(R.id.btn_collage);
        beautifyButton = findViewById(R.id.btn_beautify);
        instagramButton = findViewById(R.id.btn_instagram);
        doubleExposureButton = findViewById(R.id.btn_double_exposure);
        // One shared try block: if any view lookup or asset load throws, the remaining labels keep
        // their default typeface and nothing is reported. A missing view in one layout variant
        // therefore leaves the later labels unstyled.
        try {
            MarqueeTextView galleryText = findViewById(R.id.gallery_text);
            galleryText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView editText = findViewById(R.id.edit_text);
            editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView filterStoreText = findViewById(R.id.filter_store_text);
            filterStoreText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView cameraText = findViewById(R.id.camera_text);
            cameraText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView primeText = findViewById(R.id.prime_text);
            primeText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView removetext = findViewById(R.id.cutout_text);
            removetext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView collage = findViewById(R.id.collage_text);
            collage.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView beautify = findViewById(R.id.beautify_text);
            beautify.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView instagram = findViewById(R.id.instagram_text);
            instagram.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
            MarqueeTextView double_exposure = findViewById(R.id.double_exposure_text);
            double_exposure.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        } catch (Exception e) {

        }
        // Builds the face detector with contour output at startup. Both Exception and Error are
        // swallowed, so textDetector may stay null here; the face-detect broadcast branch creates
        // it on demand in that case.
        try {
            FirebaseVisionFaceDetectorOptions.Builder optionsBuilder = new FirebaseVisionFaceDetectorOptions.Builder();
            optionsBuilder.setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST);
            optionsBuilder.setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS);
            FirebaseVisionFaceDetectorOptions faceDetectorOptions = optionsBuilder.build();
            textDetector = FirebaseVision.getInstance().getVisionFaceDetector(faceDetectorOptions);
        } catch (Exception ex) {

        } catch (Error ex) {

        }
        // Settings is the only debounced tile that writes no preference flags before it launches
        // its screen.
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Debounce shared with the other tiles through lastClickTime: two taps 300 ms
                // apart open one screen, taps 600 ms apart open two. The timestamp is updated even
                // when resolveActivity finds no target, so a failed tap also starts the 500 ms
                // block.
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    Intent gotoSettings = new Intent(CameraHomePageActivity.this, CameraSettingsActivity.class);
                    gotoSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // startActivity runs only when a component resolves for the intent, which
                    // avoids ActivityNotFoundException; when nothing resolves the tap does nothing
                    // visible.
                    if (getPackageManager().resolveActivity(gotoSettings, 0) != null) {
                        startActivity(gotoSettings);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Sets is_need_to_show_ad and is_enter_from_homepage without any from_homepage_* flag,
        // which is how this tile's launch differs from the edit, cutout, beautify and instagram
        // tiles that open the same activity.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // Each flag is written with its own editor and apply(), so the writes are
                    // queued in order; onResume sets is_enter_from_homepage back to false when
                    // this screen is shown again.
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                        startActivity(gotoProduction);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Same target as the gallery tile; only the extra from_homepage_edit flag marks the edit
        // entry.
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_edit", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                        startActivity(gotoProduction);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Unlike the other tiles, this one has no 500 ms debounce and does not update
        // lastClickTime, so repeated taps can open the filter shop more than once, and any
        // exception during launch is silently dropped.
        filterStoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("mix_open_filter_store", true).apply();
                    Intent gotoFilterShop = new Intent(CameraHomePageActivity.this, FilterShopActivity.class);
                    gotoFilterShop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(gotoFilterShop, 0) != null) {
                        startActivity(gotoFilterShop);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                } catch (Exception e) {}
            }
        });
        // Opens the camera screen directly with no preference flags; the try block only guards the
        // launch, and lastClickTime is set after it whether or not the launch worked.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    try {
                        Intent intent = new Intent(CameraHomePageActivity.this,CameraMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    } catch (Exception e) {}
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        primeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { }
        });
        // Same pattern as the edit tile, with from_homepage_cutout as the marker flag.
        cutoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500){
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_cutout", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                        startActivity(gotoProduction);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Launches the multi-image picker with request code 275; onActivityResult matches that
        // code and passes the chosen paths to PuzzleActivity. This tile writes no preference
        // flags.
        collageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    ImageSelectorActivity.start(CameraHomePageActivity.this, 275);
                    overridePendingTransition(R.anim.activity_in, 0);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Same pattern as the edit tile, with from_homepage_beautify as the marker flag.
        beautifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_beautify", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                        startActivity(gotoProduction);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Same pattern as the edit tile, with from_homepage_instagram as the marker flag; the
        // instagram_reselect_photo broadcast later clears this flag when it sets the reselect one.
        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                    gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                    startActivity(gotoProduction);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Sets only is_enter_from_homepage, not is_need_to_show_ad, and opens
        // DoubleExposureActivity directly; its source and destination images are picked later
        // through the src_select_from_gallery and dst_select_from_gallery broadcasts.
        doubleExposureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                    Intent gotoDoubleExposure = new Intent(CameraHomePageActivity.this, DoubleExposureActivity.class);
                    gotoDoubleExposure.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(gotoDoubleExposure, 0) != null) {
                        startActivity(gotoDoubleExposure);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Clears the window's own background, so only the views of the chosen layout paint the
        // screen.
        getWindow().setBackgroundDrawable(null);
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resets every routing flag to false on each return to this screen, so a flag set by a tile or
     * broadcast stays true only while the launched screen is in front. A new flag added to a tile
     * should also be cleared here, or it would leak into the next launch.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Analytics session and page timing start here and are closed by the matching calls in
        // onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CameraHomePageActivity");
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_enter_from_homepage", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_edit", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_cutout", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_beautify", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_adjustbody", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_instagram", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_instagram_reselect_photo", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_double_exposure_src", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("from_homepage_double_exposure_dst", false).apply();
        // nextInt(4) yields 0 to 3, and every value has a case, so the background always changes
        // to one of the four images on each resume, sometimes to the same one again.
        switch (new Random().nextInt(4)) {
            case 0:
                backgroundImage.setImageResource(R.drawable.ic_homepage_bg_1);
                break;
            case 1:
                backgroundImage.setImageResource(R.drawable.ic_homepage_bg_2);
                break;
            case 2:
                backgroundImage.setImageResource(R.drawable.ic_homepage_bg_3);
                break;
            case 3:
                backgroundImage.setImageResource(R.drawable.ic_homepage_bg_4);
                break;
        }
    }

    /**
     * Ends the analytics page and session that onResume opened; the two methods must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CameraHomePageActivity");
    }

    /**
     * Unregisters the receiver registered in onCreate, then closes the detector if a detection has
     * not already closed it; an IOException from close is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
        try {
            if (textDetector != null) {
                textDetector.close();
                textDetector = null;
            }
        } catch (IOException e) {

        }
    }

    // Back must be pressed twice within two seconds to leave the app
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed here and never passed to the default handler. Other keys fall through
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // First press, or any press more than 2000 ms after the last one counted: e.g. a press
            // at t = 10 000 after one at t = 7 000 is treated as a first press and restarts the
            // window, while one at t = 8 500 falls to the exit branch.
            if (System.currentTimeMillis() - lastBackPressTime > 2000){
                lastBackPressTime = System.currentTimeMillis();
                exitToast = ToastUtil.makeText(this, "", Toast.LENGTH_SHORT);
                View layout = View.inflate(this, R.layout.toast_exit_view, null);
                exitToast.setView(layout);
                exitToast.setDuration(Toast.LENGTH_SHORT);
                // Only shows the hint toast while this window has focus; without focus, for
                // example while a dialog or ad covers it, the app exits at once on the first
                // press.
                if(hasWindowFocus()){
                    try{
                        exitToast.show();
                    } catch (Exception e) {
                    }
                }else{
                     // The kill flag is one-shot: it is reset to false before the process is
                     // killed, so the next launch exits in the normal way.
                     if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_need_to_kill_process_when_enter_from_notification", false)){
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_need_to_kill_process_when_enter_from_notification", false).apply();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        // Normal exit path: ad resources are released first, then this activity
                        // finishes and the utility closes the rest of the app. Any exception along
                        // the way is swallowed, so later steps may not run.
                        try{
                            AdManager.release();
                            finish();
                            com.blankj.utilcode.util.AppUtils.exitApp();
                        } catch (Exception e){
                        }
                    }
                }
                MobclickAgent.onEvent(this, "toast_exit");
            } else {
                // Second press inside the window: hides the hint toast from the first press before
                // exiting with the same two exit paths used above.
                if(null != exitToast){
                    exitToast.cancel();
                }
                MobclickAgent.onEvent(this, "main_click_exit");
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_need_to_kill_process_when_enter_from_notification", false)){
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_need_to_kill_process_when_enter_from_notification", false).apply();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    try{
                        AdManager.release();
                        finish();
                        com.blankj.utilcode.util.AppUtils.exitApp();
                    } catch (Exception e){
                    }
                }
            }
            // Returning true marks the back key as handled, so the system never runs its default
            // back action for this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and 275 is the request code the collage tile gives the picker;
        // the selected paths come back in the "select_result" string list.
        if (requestCode == 275 && resultCode == -1) {
            PuzzleActivity.start2(this, data.getStringArrayListExtra("select_result"));
            overridePendingTransition(R.anim.activity_in, 0);
        } else if (17 == resultCode) {
            if ("reselect_image_Action".equals(data.getAction()) && requestCode == 19) {
                ImageSelectorActivity.start(this, 275);
                overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
            }
        } else if (ImageSelectorActivity.selectedImages.size() > 0){
            ImageSelectorActivity.selectedImages.clear();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created as a field initializer so it exists before onCreate registers it, and unregistered
     * in onDestroy. It runs on the main thread through LocalBroadcastManager, and each action gets
     * its own branch below.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // Opens the camera screen and, only when that screen resolved and was started,
                    // records open_camera_filter so the camera side can act on it; this activity
                    // itself stays open.
                    if (action.equals("mix_finish_homepage_activity")) {
                        try {
                            Intent gotoCameraMainActivity = new Intent(CameraHomePageActivity.this, CameraMainActivity.class);
                            gotoCameraMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(gotoCameraMainActivity, 0) != null) {

                                startActivity(gotoCameraMainActivity);
                                overridePendingTransition(R.anim.activity_in, 0);
                                PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("open_camera_filter", true).apply();
                            }
                        } catch (Exception e) {
                        }
                        return;
                    } else if ("beauty_function_face_detect_points".equals(action)) {
                        // Detect face contour points, shift them by the image offset and hand them to the beauty editor
                        try {
                            // Missing float extras default to 0, and the left and top values are
                            // the image's offset in the caller's view, added to each point below.
                            String filePath = intent.getStringExtra("beauty_face_detect_file_path");
                            float imageWidth = intent.getFloatExtra("beauty_face_detect_image_width", 0.0f);
                            float imageHeight = intent.getFloatExtra("beauty_face_detect_image_height", 0.0f);
                            float left = intent.getFloatExtra("beauty_face_detect_image_left", 0.0f);
                            float top = intent.getFloatExtra("beauty_face_detect_image_top", 0.0f);
                            if (filePath != null) {
                                Bitmap originBitmap = BitmapFactory.decodeFile(filePath);
                                // The decoded file is scaled to the size the caller sent, rounded,
                                // e.g. 750.4 × 1000.6 becomes 750 × 1001, so the points come out
                                // in the caller's coordinates. A width or height of 0 makes
                                // createScaledBitmap throw, and the catch below then publishes an
                                // empty point list.
                                originBitmap = Bitmap.createScaledBitmap(originBitmap, Math.round(imageWidth), Math.round(imageHeight), true);
                                if (originBitmap != null) {
                                    FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(originBitmap);
                                    // The detector is closed and set to null after every
                                    // detection, so from the second request on it has to be
                                    // rebuilt here with the same options as in onCreate.
                                    if (textDetector == null) {
                                        FirebaseVisionFaceDetectorOptions.Builder optionsBuilder = new FirebaseVisionFaceDetectorOptions.Builder();
                                        optionsBuilder.setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST);
                                        optionsBuilder.setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS);
                                        FirebaseVisionFaceDetectorOptions faceDetectorOptions = optionsBuilder.build();
                                        textDetector = FirebaseVision.getInstance().getVisionFaceDetector(faceDetectorOptions);
                                    }
                                    // Detection runs asynchronously; this branch returns at once,
                                    // and the result is published only from one of the two
                                    // listeners.
                                    textDetector.detectInImage(image)
                                            .addOnSuccessListener(new OnSuccessListener() {
                                                @Override public void onSuccess(Object o) {
                                                    List<FirebaseVisionFace> face = (List<FirebaseVisionFace>) o;
                                                    ArrayList<BeautyPoint> listBeautyPoint = new ArrayList<BeautyPoint>();
                                                    listBeautyPoint.clear();
                                                    // Only the first face in the result is read (the
                                                    // loop runs once, for index 0), and only contour 1
                                                    // of it; a picture with no face yields an empty
                                                    // list.
                                                    if (face.size() > 0) {
                                                        for (int i = 0; i <= 0; i++) {
                                                            List<FirebaseVisionPoint> faceContourPointList = face.get(i).getContour(1).getPoints();
                                                            for (int j = 0; j < faceContourPointList.size(); j++) {
                                                                // Each point is shifted by the image's offset in the
                                                                // caller's view, e.g. a detected point (100, 50)
                                                                // with left 20 and top 30 becomes (120, 80).
                                                                listBeautyPoint.add(new BeautyPoint((faceContourPointList.get(j).getX()) * 1.0f + left, (faceContourPointList.get(j).getY()) * 1.0f + top));
                                                            }
                                                        }
                                                    }
                                                    // Every branch of this action, including both
                                                    // listeners and both catch blocks, ends with the
                                                    // same two steps: hand a list, possibly empty, to
                                                    // BeautyActivity, then set faceDetectFinished to
                                                    // true. A change to any branch must keep this pair
                                                    // so the waiting side sees the result.
                                                    BeautyActivity.setFacePoints(listBeautyPoint);
                                                    NetworkUtils.faceDetectFinished = true;
                                                    try {
                                                        if (textDetector != null) {
                                                            // Closing and nulling the detector here forces the
                                                            // lazy rebuild above on the next request and keeps
                                                            // onDestroy from closing it twice.
                                                            textDetector.close();
                                                            textDetector = null;
                                                        }
                                                    } catch (IOException e) {

                                                    }
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                // A failed detection publishes an empty list and the
                                                // finished flag in the same way as the no-face case,
                                                // then releases the detector as the success path
                                                // does.
                                                @Override public void onFailure(Exception ex) {
                                                    ArrayList<BeautyPoint> listBeautyPoint = new ArrayList<BeautyPoint>();
                                                    listBeautyPoint.clear();
                                                    BeautyActivity.setFacePoints(listBeautyPoint);
                                                    NetworkUtils.faceDetectFinished = true;
                                                    try {
                                                        if (textDetector != null) {
                                                            textDetector.close();
                                                            textDetector = null;
                                                        }
                                                    } catch (IOException e) {

                                                    }
                                                }});
                                } else {
                                    // Reached only when scaling returned null; the result is
                                    // reported as an empty list, as in the other failure paths.
                                    ArrayList<BeautyPoint> listBeautyPoint = new ArrayList<BeautyPoint>();
                                    listBeautyPoint.clear();
                                    BeautyActivity.setFacePoints(listBeautyPoint);
                                    NetworkUtils.faceDetectFinished = true;
                                }
                            } else {
                                // No file path in the broadcast: an empty list is published at
                                // once and no detector is created.
                                ArrayList<BeautyPoint> listBeautyPoint = new ArrayList<BeautyPoint>();
                                listBeautyPoint.clear();
                                BeautyActivity.setFacePoints(listBeautyPoint);
                                NetworkUtils.faceDetectFinished = true;
                                return;
                            }
                        } catch (Exception ex) {
                            // Any exception from decoding, scaling or starting detection ends the
                            // request with an empty list, so the finished flag is still set.
                            ArrayList<BeautyPoint> listBeautyPoint = new ArrayList<BeautyPoint>();
                            listBeautyPoint.clear();
                            BeautyActivity.setFacePoints(listBeautyPoint);
                            NetworkUtils.faceDetectFinished = true;
                        } catch (Error err) {
                            // Catches Error subclasses too, such as OutOfMemoryError from decoding
                            // a large file, so even those end with an empty list and the finished
                            // flag.
                            ArrayList<BeautyPoint> listBeautyPoint = new ArrayList<BeautyPoint>();
                            listBeautyPoint.clear();
                            BeautyActivity.setFacePoints(listBeautyPoint);
                            NetworkUtils.faceDetectFinished = true;
                        }
                    } else if (action.equals("instagram_reselect_photo")) {
                        // Reopens the picker for a new Instagram photo; the reselect flag is set
                        // true and the plain instagram flag false, so only one of the two is true
                        // at a time. It uses the same 500 ms debounce and lastClickTime as the
                        // tiles.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram_reselect_photo", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_instagram", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                            Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                            gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                                startActivity(gotoProduction);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                    } else if (action.equals("src_select_from_gallery")) {
                        // Picks the source image for double exposure: the src flag is set true and
                        // the dst flag false, so only one side is marked while the picker is open.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_src", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_dst", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                            Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                            gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                                startActivity(gotoProduction);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                    } else if (action.equals("dst_select_from_gallery")) {
                        // Mirror of the source branch, with the dst flag true and the src flag
                        // false; onResume clears both flags once this screen is shown again.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_need_to_show_ad", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_src", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("from_homepage_double_exposure_dst", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(CameraHomePageActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                            Intent gotoProduction = new Intent(CameraHomePageActivity.this, ImageProductionActivity.class);
                            gotoProduction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (getPackageManager().resolveActivity(gotoProduction, 0) != null) {
                                startActivity(gotoProduction);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    };
    /**
     * Volatile holder for the face detector; it is null before creation, after a failed setup and
     * after every close, and each use in this class checks for null or rebuilds it first.
     */
    private volatile FirebaseVisionFaceDetector textDetector;
}
