/*
 * Gallery screen that pages between a four-column photo grid and a folder list, loads folders
 * through ImageLoader once storage permission is granted, and sends a tapped photo to an editor,
 * back to a picking caller or to the full-screen viewer, chosen by shared-preference flags that
 * callers set. Long-pressing starts a select mode; the share, delete and favorite buttons work on
 * the adapter's selectedImages until the close button or Back clears it. Local broadcasts reload
 * the folders, reveal the grid (hidden with alpha 0 during each load), dismiss the loading dialog
 * or close the screen. Interstitial ads are tried on entry and on Back, depending on package
 * checks and stored ad preferences. onResume and openImage check the from_homepage_* flags in the
 * same order, and the Back exit path clears all of them.
 */
package com.image.singleselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.util.AdDisplayHelper;
import com.base.common.util.MediaSaver;
import com.base.common.util.PackageChecks;
import com.base.common.toast.ToastUtil;
import com.cutout.CutOutActivity;
import com.cutout.CutOutLauncher;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.lanbetec.editimagesingleselector.adapter.FolderListAdapter;
import com.lanbetec.editimagesingleselector.adapter.ImageGridAdapter;
import com.image.singleselector.entry.Image;
import com.image.singleselector.entry.ImageEntryLoader;
import com.image.singleselector.entry.ImageFolder;
import com.image.singleselector.loader.ImageLoader;
import com.image.singleselector.util.AlbumNavigator;
import com.image.singleselector.util.DensityUtil;
import com.image.singleselector.view.CustomViewPager;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.mix.ad.AdManager;
import com.melvozo.squarephoto.SquarePhotoActivity;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the grid and folder RecyclerViews as the two ViewPager pages. The adapter's selectMode
 * flag and selectedImages list are the select-mode state that the long-press, close, share,
 * delete, favorite and Back handlers all read and reset.
 */
public class ImageProductionActivity
extends AppCompatActivity {

    /**
     * Folder last passed to selectFolder; its images are what the grid adapter currently shows.
     */
    ImageFolder currentFolder;
    /**
     * Set by reloadImages when a folder name equals AlbumNavigator.currentFolderName, and cleared
     * only in onPause; setupFolderList hands it and selectedFolderIndex to the folder adapter.
     */
    private boolean hasSelectedFolder = false;
    /**
     * Index in folders of the last name match; only meaningful while hasSelectedFolder is true.
     */
    private int selectedFolderIndex = 0;
    /**
     * Replaced as a whole by each load callback; selectFolder and setupFolderList read it
     * afterwards on the UI thread.
     */
    ArrayList<ImageFolder> folders;
    private String packageName;
    private LinearLayout rootView;
    private RelativeLayout topBar;
    private ImageView backIcon, closeIcon;
    private TextView coinText;
    /**
     * Looked up only for coin packages, so it stays null otherwise; every use checks for null.
     */
    LinearLayout coinLayout;
    ImageGridAdapter imageAdapter;
    /**
     * needsReload is set when a denied user is sent to app settings, so that onStart repeats the
     * permission check on return. useDefaultSelection makes reloadImages skip the name match and
     * open the folder at index 1; onDestroy resets it.
     */
    boolean needsReload, useDefaultSelection;
    boolean isBusy;
    boolean albumsShown;
    long lastShowTime;
    /**
     * Page index reported by the pager listener: 0 is the photo grid, 1 the folder list.
     */
    private int currentPage;
    Random adRandom = new Random();
    RecyclerView photoGrid;
    private RecyclerView albumList;
    /**
     * The two page views in pager order. ImagePagerAdapter adds and removes these same instances
     * rather than building new ones.
     */
    private ArrayList<RecyclerView> pageViews = new ArrayList<>();
    TextView folderNameText, selectCountText;
    RelativeLayout backButton, closeButton;
    FrameLayout smoothToTopLayout;
    /**
     * Found and shown only for the prime packages in onCreate; null for any other package, which
     * is why later code checks it before use.
     */
    LinearLayout primeLayout;
    AdvancedPagerSlidingTabStrip tabs;
    CustomViewPager viewPager;
    String pendingPath = null;
    /**
     * Built in onCreate but never shown in this class; the receiver and openImage only dismiss it
     * when it is showing.
     */
    ProgressDialog loadingDialog;
    /**
     * True after a folder is picked from the folder list; Back then returns to that list instead
     * of leaving the screen.
     */
    boolean showingAlbums;
    boolean hasAdShown = false;

    ImageView shareImage, deleteImage, favoriteImage;
    /**
     * Four-column layout manager for the grid; its span lookup in onCreate gives position 0 the
     * whole row.
     */
    GridLayoutManager gridLayoutManager;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private Random random = new Random();

    /**
     * Launches this screen from the given activity, putting a zero max count, the single flag and
     * the folder path on the intent.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent((Context)activity, ImageProductionActivity.class);
        intent.putExtra("max_select_count", 0);
        intent.putExtra("is_single", true);
        intent.putExtra("folder_path", path);
        activity.startActivity(intent);
    }

    /**
     * Builds the views and pager, wires the select-mode buttons, starts the permission check and
     * folder load, registers the local receiver, may show an entry ad, and finally applies the
     * theme colors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.production_activity_image_select);
        Intent startIntent = this.getIntent();
        // The notification preference is rewritten on every creation: true only when the launch
        // intent carries notification=notification, false otherwise. onKeyDown reads it to choose
        // the Back path, and onDestroy clears it.
        if(startIntent != null) {
            String n = startIntent.getStringExtra("notification");
            if(n != null && n.equals("notification")) {
                MobclickAgent.onEvent(((Context)this), "main_click_push");
                PreferenceManager.getDefaultSharedPreferences(((Context)this)).edit().putBoolean("notification", true).apply();
            }
            else {
                PreferenceManager.getDefaultSharedPreferences(((Context)this)).edit().putBoolean("notification", false).apply();
            }
        }

        // Cached package name; reloadImages compares it against the package names listed there.
        this.packageName = this.getPackageName();
        this.currentPage = 0;
        this.isBusy = false;
        this.rootView = this.findViewById(R.id.root_view);
        this.topBar = this.findViewById(R.id.rl_top_bar);
        this.backIcon = this.findViewById(R.id.back_icon);
        this.closeIcon = this.findViewById(R.id.close_icon);
        this.loadingDialog = new ProgressDialog(((Context)this));
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.backButton = this.findViewById(R.id.btn_back);
        this.closeButton = this.findViewById(R.id.btn_close);
        // The two pages are created in code, not inflated, and the order in which they are added
        // to pageViews fixes page 0 as the grid and page 1 as the folder list.
        this.photoGrid = new RecyclerView(((Context)this));
        this.albumList = new RecyclerView(((Context)this));
        this.photoGrid.setOverScrollMode(2);
        this.albumList.setOverScrollMode(2);
        this.pageViews.add(this.photoGrid);
        this.pageViews.add(this.albumList);
        this.folderNameText = this.findViewById(R.id.tv_folder_name);
        this.smoothToTopLayout = this.findViewById(R.id.smooth_to_top);
        this.shareImage = this.findViewById(R.id.share_image);
        this.deleteImage = this.findViewById(R.id.delete_image);
        this.favoriteImage = this.findViewById(R.id.favorite_image);
        this.selectCountText = this.findViewById(R.id.select_count_text);
        this.viewPager = this.findViewById(R.id.viewPager);

        this.viewPager.setAdapter(new ImagePagerAdapter());
        this.tabs = this.findViewById(R.id.tabs);
        this.tabs.setViewPager(this.viewPager);
        // Leaving the grid hides the back-to-top control and the prime and coin bars; returning to
        // page 0 shows the prime bar again through updatePrimeVisibility.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                currentPage = position;
                if(position == 0) {
                    ImageProductionActivity.this.updatePrimeVisibility();
                }
                else {
                    ImageProductionActivity.this.smoothToTopLayout.setVisibility(View.GONE);
                    ImageProductionActivity.this.hidePrimeLayout();
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Only prime packages look up and show the prime bar. A tap on it sends the local
        // start_main_activity broadcast with a PrimePurchaseFragment extra and leaves this screen
        // open.
        if(PackageChecks.isPrimeApp(this.getPackageName()) || PackageChecks.isPrimeAdApp(this.getPackageName())) {
            this.primeLayout = this.findViewById(R.id.prime);
            this.primeLayout.setVisibility(View.VISIBLE);
            this.primeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MobclickAgent.onEvent(((Context) ImageProductionActivity.this), "gallery_click_prime");
                    Intent primeIntent = new Intent("start_main_activity");
                    primeIntent.putExtra("PrimePurchaseFragment", "PrimePurchaseFragment");
                    android.support.v4.content.LocalBroadcastManager.getInstance(((Context) ImageProductionActivity.this)).sendBroadcast(primeIntent);
                }
            });
        }

        // For coin packages the coin bar is looked up but kept hidden; onResume still writes the
        // stored coin count into coinText.
        if(PackageChecks.isCoinApp(this.getPackageName())) {
            this.coinLayout = this.findViewById(R.id.coin_layout);
            this.coinText = this.findViewById(R.id.coin_text);
            this.coinLayout.setVisibility(View.GONE);
            this.coinLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }

        // Sends the on-screen back button through onKeyDown with a Back key-down event, so it
        // follows the same three-way Back logic as the hardware key.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageProductionActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        // Leaves select mode: restores the back button, hides the three action icons, drops the
        // selection list and redraws the grid so cells lose their checked look. The delete and
        // favorite handlers reuse this through performClick after they act.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                favoriteImage.setVisibility(View.GONE);
                imageAdapter.selectMode = false;
                imageAdapter.selectedImages = null;
                imageAdapter.notifyDataSetChanged();
                imageAdapter.resetSelection();
                updatePrimeVisibility();
            }
        });

        this.photoGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(currentPage == 0 && smoothToTopLayout != null) {
                    smoothToTopLayout.setVisibility(recyclerView.computeVerticalScrollOffset() > 0 ? 0 : 8);
                }
            }
        });
        // The fuller scroll listener (hides the control again, keeps selectedPositions) takes over.
        this.photoGrid.clearOnScrollListeners();
        this.photoGrid.addOnScrollListener(new ImageProductionActivity$24(this));
        this.shareImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(imageAdapter.selectedImages == null || imageAdapter.selectedImages.isEmpty()) {
                    return;
                }

                ArrayList<Uri> uris = new ArrayList<>();
                for(Object item : removeDuplicates(imageAdapter.selectedImages)) {
                    Uri uri = MediaSaver.getUriForPath(ImageProductionActivity.this, ((Image) item).path);
                    if(uri != null) {
                        uris.add(uri);
                    }
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });
        // The fuller share handler (one file or several, photos or videos) takes over.
        this.shareImage.setOnClickListener(new ImageProductionActivity$2(this));

        // Does nothing without a selection. On OK the adapter deletes the selection first, then
        // performClick leaves select mode (which sets selectedImages to null, so it must run after
        // the delete), then reloadImages rescans so removed files leave the grid.
        this.deleteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (imageAdapter == null || imageAdapter.selectedImages == null || imageAdapter.selectedImages.isEmpty()) {
                    return;
                }

                new AlertDialog.Builder(ImageProductionActivity.this).setTitle("Tip").setMessage("All these files will be permanently lost").setCancelable(false).setNegativeButton("Cancel", null).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        imageAdapter.deleteSelectedImages();
                        closeButton.performClick();
                        reloadImages();
                    }
                }).show();
            }
        });

        // toggleFavorites must run before performClick because the close handler sets
        // selectedImages to null; an empty or missing selection returns without leaving select
        // mode.
        this.favoriteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(imageAdapter.selectedImages == null || imageAdapter.selectedImages.isEmpty()) {
                    return;
                }

                imageAdapter.toggleFavorites(imageAdapter.selectedImages);
                closeButton.performClick();
            }
        });

        // Jumps without animation to position 0, the full-width first item of the grid.
        this.smoothToTopLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                photoGrid.scrollToPosition(0);
            }
        });

        // Position 0 spans all four columns, so it sits alone on the first row; items 1 to 4 then
        // share row two and item 5 starts row three.
        this.gridLayoutManager = new GridLayoutManager(((Context) this), 4);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                if(position == 0) {
                    return 4;
                }
                return 1;
            }
        });

        // The grid's own size does not depend on its contents, so adapter updates need no full
        // relayout of the RecyclerView.
        this.photoGrid.setHasFixedSize(true);
        this.photoGrid.setLayoutManager(this.gridLayoutManager);
        this.imageAdapter = new ImageGridAdapter(((Context) this));
        this.photoGrid.setAdapter(this.imageAdapter);
        // Change animations are off so the notifyDataSetChanged calls on entering and leaving
        // select mode redraw cells without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator)this.photoGrid.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        // A tap passes the adapter position on; openImage maps it to an index among the photo
        // entries.
        this.imageAdapter.setOnItemClickListener(new ImageGridAdapter.OnItemClickListener() {
            public void onImageClick(Image image, View view, int position) {
                openImage(position);
            }
        });
        // A long press starts select mode with the pressed image as the first selected item. While
        // already selecting, a long press is ignored, so the current selection is not replaced.
        this.imageAdapter.setOnItemLongClickListener(new ImageGridAdapter.OnItemLongClickListener() {
            public void onImageLongClick(Image image, View view, int position) {
                if(imageAdapter.selectMode) {
                    return;
                }

                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                favoriteImage.setVisibility(View.VISIBLE);
                imageAdapter.selectMode = true;
                imageAdapter.selectedImages = new ArrayList<>();
                imageAdapter.selectedImages.add(image);
                imageAdapter.notifyDataSetChanged();
                hidePrimeLayout();
            }
        });
        // Hides the grid and either requests storage permission or loads folders at once; the grid
        // becomes visible again only when show_folder_image arrives.
        this.checkStoragePermission();

        // The window background is dropped; the root, top bar, tabs and pager get their own colors
        // at the end of onCreate.
        this.getWindow().setBackgroundDrawable(null);
        // Five local actions handled in actionReceiver: two finish the screen, one rescans
        // folders, one reveals the pager and grid, one dismisses the loading dialog. onDestroy
        // unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        filter.addAction("reload_image_from_sdcard");
        filter.addAction("show_folder_image");
        filter.addAction("dismiss_progressdialog");
        filter.addAction("receiver_finish");

        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, filter);
        // The pick flag follows the intent that opened the gallery: a pick cancelled with Back
        // left it set, so every opening clears it and only a pick sets it again below.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", false).apply();
        Intent pickIntent = this.getIntent();
        if(pickIntent != null) {
            String action = pickIntent.getAction();
            if(action != null) {
                if((action.equals("android.intent.action.PICK")) || (action.equals("android.intent.action.GET_CONTENT"))) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", true).apply();
                }
            }
        }

        // Entry interstitial for the five listed ad packages, tried only when a caller set
        // is_need_to_show_ad. The chance is 1 in fb_show_interval_times: for "3", nextInt(3) is 0
        // one time in three, and the stored text must parse to a positive int. Ad removal or the
        // monthly prime flag skips it, and a chaye3 slot that is not ready is only requested for a
        // later visit.
        if(PackageChecks.isAlbumAdApp(this.getPackageName()) || PackageChecks.isGalleryAdApp(this.getPackageName()) || PackageChecks.isCoinApp(this.getPackageName()) || PackageChecks.isEditorAdApp(this.getPackageName()) || PackageChecks.isPageAdApp(this.getPackageName())) {
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_need_to_show_ad", false)) {
                int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1")).intValue();
                if(this.random.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_prime_month", false)) {
                    if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("chaye3")) {
                        AdDisplayHelper.showAd(((Activity) this), "chaye3", "enter_gallery");
                    }
                    else {
                        AdManager.getInstance(this.getApplicationContext()).loadAd(this, "chaye3");
                    }
                }

                // Cleared whether or not an ad showed, so each setting of is_need_to_show_ad gives
                // one attempt.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_need_to_show_ad", false).apply();
            }
        }
        else if(PackageChecks.isPrimeAdApp(this.getPackageName()) && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_need_to_show_ad", false)) {
            int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1")).intValue();
            if(this.random.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_prime_month", false) && (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(((Context) this)).getLong("fb_loading_ad_show_time", 0)) / 1000 > 11) {
                // Shows a loading screen, then the ad, then closes the loading screen
                if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy1")) {
                    AdDisplayHelper.showLoading(this);
                    // Timing: loading screen at once, ad call 300 ms later, loading screen
                    // dismissed 1000 ms after the ad call, so 1300 ms from the start.
                    this.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdDisplayHelper.showAd(((Activity) ImageProductionActivity.this), "cy1", "enter_gallery");
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdDisplayHelper.dismissLoading();
                                }
                            }, 1000);
                        }
                    }, 300);
                }
                else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy2")) {
                    AdDisplayHelper.showLoading(this);
                    this.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdDisplayHelper.showAd(((Activity) ImageProductionActivity.this), "cy2", "enter_gallery");
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdDisplayHelper.dismissLoading();
                                }
                            }, 1000);
                        }
                    }, 300);
                }
                else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy3")) {
                    AdDisplayHelper.showLoading(this);
                    this.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdDisplayHelper.showAd(((Activity) ImageProductionActivity.this), "cy3", "enter_gallery");
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdDisplayHelper.dismissLoading();
                                }
                            }, 1000);
                        }
                    }, 300);
                }
                else {
                    // No slot was ready, so all three are requested and nothing shows on this
                    // entry.
                    AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy1");
                    AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy2");
                    AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy3");
                }
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_need_to_show_ad", false).apply();
        }
        // use_default_theme defaults to true, giving the first palette and the default icons;
        // false switches the bars, text and action icons to the dark_ drawables.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)) {
            this.rootView.setBackgroundColor(-1);
            this.topBar.setBackgroundColor(-1);
            this.tabs.setBackgroundColor(-1);
            this.viewPager.setBackgroundColor(-1);
            this.folderNameText.setTextColor(-10922411);
            this.selectCountText.setTextColor(-10922411);
            this.backIcon.setImageResource(R.drawable.ic_gallery_back_arrow);
            this.closeIcon.setImageResource(R.drawable.ic_gallery_close_choose);
            this.shareImage.setImageResource(R.drawable.share_icon);
            this.favoriteImage.setImageResource(R.drawable.ic_favorite_default);
            this.deleteImage.setImageResource(R.drawable.delete_icon);
        }
        else {
            this.rootView.setBackgroundColor(-16777216);
            this.topBar.setBackgroundColor(-16777216);
            this.tabs.setBackgroundColor(-16777216);
            this.viewPager.setBackgroundColor(-16777216);
            this.folderNameText.setTextColor(-7434610);
            this.selectCountText.setTextColor(-7434610);
            this.backIcon.setImageResource(R.drawable.dark_back_icon);
            this.closeIcon.setImageResource(R.drawable.dark_close_icon);
            this.shareImage.setImageResource(R.drawable.dark_share_icon);
            this.favoriteImage.setImageResource(R.drawable.dark_favorite_icon);
            this.deleteImage.setImageResource(R.drawable.dark_delete_icon);
        }
    }

    /**
     * Registered in onCreate for local broadcasts only. show_folder_image undoes the alpha 0 that
     * checkStoragePermission and reloadImages set on the grid.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
            String action = intent.getAction();
            // Both finish actions close with no enter animation and the activity_out exit
            // animation.
            if((action.equals("finish_activity")) || (action.equals("receiver_finish"))) {
                ImageProductionActivity.this.finish();
                ImageProductionActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
            else if(action.equals("reload_image_from_sdcard")) {
                // Rescan on request, keeping the folder that was last open when reloadImages finds
                // its name.
                ImageProductionActivity.this.reloadImages();
            }
            else if(action.equals("show_folder_image")) {
                if(ImageProductionActivity.this.viewPager != null) {
                    ImageProductionActivity.this.viewPager.setAlpha(1.0F);
                }

                if(ImageProductionActivity.this.photoGrid != null) {
                    ImageProductionActivity.this.photoGrid.setAlpha(1.0F);
                }
            }
            else if(action.equals("dismiss_progressdialog")) {
                // Dismisses only if the dialog exists and is showing, so a repeated broadcast is
                // harmless.
                if(ImageProductionActivity.this.loadingDialog != null && (ImageProductionActivity.this.loadingDialog.isShowing())) {
                    ImageProductionActivity.this.loadingDialog.dismiss();
                }
            }
        }
    };

    /**
     * Two reload triggers. needsReload, set before opening app settings, re-runs the permission
     * check on return; is_reload_image_from_sdcard, read from shared preferences, forces one
     * rescan and is then cleared.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(this.needsReload) {
            this.needsReload = false;
            this.checkStoragePermission();
        }

        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            this.reloadImages();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loads folders at once below API 23 or when WRITE_EXTERNAL_STORAGE is already granted
     * (checkSelfPermission returns 0 for granted). Otherwise it requests the permission with code
     * 17, and loading waits for onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if(this.photoGrid != null) {
            this.photoGrid.setAlpha(0.0F);
        }

        if(Build.VERSION.SDK_INT >= 23 && android.support.v4.content.ContextCompat.checkSelfPermission(this.getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            android.support.v4.app.ActivityCompat.requestPermissions(((Activity) this), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
            return;
        }

        this.loadImages();
    }

    /**
     * Only request code 17 from checkStoragePermission is handled. A grant (first result 0) loads
     * folders; a denial or empty result shows a non-cancelable dialog where Cancel finishes the
     * screen and Ok opens app settings with needsReload set, so onStart checks again on return.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 17) {
            if(grantResults.length > 0 && grantResults[0] == 0) {
                this.loadImages();
                return;
            }
            new AlertDialog.Builder(((Context) this)).setCancelable(false).setTitle("Tip").setMessage("Storage read/write permission is required to save photos").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ImageProductionActivity.this.finish();
                }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ImageProductionActivity.this.needsReload = true;
                    ImageProductionActivity.this.openAppSettings();
                }
            }).show();
        }
    }

    /**
     * First load: opens the folder at index 1 of the loaded list, then builds the folder page. The
     * result is applied inside runOnUiThread so views and the adapter are touched on the UI thread
     * whatever thread the callback arrives on; a null or empty list leaves both pages as they
     * were.
     */
    private void loadImages() {
        ImageLoader.loadFolders(((Context) this), new ImageLoader.Callback() {
            public void onFoldersLoaded(ArrayList<ImageFolder> result) {
                folders = result;
                ImageProductionActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(folders != null && !folders.isEmpty()) {
                            selectFolder(folders.get(1));
                            setupFolderList();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rescan used after deletes, on return from an editor and on the reload broadcast. It hides
     * the grid as checkStoragePermission does, then opens the folder at index 1 when
     * useDefaultSelection is set, or else the folder whose name equals
     * AlbumNavigator.currentFolderName, which openImage saved, for the ten package names listed
     * below.
     */
    final void reloadImages() {
        if(this.photoGrid != null) {
            this.photoGrid.setAlpha(0.0F);
        }

        ImageLoader.loadFolders(((Context) this), new ImageLoader.Callback() {
            public void onFoldersLoaded(ArrayList<ImageFolder> result) {
                folders = result;
                ImageProductionActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if(folders == null || folders.isEmpty()) {
                            return;
                        }

                        // Loop bound taken once; folders is not changed while the loop runs on the
                        // UI thread.
                        int size = folders.size();
                        if(useDefaultSelection) {
                            selectFolder(folders.get(1));
                        }
                        else {
                            // For these apps, reopen the folder that was shown last time
                            for (int i = 0; i < size; i++) {
                                String name = folders.get(i).name;
                                if (name != null) {
                                    if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("com.camera.s9.camera")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("com.s.camera.v2")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("com.camera.mix.camera")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("com.camera.one.s10.camera")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("com.camera.one.hw.camera")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("cool.mi.camera")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("com.wonderland.icamera.ios14.camera.iphone")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("cool.s20.camera")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("camera.one.s20.camera")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                    else if (name.equals(AlbumNavigator.currentFolderName) && packageName.equals("com.photo.editor.cool")) {
                                        hasSelectedFolder = true;
                                        selectedFolderIndex = i;
                                        selectFolder(folders.get(i));
                                    }
                                }
                            }

                            // hasSelectedFolder is reset only in onPause, so a match from an
                            // earlier reload in the same visible period also skips this fallback.
                            if(!hasSelectedFolder) {
                                selectFolder(folders.get(1));
                            }
                        }
                        // Rebuilt after every rescan so the folder page shows the new list and the
                        // matched index.
                        setupFolderList();
                    }
                });
            }
        });
    }

    /**
     * Handles only Back key-down (code 4, action 0, the same values the back button sends) and
     * always consumes it. In order of priority it leaves select mode, else returns from an opened
     * folder to the folder list, else leaves the gallery with an optional interstitial.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == 4 && event.getAction() == 0) {
            // Same steps as the close button's handler, kept in the same order.
            if(this.imageAdapter.selectMode) {
                this.backButton.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.GONE);
                this.shareImage.setVisibility(View.GONE);
                this.deleteImage.setVisibility(View.GONE);
                this.favoriteImage.setVisibility(View.GONE);
                this.imageAdapter.selectMode = false;
                this.imageAdapter.selectedImages = null;
                this.imageAdapter.notifyDataSetChanged();
                this.imageAdapter.resetSelection();
                this.updatePrimeVisibility();
            }
            else if(this.showingAlbums) {
                this.tabs.setVisibility(View.VISIBLE);
                this.tabs.setAlpha(0.0F);
                this.viewPager.setCurrentItem(1);
                this.showingAlbums = false;
                this.viewPager.setIsCanScroll(true);
                this.folderNameText.setText(this.getResources().getString(R.string.albums));
                this.albumsShown = true;
            }
            else if(PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("notification", false)) {
                // Ad choice by package: the five listed ad packages use the chaye3, chaye2, chaye
                // chain; otherwise only prime-ad packages use cy1, cy2, cy3, and any other package
                // shows none. The 1 in fb_show_interval_times chance and the ad-removal checks are
                // the same as for the entry ad.
                if(!PackageChecks.isAlbumAdApp(this.getPackageName()) && !PackageChecks.isCoinApp(this.getPackageName()) && !PackageChecks.isGalleryAdApp(this.getPackageName()) && !PackageChecks.isEditorAdApp(this.getPackageName()) && !PackageChecks.isPageAdApp(this.getPackageName())) {
                    if(PackageChecks.isPrimeAdApp(this.getPackageName())) {
                        int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(((Context) this)).getString("fb_show_interval_times", "1")).intValue();
                        if(this.adRandom.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(((Context) this), "main_click_album_back");
                            if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy1")) {
                                AdDisplayHelper.showAd(((Activity) this), "cy1", "album_back");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                            }
                            else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy2")) {
                                AdDisplayHelper.showAd(((Activity) this), "cy2", "album_back");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                            }
                            else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy3")) {
                                AdDisplayHelper.showAd(((Activity) this), "cy3", "album_back");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                            }
                            else {
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "no");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "no");
                                AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy1");
                                AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy2");
                                AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy3");
                                // On a miss all three slots are requested and the seconds since
                                // the previous miss are reported, capped as "31": 12 s gives "12",
                                // 45 s gives "31". With no stored time the default is now, giving
                                // "0"; the current time is then stored for the next miss.
                                long requestTime = PreferenceManager.getDefaultSharedPreferences(((Context) this)).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                String elapsed = (System.currentTimeMillis() - requestTime) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000);
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_showfail_request_time", elapsed);
                                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                }
                else {
                    int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1")).intValue();
                    if(this.adRandom.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_prime_month", false)) {
                        MobclickAgent.onEvent(((Context) this), "main_click_album_back");
                        if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("chaye3")) {
                            AdDisplayHelper.showAd(((Activity) this), "chaye3", "album_back");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                        }
                        else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("chaye2")) {
                            AdDisplayHelper.showAd(((Activity) this), "chaye2", "album_back");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                        }
                        else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("chaye")) {
                            AdDisplayHelper.showAd(((Activity) this), "chaye", "album_back");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                        }
                        else {
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "no");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "no");
                            AdManager.getInstance(this.getApplicationContext()).loadAd(this, "chaye3");
                            AdManager.getInstance(this.getApplicationContext()).loadAd(this, "chaye2");
                            AdManager.getInstance(this.getApplicationContext()).loadAd(this, "chaye");
                            long requestTime = PreferenceManager.getDefaultSharedPreferences(((Context) this)).getLong("ad_request_album_back_time", System.currentTimeMillis());
                            String elapsed = (System.currentTimeMillis() - requestTime) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000);
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_showfail_request_time", elapsed);
                            PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                        }
                    }
                }

                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("is_need_to_kill_process_when_enter_from_notification", true).apply();
                android.support.v4.content.LocalBroadcastManager.getInstance(((Context) this)).sendBroadcast(new Intent("start_main_activity"));
            }
            else {
                if(!PackageChecks.isAlbumAdApp(this.getPackageName()) && !PackageChecks.isCoinApp(this.getPackageName()) && !PackageChecks.isGalleryAdApp(this.getPackageName()) && !PackageChecks.isEditorAdApp(this.getPackageName()) && !PackageChecks.isPageAdApp(this.getPackageName())) {
                    if(PackageChecks.isPrimeAdApp(this.getPackageName())) {
                        int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(((Context) this)).getString("fb_show_interval_times", "1")).intValue();
                        if(this.adRandom.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(((Context) this), "main_click_album_back");
                            if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy1")) {
                                AdDisplayHelper.showAd(((Activity) this), "cy1", "album_back");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                            }
                            else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy2")) {
                                AdDisplayHelper.showAd(((Activity) this), "cy2", "album_back");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                            }
                            else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("cy3")) {
                                AdDisplayHelper.showAd(((Activity) this), "cy3", "album_back");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                            }
                            else {
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "no");
                                MobclickAgent.onEvent(((Context) this), "ad_show_para", "no");
                                AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy1");
                                AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy2");
                                AdManager.getInstance(this.getApplicationContext()).loadAd(this, "cy3");
                                long requestTime = PreferenceManager.getDefaultSharedPreferences(((Context) this)).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                String elapsed = (System.currentTimeMillis() - requestTime) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000);
                                MobclickAgent.onEvent(((Context) this), "ad_album_back_showfail_request_time", elapsed);
                                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                            }
                        }
                    }
                }
                else {
                    int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1")).intValue();
                    if(this.adRandom.nextInt(interval) == 0 && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_prime_month", false)) {
                        MobclickAgent.onEvent(((Context) this), "main_click_album_back");
                        if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("chaye3")) {
                            AdDisplayHelper.showAd(((Activity) this), "chaye3", "album_back");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                        }
                        else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("chaye2")) {
                            AdDisplayHelper.showAd(((Activity) this), "chaye2", "album_back");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                        }
                        else if(AdManager.getInstance(this.getApplicationContext()).isAdLoaded("chaye")) {
                            AdDisplayHelper.showAd(((Activity) this), "chaye", "album_back");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show");
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "have");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "have");
                        }
                        else {
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_show_para", "no");
                            MobclickAgent.onEvent(((Context) this), "ad_show_para", "no");
                            AdManager.getInstance(this.getApplicationContext()).loadAd(this, "chaye3");
                            AdManager.getInstance(this.getApplicationContext()).loadAd(this, "chaye2");
                            AdManager.getInstance(this.getApplicationContext()).loadAd(this, "chaye");
                            long requestTime = PreferenceManager.getDefaultSharedPreferences(((Context) this)).getLong("ad_request_album_back_time", System.currentTimeMillis());
                            String elapsed = (System.currentTimeMillis() - requestTime) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000);
                            MobclickAgent.onEvent(((Context) this), "ad_album_back_showfail_request_time", elapsed);
                            PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                        }
                    }
                }

                android.support.v4.content.LocalBroadcastManager.getInstance(((Context) this)).sendBroadcast(new Intent("finish_production_activity"));
                ((Activity) this).finish();
                ((Activity) this).overridePendingTransition(0, R.anim.activity_out);
                // With every flag false, the next opening without a flag goes to the viewer in
                // openImage, and onResume does not rescan for a stale flag.
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_edit", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_cutout", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_beautify", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_adjustbody", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_instagram", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_instagram_reselect_photo", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_double_exposure_src", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_double_exposure_dst", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_artist", false).apply();
                PreferenceManager.getDefaultSharedPreferences(((Context) this)).edit().putBoolean("from_homepage_edit_pro", false).apply();
            }
            // Returning true for each Back key-down keeps the default handling from also finishing
            // the activity.
            return true;
        }
        // Other keys and Back key-up get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts analytics page timing, hides the prime bar once ad removal or the monthly prime flag
     * is stored, rescans for a set caller flag, and refreshes the coin count.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageProductionActivity");
        MobclickAgent.onResume(((Context) this));
        if((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) && this.primeLayout != null) {
            this.primeLayout.setVisibility(View.GONE);
        }

        // Any from_homepage_* flag causes a rescan on every resume, so the grid is refreshed when
        // this screen comes back from what openImage launched for that flag. The chain checks the
        // flags in the same order as openImage, though every branch here does the same thing.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_cutout", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_beautify", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_adjustbody", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_instagram", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_instagram_reselect_photo", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_double_exposure_src", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_double_exposure_dst", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_artist", false)) {
            this.reloadImages();
        }
        else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit_pro", false)) {
            this.reloadImages();
        }

        if(PackageChecks.isCoinApp(this.getPackageName())) {
            // Coin packages show the stored coin_quantity, or 20 when none is stored.
            int coins = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            if(this.coinText != null) {
                this.coinText.setText(String.valueOf(coins));
            }
        }
    }

    /**
     * After focus returns it waits 200 ms, then, once for each setting of
     * is_select_image_from_gallery, scrolls the grid to select_photo_position, the adapter
     * position openImage saved before opening the viewer.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            this.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_select_image_from_gallery", false)) {
                            int position = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getInt("select_photo_position", 0);
                            ImageProductionActivity.this.photoGrid.scrollToPosition(position);
                            PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                        }
                    }
                    catch(Exception e) {
                        // The flag is cleared even when scrolling throws, so a bad position is not
                        // retried on the next focus change.
                        PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                    }
                }
            }, 200L);
        }
    }

    /**
     * Ends analytics page timing and clears hasSelectedFolder, so the next reloadImages falls back
     * to index 1 unless it finds a new name match.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageProductionActivity");
        MobclickAgent.onPause(this);
        this.hasSelectedFolder = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Favorites are written through AlbumNavigator each time the screen stops.
        AlbumNavigator.saveFavorites(this);
    }

    /**
     * Unregisters the receiver and clears the static AlbumNavigator.currentFolderName, so a later
     * instance's reloadImages does not reopen this visit's folder; the notification flag is reset
     * for the next launch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.actionReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(((Context)this)).unregisterReceiver(this.actionReceiver);
        }

        AlbumNavigator.currentFolderName = null;
        this.useDefaultSelection = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
    }

    /**
     * Counterpart of hidePrimeLayout: shows the prime bar for prime packages while neither ad
     * removal nor the monthly prime flag is stored. The coin bar is hidden in either case.
     */
    final void updatePrimeVisibility() {
        if(!PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_remove_ad", false)) {
            if(!PreferenceManager.getDefaultSharedPreferences(((Context) this)).getBoolean("is_prime_month", false)) {
                if(PackageChecks.isPrimeApp(this.getPackageName()) || PackageChecks.isPrimeAdApp(this.getPackageName())) {
                    if(this.primeLayout != null) {
                        this.primeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if(PackageChecks.isCoinApp(this.getPackageName())) {
            if(this.coinLayout != null) {
                this.coinLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores a null folder or an adapter not yet created. Scrolling to 0 before swapping the data
     * makes a newly chosen folder start at its top.
     */
    private void selectFolder(ImageFolder folder) {
        if(folder != null && this.imageAdapter != null) {
            this.currentFolder = folder;
            this.photoGrid.scrollToPosition(0);
            // Loads the folder's images into the grid
            this.imageAdapter.setData(folder.images);
        }
    }

    /**
     * Keeps the first occurrence of each item by equals, in order: [a, b, a, c] gives [a, b, c].
     * Each contains call scans the result so far, so the work grows with the square of the list
     * size.
     */
    private static ArrayList removeDuplicates(ArrayList list) {
        ArrayList result = new ArrayList<>();
        for(Object item : list) {
            if(!result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Maps an adapter position to a photo path and saves the folder title for reloadImages. It
     * then acts on the first caller flag that is set: return the file to a picking caller, hand it
     * to an editor, store it and finish, or, with no flag, open the full-screen viewer on the
     * photo list. Any exception is caught, and the tap then does nothing.
     */
    private void openImage(int position) {
        try {
            // -1 is the position value this method treats as no item.
            if(this.imageAdapter == null || position == -1) {
                return;
            }

            ArrayList<Image> images = this.imageAdapter.images;
            String clickedPath = images.get(position).path;
            ArrayList photos = new ArrayList<>();
            for(Image image : images) {
                // Only entries of type 1 become viewer paths, so selectPosition is an index among
                // them: for items [X, A, B] where only A and B have type 1, a tap at position 2
                // gives paths [A, B] and selectPosition 1.
                if(image.type == 1) {
                    photos.add(image);
                }
            }

            ArrayList<String> paths = new ArrayList<>();
            for(Image image : (ArrayList<Image>) photos) {
                paths.add(image.path);
            }

            int size = photos.size();
            int selectPosition = 0;
            // If the tapped item is not type 1, no path matches and selectPosition stays 0, the
            // first photo; a null path in the list also sets it back to 0.
            for(int i = 0; i < size; i++) {
                String path = ((Image) photos.get(i)).path;
                if(path != null) {
                    if(path.equals(clickedPath)) {
                        selectPosition = i;
                    }
                }
                else {
                    selectPosition = 0;
                }
            }

            // The folder title is saved so reloadImages can reopen the same folder on return; an
            // empty title keeps the earlier name.
            if(this.folderNameText != null) {
                String folderName = this.folderNameText.getText().toString();
                if(!TextUtils.isEmpty(folderName)) {
                    AlbumNavigator.currentFolderName = folderName;
                }
            }

            // Picker mode set in onCreate: the file goes back as the result data, a Uri from
            // MediaSaver on API 24 and above, a file Uri below, with result code -1 (RESULT_OK).
            // The screen finishes even if no Uri was made, and the flag is cleared so a later tap
            // behaves normally.
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("deal_with_third_party_gallery_photo", false)) {
                File file = new File(paths.get(selectPosition));
                Uri uri;
                if(Build.VERSION.SDK_INT >= 24) {
                    uri = MediaSaver.getUriForPath(this, file.getAbsolutePath());
                }
                else {
                    uri = Uri.fromFile(file);
                }
                if(uri != null) {
                    Intent result = new Intent();
                    result.setData(uri);
                    this.setResult(-1, result);
                }
                this.finish();
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", false).apply();
                return;
            }

            // Only the first set caller flag is used. Each branch first rejects a path that
            // MediaSaver.isValidImage refuses, showing a toast and keeping the screen open.
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit", false)) {
                try {
                    String path = paths.get(selectPosition);
                    if(!MediaSaver.isValidImage(path)) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                    EditImageActivity.start(this, path, "", "single_image_to_edit");
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_cutout", false)) {
                try {
                    String path = paths.get(selectPosition);
                    if(!MediaSaver.isValidImage(path)) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                    if(path != null) {
                        // The options are copied into CutOutActivity extras by hand: the source is
                        // always set here, the border color is added because bordered is true, no
                        // crop extra since crop is false, and the intro extra only if
                        // options.intro is set. The result returns under request code 368.
                        CutOutLauncher.Options options = new CutOutLauncher.Options();
                        options.source = path;
                        options.bordered = true;
                        options.crop = false;
                        Intent intent = new Intent();
                        intent.setClass(this, CutOutActivity.class);
                        if(options.source != null) {
                            intent.putExtra("CUTOUT_EXTRA_SOURCE", options.source);
                        }
                        if(options.bordered) {
                            intent.putExtra("CUTOUT_EXTRA_BORDER_COLOR", options.borderColor);
                        }
                        if(options.crop) {
                            intent.putExtra("CUTOUT_EXTRA_CROP", true);
                        }
                        if(options.intro) {
                            intent.putExtra("CUTOUT_EXTRA_INTRO", true);
                        }
                        this.startActivityForResult(intent, 368);
                        this.overridePendingTransition(R.anim.activity_in, 0);
                    }
                    else {
                        ToastUtil.fromText(this, this.getResources().getString(R.string.error), 0).show();
                    }
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_beautify", false)) {
                try {
                    String path = paths.get(selectPosition);
                    if(!MediaSaver.isValidImage(path)) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                    // Beautify and edit pass a fixed source tag with the path to their start
                    // methods and leave this screen open underneath.
                    BeautyActivity.start(this, path, "", "single_image_to_beauty");
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_adjustbody", false)) {
                try {
                    if(!MediaSaver.isValidImage(paths.get(selectPosition))) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_instagram", false)) {
                try {
                    String path = paths.get(selectPosition);
                    if(!MediaSaver.isValidImage(path)) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                    SquarePhotoActivity.start(this, path, "");
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_instagram_reselect_photo", false)) {
                try {
                    String path = paths.get(selectPosition);
                    if(!MediaSaver.isValidImage(path)) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                    // The reselect branch and the two double-exposure branches below pass the path
                    // back only through shared preferences (instagram_reselect_photo_path,
                    // src_gallery_path, dst_gallery_path) and then finish.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("instagram_reselect_photo_path", path).apply();
                    this.finish();
                    this.overridePendingTransition(0, R.anim.activity_out);
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_double_exposure_src", false)) {
                try {
                    String path = paths.get(selectPosition);
                    if(!MediaSaver.isValidImage(path)) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("src_gallery_path", path).apply();
                    this.finish();
                    this.overridePendingTransition(0, R.anim.activity_out);
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_double_exposure_dst", false)) {
                try {
                    String path = paths.get(selectPosition);
                    if(!MediaSaver.isValidImage(path)) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("dst_gallery_path", path).apply();
                    this.finish();
                    this.overridePendingTransition(0, R.anim.activity_out);
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_artist", false)) {
                try {
                    if(!MediaSaver.isValidImage(paths.get(selectPosition))) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                }
                catch(Exception e) {
                }
            }
            else if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit_pro", false)) {
                try {
                    if(!MediaSaver.isValidImage(paths.get(selectPosition))) {
                        ToastUtil.fromResource(this, R.string.select_picture_tip, 0).show();
                        return;
                    }
                }
                catch(Exception e) {
                }
            }
            else {
                // Default branch: the photo path list goes to ImageEntryLoader and the viewer
                // opens at selectPosition.
                ImageEntryLoader.setImagePaths(paths);
                Intent intent = new Intent(this, ShowProductionImageActivity.class);
                intent.putExtra("select_image_from_where", "select_image_from_gallery");
                intent.putExtra("select_position", selectPosition);
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.activity_in, 0);
                // Stores the adapter position, not selectPosition, because onWindowFocusChanged
                // scrolls the grid, whose positions count every adapter item.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("select_photo_position", position).apply();
            }

            // Closes the loading dialog, if shown, 300 ms after any branch that did not return
            // early.
            this.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }, 300L);
        }
        catch(Exception e) {
        }
    }

    /**
     * Hides the prime bar only in the case where updatePrimeVisibility would show it, and hides
     * the coin bar for coin packages; called when select mode starts or the grid page is left.
     */
    private void hidePrimeLayout() {
        if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)
                && (PackageChecks.isPrimeApp(this.getPackageName()) || PackageChecks.isPrimeAdApp(this.getPackageName())) && this.primeLayout != null) {
            this.primeLayout.setVisibility(View.GONE);
        }

        if(PackageChecks.isCoinApp(this.getPackageName()) && this.coinLayout != null) {
            this.coinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system details page for this package, where the storage permission can be granted;
     * needsReload is already set so onStart checks again on return.
     */
    private void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        this.startActivity(intent);
    }

    /**
     * A new FolderListAdapter is made on each call, with the current list and the matched-folder
     * state from reloadImages.
     */
    private void setupFolderList() {
        if(this.folders != null && !this.folders.isEmpty()) {
            this.albumList.setLayoutManager(new LinearLayoutManager(((Context) this)));
            FolderListAdapter folderAdapter = new FolderListAdapter(((Context) this), this.folders, this.hasSelectedFolder, this.selectedFolderIndex);
            folderAdapter.setOnFolderSelectListener(new FolderListAdapter.FolderListSelectListener() {
                // Picking a folder shows it on the grid page, locks swiping, hides the tabs and
                // titles the bar with the folder name; showingAlbums then makes Back return to
                // this list.
                public void onFolderSelected(ImageFolder folder) {
                    selectFolder(folder);
                    viewPager.setCurrentItem(0);
                    viewPager.setIsCanScroll(false);
                    tabs.setVisibility(View.GONE);
                    folderNameText.setText(folder.name);
                    showingAlbums = true;
                    albumsShown = false;
                }
            });
            this.albumList.setAdapter(folderAdapter);
        }
    }

    /**
     * Two pages backed by pageViews, with normal and selected icons for the tab strip and blank
     * titles, so the tabs show icons only.
     */
    final class ImagePagerAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        public Object getPageIcon(int position) {
            if(position == 0) {
                return Integer.valueOf(R.drawable.ic_gallery_photo);
            }

            return Integer.valueOf(R.drawable.ic_gallery_album);
        }

        @Override
        public int getCount() {
            // Always two, the grid and the folder list added in onCreate.
            return pageViews.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity is the match.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0) {
                // Both pages get a single space, so no text shows beside the icons.
                return " ";
            }

            return " ";
        }

        /**
         * Adds the stored RecyclerView for the position instead of building a new one, so the grid
         * keeps the adapter and listeners set in onCreate.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            container.addView(v);
            return v;
        }

        public Object getPageSelectIcon(int position) {
            if(position == 0) {
                return R.drawable.ic_gallery_photo_select;
            }

            return R.drawable.ic_gallery_album_select;
        }

        /**
         * Tab icons are drawn in a 32 dp square anchored at the top-left.
         */
        public Rect getPageIconBounds(int position) {
            return new Rect(0, 0, (int)DensityUtil.dpToPx(((Context) ImageProductionActivity.this), 32.0F), (int)DensityUtil.dpToPx(((Context) ImageProductionActivity.this), 32.0F));
        }
    }
}
