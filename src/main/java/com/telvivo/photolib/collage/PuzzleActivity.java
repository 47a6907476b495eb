/*
 * Runs a collage editor that arranges the chosen photos in one of three views, a grid puzzle, a
 * free-form puzzle and a shape-path collage, with layoutMode naming the one shown. onCreate reads
 * the intent extras, binds the views and edit fragments, registers two local broadcast receivers
 * and decodes the photos into bitmaps plus the sourceBitmaps and backupBitmaps lists, after which
 * refreshLayouts fills all three views with the same photos. The edit fragments report back
 * through local broadcasts that switch panels, swap photos, change the background or signal
 * errors, while currentMode tracks the open edit page. Tapping a piece shows a floating dialog for
 * camera, album, rotate and flip actions, and replacements arriving in onActivityResult are
 * written to every view and list at the same index. Saving captures workplaceLayout, scales it to
 * the chosen size and writes it in SaveImageTask before opening the share screen.
 */
package com.telvivo.photolib.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.helper.ExitHelper;
import com.base.common.imageanim.MySeekBarView;
import com.base.common.loading.LoadingDialog;
import com.base.common.loading.RotateLoading;
import com.base.common.save.SaveDialog;
import com.base.common.save.SaveDialogListener;
import com.base.common.save.SaveOption;
import com.base.common.save.SaveSize;
import com.base.common.toast.ToastUtil;
import com.base.common.util.LogUtils;
import com.base.common.util.MediaSaver;
import com.base.common.utils.NetworkUtils;
import com.base.common.util.PackageChecks;
import com.base.common.utils.SaveSizeUtils;
import com.bumptech.glide.Glide;
import com.telvivo.photolib.R;
import com.telvivo.photolib.FreePath.FreePathLayoutLoader;
import com.telvivo.photolib.FreePath.FreePathPiece;
import com.telvivo.photolib.FreePath.FreePathView;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePath.model.PointModel;
import com.telvivo.photolib.FreePath.utils.CollageLayoutFilter;
import com.telvivo.photolib.FreePath.utils.FloatPoint;
import com.telvivo.photolib.FreePath.utils.PointUtils;
import com.telvivo.photolib.FreePuzzle.FreePuzzlePiece;
import com.telvivo.photolib.FreePuzzle.FreePuzzleView;
import com.telvivo.photolib.collage.adapter.CollageFragmentAdapter;
import com.telvivo.photolib.collage.fragment.AddTextFragment;
import com.telvivo.photolib.collage.fragment.BeautyFragment;
import com.telvivo.photolib.collage.fragment.CollageMainMenuFragment;
import com.telvivo.photolib.collage.fragment.DoodleFragment;
import com.telvivo.photolib.collage.fragment.EditBorderFragment;
import com.telvivo.photolib.collage.fragment.EditorFragment;
import com.telvivo.photolib.collage.fragment.FilterListFragment;
import com.telvivo.photolib.collage.fragment.RatioFragment;
import com.telvivo.photolib.collage.fragment.TagCollageFragment;
import com.telvivo.photolib.collage.view.SquareImageView;
import com.telvivo.photolib.collage.view.StickerView;
import com.telvivo.photolib.collage.view.TextStickerView;
import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.PuzzlePiece;
import com.telvivo.photolib.puzzle.PuzzleView;
import com.telvivo.photolib.collage.PuzzleLayoutFactory;
import com.telvivo.photolib.puzzle.model.Area;
import com.telvivo.photolib.puzzle.model.Line;
import com.telvivo.photolib.utils.FileUtils;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapUtils;
import com.image.singleselector.util.DensityUtil;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PuzzleActivity extends BaseCommonActivity implements View.OnClickListener {
    /**
     * Set to this activity at the start of onCreate and reset to null at the end of onDestroy, so
     * it is non-null only between those two calls.
     */
    public static PuzzleActivity instance;

    /**
     * Produces the IMG_<stamp> file names for camera captures and saved collages. The pattern
     * yields a zero-padded year, month and day, an underscore, then hour, minute and second.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Minimum time in milliseconds that the loading spinner stays up. Each loading path overwrites
     * it with the time still missing, and the spinner stops after that delay. A load that took 300
     * ms leaves 700 ms, and one that took 1500 ms leaves 0.
     */
    private int loadingDelay = 1000;
    /**
     * Taken at the start of onCreate. The time elapsed since then is what gets subtracted from
     * loadingDelay.
     */
    private long startTime;

    private ImageView backButton;
    private TextView saveButton;
    /**
     * 拼图
     */
    public PuzzleView puzzleView;//拼图
    /**
     * Horizontal list of grid layouts for the current picture count. Its first child is clicked
     * after loading when the collage opens in mode 0.
     */
    public RecyclerView puzzleList;//拼图的 RecyclerView
    PuzzleLayout puzzleLayout; //拼图的样式类
    public LinearLayout puzzlePanel; //拼图的 View
    /**
     * Filled from the "picture_data" extra. Entries are overwritten in place when a photo is
     * replaced from the album or camera, so the list keeps its length.
     */
    public ArrayList<String> picturePaths = new ArrayList<>(); //选择的路径
    /**
     * Decoded photos in the order of picturePaths, skipping any path that fails to decode. All
     * three collage views are fed from this list, and both replacement and swapping write back
     * into it.
     */
    public List<Bitmap> bitmaps = new ArrayList<>(); //选择的bitmap
    private LinearLayoutManager puzzleLayoutManager; //拼图的 LinearLayoutManager
    private PuzzleLayoutAdapter puzzleAdapter; //拼图的 RecyclerView adapter
    /**
     * Comes from the "picture_size" extra and defaults to 1. It picks the grid layouts on offer
     * and filters the shape layouts by shape count.
     */
    int pictureSize; //选择的照片个数
    /**
     * Read from the "status" extra. applyLayoutMode copies it into layoutMode once loading is
     * done.
     */
    private int initialLayoutMode; //0=拼图 1=不规则拼图 2=碎片拼图

    /**
     * 不规则拼图
     */
    public FreePuzzleView freePuzzleView; //不规则拼图
    private SquareImageView freePuzzleButton; //不规则拼图btn

    /**
     * 碎片拼图
     */
    public FreePathView freePathView; //碎片拼图
    public RecyclerView freePathList; //碎片拼图的 RecyclerView
    private FreePathLayoutAdapter freePathAdapter; //碎片拼图的 RecyclerView adapter
    /**
     * Subset of allCollageLayoutModels whose shape count matches pictureSize. Its first entry
     * becomes the default shape layout.
     */
    private List<CollageLayoutModel> collageLayoutModels; // 碎片拼图的形状集合
    /**
     * Every shape layout loaded by FreePathLayoutLoader. It is left unchanged if loading throws.
     */
    private ArrayList<CollageLayoutModel> allCollageLayoutModels; // 碎片拼图的形状将原始数据转化后集合
    /**
     * Shape layout currently applied to freePathView. Shapes beyond the photo count are filled by
     * repeating photos.
     */
    private CollageLayoutModel collageLayoutModel; // 碎片拼图的形状

    private CollageFragmentAdapter fragmentAdapter; //扩展面板 Adapter

    /**
     * 编辑面板
     */
    public AddTextFragment addTextFragment;
    public CollageMainMenuFragment mainMenuFragment;
    public EditorFragment editorFragment;
    public DoodleFragment doodleFragment;
    public GestureFrameLayout doodleGestureView;
    public DoodleView doodleView;
    public BeautyFragment beautyFragment;
    public EditBorderFragment editBorderFragment;
    public RatioFragment ratioFragment;
    public TagCollageFragment tagFragment;
    public FilterListFragment filterListFragment;
    public StickerView stickerView;
    public LinearLayout paintSeekBarLayout;
    public FrameLayout paintSeekBarTouchLayout;
    public MySeekBarView paintSeekBar;
    public LinearLayout filterSeekBarLayout;
    public FrameLayout filterSeekBarTouchLayout;
    public TextView filterAlphaText;
    public SeekBar filterAlphaSeekBar;
    public FrameLayout workplaceLayout;
    public TextStickerView textStickerView;

    //背景
    int backgroundPosition;
    /**
     * File path sent with a fill broadcast. When backgroundPosition is 0, the background is plain
     * white and this path is ignored.
     */
    String backgroundPath;
    /**
     * Snapshot of puzzleView's background, taken on a save broadcast and reapplied to all three
     * views on a restore broadcast.
     */
    private Drawable savedBackground;

    /**
     * String form of the Uri handed to the camera: a MediaStore content Uri from Q on, and a file
     * or provider Uri before that.
     */
    private String cameraPhotoPath; //拍照图片的路径
    /**
     * Launch-source marker from the "flag" extra. The value "take_photo" makes onCreate decode
     * only the first path, synchronously.
     */
    private String flag; //启动来源标记
    private ImageView freePuzzleIndicator; //不规则拼图选中标记

    /**
     * Aspect ratio from the "ratio" extra. A value of 0 leaves workplaceLayout's ratio untouched.
     */
    private float ratio = 0.0f;
    /**
     * Shared decode options. Loading sets inSampleSize per photo and ends with inJustDecodeBounds
     * false. Photo replacement later decodes with whatever sample size the last loaded photo left
     * here.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private View dialogView;
    private AlertDialog buttonDialog;
    private Window dialogWindow;
    private WindowManager.LayoutParams dialogParams;
    private LinearLayout cameraButton;
    private LinearLayout albumButton;
    private LinearLayout rotateButton;
    private LinearLayout mirrorButton;
    private LinearLayout reversalButton;
    /**
     * Size in pixels of the floating action dialog, read from dimension resources. The piece
     * listeners subtract these values to centre the dialog on a piece or move it away from an
     * edge.
     */
    private float dialogButtonWidth;
    private float dialogButtonHeight;
    /**
     * Added to every dialog y position, shifting the dialog down by the title bar's height from
     * the piece's centre.
     */
    private float titleBarHeight;

    /**
     * Current background save. It is cancelled before a new save starts and when the activity
     * pauses.
     */
    PuzzleActivity.SaveImageTask saveTask;
    RotateLoading rotateLoading;

    /**
     * 拼图设置
     */
    //当前 Layout 类型 0=PuzzleView 1=FreePuzzleView 2=FreePathView
    public int layoutMode = 0;
    /**
     * Serves as both the decode target and the save base. Photos are sampled toward 1280 px per
     * side, and save sizes are built on a 1280-wide base.
     */
    private int saveBaseSize = 1280;
    /**
     * Bitmaps built with Bitmap.createBitmap from each decoded photo, one per slot. With a single
     * picture, indexes 0 and 1 both come from that photo, so these two lists hold two entries
     * while bitmaps holds one.
     */
    public List<Bitmap> sourceBitmaps = new ArrayList<>();
    public List<Bitmap> backupBitmaps = new ArrayList<>();
    //边框距离
    public int borderWidthDp = 1;
    /**
     * Corner radius and shadow blur in dp. applyBorderAndCircleSizes converts these and the border
     * width to pixels for the three views.
     */
    public int cornerRadiusDp = 0;
    public int shadowRadiusDp = 5;

    SaveOption saveOption;
    private String savePath;
    private File cameraFile;
    /**
     * True while the filter page is open. It suppresses the piece action dialog and photo swaps,
     * and gates the filter thumbnail refresh.
     */
    private boolean isFilterMode;

    /**
     * Handles local broadcasts from the edit fragments and piece views. It is registered in
     * onCreate and unregistered in onDestroy. Each action is matched exactly, and unlisted actions
     * are ignored.
     */
    private BroadcastReceiver collageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String receivedStr = intent.getAction();
                // A panel button was pressed. Its title replaces the layout list, and the save
                // button hides until the mode is committed or cancelled. Filter mode is on only
                // when the title equals the filter string resource.
                if (receivedStr.equals("receiver_btn_click_collage")) {
                    String btnName = intent.getStringExtra("btn_name");
                    showPanelTitle(btnName);
                    PuzzleActivity.this.saveButton.setVisibility(View.GONE);
                    if ((btnName.equals(PuzzleActivity.this.getResources().getString(R.string.fliter)))) {
                        isFilterMode = true;
                    } else {
                        isFilterMode = false;
                    }
                } else if (receivedStr.equals("receiver_finish")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                } else if (receivedStr.equals("receiver_puzzle_item_click")) {
                    // Picking a grid layout hides the free-puzzle marker and clears the shape list
                    // selection, so only one layout kind shows as chosen. The shape-item branch
                    // below does the same for the grid list.
                    if (PuzzleActivity.this.freePuzzleIndicator != null) {
                        PuzzleActivity.this.freePuzzleIndicator.setVisibility(View.GONE);
                    }
                    if (PuzzleActivity.this.freePathAdapter != null) {
                        PuzzleActivity.this.freePathAdapter.clearSelection();
                    }
                } else if (receivedStr.equals("receiver_free_path_item_click")) {
                    if (PuzzleActivity.this.freePuzzleIndicator != null) {
                        PuzzleActivity.this.freePuzzleIndicator.setVisibility(View.GONE);
                    }
                    if (PuzzleActivity.this.puzzleAdapter != null) {
                        PuzzleActivity.this.puzzleAdapter.clearSelection();
                    }
                } else if (receivedStr.equals("receiver_switch_bitmap")) {
                    // Swapping two photos is skipped on the filter page and when only one picture
                    // is in play.
                    if (!isFilterMode && pictureSize != 1) {
                        int replace = intent.getIntExtra("switch_bitmap_replace", 0);
                        int willReplace = intent.getIntExtra("switch_bitmap_will_replace", 0);
                        // Both indexes must fall inside bitmaps; with 3 bitmaps, a request to swap
                        // 1 and 3 is dropped. The set calls below also need sourceBitmaps and
                        // backupBitmaps to be at least that long.
                        if (PuzzleActivity.this.bitmaps.size() > 0 && PuzzleActivity.this.bitmaps.size() > replace && PuzzleActivity.this.bitmaps.size() > willReplace) {
                            // Both references are read before any write, so the second
                            // replaceBitmap still receives the photo that was originally at the
                            // first index.
                            Bitmap replaceBM = PuzzleActivity.this.bitmaps.get(replace);
                            Bitmap willReplaceBM = PuzzleActivity.this.bitmaps.get(willReplace);
                            PuzzleActivity.this.replaceBitmap(replace, willReplaceBM);
                            PuzzleActivity.this.replaceBitmap(willReplace, replaceBM);
                            PuzzleActivity.this.bitmaps.set(replace, willReplaceBM);
                            PuzzleActivity.this.bitmaps.set(willReplace, replaceBM);
                            // All three lists end up in the same swapped order, so later
                            // replacements by index hit the matching photo in each.
                            PuzzleActivity.this.sourceBitmaps.set(replace, Bitmap.createBitmap(willReplaceBM));
                            PuzzleActivity.this.sourceBitmaps.set(willReplace, Bitmap.createBitmap(replaceBM));
                            PuzzleActivity.this.backupBitmaps.set(replace, Bitmap.createBitmap(willReplaceBM));
                            PuzzleActivity.this.backupBitmaps.set(willReplace, Bitmap.createBitmap(replaceBM));
                        }
                    }
                } else if (receivedStr.equals("finish_activity")) {
                    finish();
                } else if (receivedStr.equals("receiver_load_bitmap_finished")) {
                    PuzzleActivity.this.refreshLayouts();
                    // Same spinner timing as in onCreate: once the load-finished broadcast
                    // arrives, the spinner stops after whatever remains of loadingDelay.
                    int duration = (int) (System.currentTimeMillis() - PuzzleActivity.this.startTime);
                    PuzzleActivity.this.loadingDelay = duration > PuzzleActivity.this.loadingDelay ? 0 : PuzzleActivity.this.loadingDelay - duration;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // The spinner may already be gone when this delayed stop runs, so
                                // any exception is ignored.
                                PuzzleActivity.this.rotateLoading.stop();
                            } catch (Exception ignored) {
                            }

                        }
                    }, (long) PuzzleActivity.this.loadingDelay);
                } else if (receivedStr.equals("receiver_error")) {
                    ToastUtil.makeText(PuzzleActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    // On a reported error, the open edit mode is cancelled and the piece action
                    // dialog closed, returning the screen to its main state.
                    PuzzleActivity.this.cancelCurrentMode();
                    if (buttonDialog != null && buttonDialog.isShowing()) {
                        buttonDialog.dismiss();
                    }
                } else if (receivedStr.equals("receiver_back_to_main")) {
                    // Returns to page 0 of the fragment pager, hides the commit icon and toolbar,
                    // and brings back the layout list, the same end state that hideBottomPanel
                    // produces.
                    currentMode = 0;
                    viewPager.setCurrentItem(currentMode);
                    undoImageView.setVisibility(View.GONE);
                    toolbarLayout.setVisibility(View.GONE);
                    puzzlePanel.setVisibility(View.VISIBLE);
                    leftTextView.setText("");
                } else if (receivedStr.equals("receiver_show_addtagfragment")) {
                    // Only when the tag page is not already handled and the main menu is showing.
                    // The main menu fragment's showTagPanel() is called by
                    // reflection. The tag title is shown only if that call succeeds; a missing or
                    // failing method is ignored.
                    if (!PuzzleActivity.this.tagFragment.isAdded() && currentMode == 0) {
                        try {
                            Method method = CollageMainMenuFragment.class.getDeclaredMethod("showTagPanel");
                            method.setAccessible(true);
                            try {
                                method.invoke(PuzzleActivity.this.mainMenuFragment);
                                showPanelTitle(PuzzleActivity.this.getResources().getString(R.string.tag));
                            } catch (IllegalAccessException ignored) {
                            } catch (InvocationTargetException ignored) {
                            }

                        } catch (NoSuchMethodException ignored) {
                        }
                    }
                } else if (receivedStr.equals("update_filter_thumbnail_status")) {
                    // Acts only while the filter page is open: thumbnails are rebuilt and the
                    // selection is reset to -1, meaning no filter is chosen.
                    if (isFilterMode) {
                        filterListFragment.updateThumbnails();
                        filterListFragment.clearSelection();
                        filterListFragment.selectedPosition = -1;
                    }
                }
            }
        }

        // Swaps the layout list for the edit toolbar showing the given title. hideBottomPanel
        // undoes this.
        private void showPanelTitle(String btnName) {
            toolbarLayout.setVisibility(View.VISIBLE);
            leftTextView.setText(btnName);
            puzzlePanel.setVisibility(View.GONE);
        }
    };

    /**
     * Applies background changes to all three collage views at once, so switching layout mode
     * keeps the same background.
     */
    private BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String receivedStr = intent.getAction();
                if ("receiver_background_set_color".equals(receivedStr)) {
                    // If the border slider sits at 0, it is moved back to borderWidthDp before the
                    // background changes.
                    if (PuzzleActivity.this.editBorderFragment.borderSeekBar != null && PuzzleActivity.this.editBorderFragment.borderSeekBar.getProgress() == 0) {
                        PuzzleActivity.this.editBorderFragment.borderSeekBar.setProgress(PuzzleActivity.this.borderWidthDp);
                    }
                    int position = intent.getIntExtra("position", 0);
                    // The colour extra defaults to -1, which as an ARGB int is opaque white.
                    // Position 0 always uses white, whatever colour is sent.
                    int color = intent.getIntExtra("bgColor", -1);
                    ColorDrawable colorDrawable;
                    if (position == 0) {
                        colorDrawable = new ColorDrawable(-1);
                    } else {
                        colorDrawable = new ColorDrawable(color);
                    }
                    PuzzleActivity.this.freePuzzleView.setBackground(colorDrawable);
                    PuzzleActivity.this.puzzleView.setBackground(colorDrawable);
                    PuzzleActivity.this.freePathView.setBackground(colorDrawable);
                    undoImageView.setVisibility(View.VISIBLE);
                } else if ("receiver_background_set_fill".equals(receivedStr)) {
                    if (PuzzleActivity.this.editBorderFragment.borderSeekBar != null && PuzzleActivity.this.editBorderFragment.borderSeekBar.getProgress() == 0) {
                        PuzzleActivity.this.editBorderFragment.borderSeekBar.setProgress(PuzzleActivity.this.borderWidthDp);
                    }
                    PuzzleActivity.this.backgroundPosition = intent.getIntExtra("position", 0);
                    PuzzleActivity.this.backgroundPath = intent.getStringExtra("filePath");
                    Drawable drawable = null;
                    if (PuzzleActivity.this.backgroundPosition == 0) {
                        drawable = new ColorDrawable(-1);
                    } else {
                        // Background images are decoded without subsampling in RGB_565, which uses
                        // two bytes per pixel instead of four and has no alpha.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = null;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                bitmap = MediaSaver.decodeBitmap(PuzzleActivity.this, PuzzleActivity.this.backgroundPath, options);
                            } else {
                                bitmap = BitmapFactory.decodeFile(PuzzleActivity.this.backgroundPath, options);
                            }
                            // outWidth and outHeight are read from the options after decoding and
                            // give the source size used for the crop below.
                            int bitmapWidth = options.outWidth;
                            int bitmapHeight = options.outHeight;

                            int viewWidth = PuzzleActivity.this.workplaceLayout.getWidth();
                            int viewHeight = PuzzleActivity.this.workplaceLayout.getHeight();

                            // Centre-crops the image to the workplace's aspect ratio. For a
                            // landscape 1000x500 view and an 800x1200 image, newHeight = 500 * 800
                            // / 1000 = 400, cut from y = 400. For a portrait 500x1000 view and a
                            // 1200x800 image, newWidth = 500 * 800 / 1000 = 400, cut from x = 400.
                            boolean isHScreen = viewWidth > viewHeight;
                            if (isHScreen) {
                                int newHeight = (int) (viewHeight * (bitmapWidth * 1.0f / viewWidth));
                                bitmap = Bitmap.createBitmap(bitmap, 0, (bitmapHeight - newHeight) / 2, bitmapWidth, newHeight);
                            } else {
                                int newWidth = (int) (viewWidth * (bitmapHeight * 1.0f / viewHeight));
                                bitmap = Bitmap.createBitmap(bitmap, (bitmapWidth - newWidth) / 2, 0, newWidth, bitmapHeight);
                            }
                        } catch (Exception e) {
                        }
                        // If the crop rectangle does not fit, createBitmap throws before the
                        // assignment, so the uncropped decode stays in bitmap. A failed decode
                        // leaves null, and no drawable is built.
                        if (bitmap != null) {
                            drawable = new BitmapDrawable(PuzzleActivity.this.getResources(), bitmap);
                        }
                    }
                    // drawable is still null when no image could be decoded, and
                    // setBackground(null) then removes the backgrounds.
                    PuzzleActivity.this.freePuzzleView.setBackground(drawable);
                    PuzzleActivity.this.puzzleView.setBackground(drawable);
                    PuzzleActivity.this.freePathView.setBackground(drawable);
                    undoImageView.setVisibility(View.VISIBLE);
                } else if ("receiver_background_save_bg".equals(receivedStr)) {
                    // Only puzzleView's background is kept. This is enough because every branch
                    // here, and the layout click, sets the same drawable on all three views.
                    PuzzleActivity.this.savedBackground = PuzzleActivity.this.puzzleView.getBackground();
                } else if ("receiver_background_restore_bg".equals(receivedStr)) {
                    PuzzleActivity.this.freePuzzleView.setBackground(PuzzleActivity.this.savedBackground);
                    PuzzleActivity.this.puzzleView.setBackground(PuzzleActivity.this.savedBackground);
                    PuzzleActivity.this.freePathView.setBackground(PuzzleActivity.this.savedBackground);
                }
            }
        }
    };

    /**
     * Opens the collage screen for a result with request code 19, passing the paths and their
     * count. A null list only shows a toast.
     */
    public static void start2(Activity sourceActivity, ArrayList<String> allData) {
        if (allData != null) {
            Intent intent = new Intent(sourceActivity, PuzzleActivity.class);
            intent.putStringArrayListExtra("picture_data", allData);
            intent.putExtra("picture_size", allData.size());
            sourceActivity.startActivityForResult(intent, 19);
        } else {
            ToastUtil.makeText(sourceActivity, R.string.no_choose, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup finishes the activity with an error toast.
        try {
            super.onCreate(savedInstanceState);
            instance = this;
            this.startTime = System.currentTimeMillis();
            this.pictureSize = getIntent().getIntExtra("picture_size", 1);
            this.picturePaths = getIntent().getStringArrayListExtra("picture_data");
            initialLayoutMode = getIntent().getIntExtra("status", 0);
            ratio = getIntent().getFloatExtra("ratio", 0f);
            flag = getIntent().getStringExtra("flag");
            setContentView(R.layout.activity_puzzle_ratio);
            // Analytics event recording how many pictures the collage was opened with.
            MobclickAgent.onEvent(PuzzleActivity.this, "collage_click_confirm_layout_para", String.valueOf(PuzzleActivity.this.pictureSize));

            this.mainLayout = (FrameLayout) findViewById(R.id.fl_workplace);
            this.rotateLoading = (RotateLoading) findViewById(R.id.loading_image);
            // The spinner runs until the photos are loaded and the minimum delay has passed.
            this.rotateLoading.start();
            // One floating dialog is built here and reused for every piece tap. Its top-left
            // gravity makes dialogParams.x and y offsets from the window's top-left corner, and
            // the piece listeners fill those in.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            dialogView = LayoutInflater.from(PuzzleActivity.this).inflate(R.layout.layout_dialog_collage_btn, null, false);
            buttonDialog = builder.setView(dialogView).create();
            dialogWindow = buttonDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            }
            dialogParams = dialogWindow.getAttributes();
            dialogButtonWidth = getResources().getDimension(R.dimen.dialog_collage_btn_width);
            dialogButtonHeight = getResources().getDimension(R.dimen.dialog_collage_btn_height);
            titleBarHeight = (float) getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            // Actions handled by collageReceiver. An action not added here is never delivered to
            // it.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_btn_click_collage");
            intentFilter.addAction("receiver_finish");
            intentFilter.addAction("receiver_puzzle_item_click");
            intentFilter.addAction("receiver_free_path_item_click");
            intentFilter.addAction("receiver_switch_bitmap");
            intentFilter.addAction("finish_activity");
            intentFilter.addAction("receiver_load_bitmap_finished");
            intentFilter.addAction("receiver_error");
            intentFilter.addAction("receiver_back_to_main");
            intentFilter.addAction("receiver_show_addtagfragment");
            intentFilter.addAction("update_filter_thumbnail_status");
            LocalBroadcastManager.getInstance(this).registerReceiver(collageReceiver, intentFilter);
            // Background actions go to a separate receiver. Both receivers are unregistered in
            // onDestroy.
            IntentFilter backgroundIntentFilter = new IntentFilter();
            backgroundIntentFilter.addAction("receiver_background_set_color");
            backgroundIntentFilter.addAction("receiver_background_set_fill");
            backgroundIntentFilter.addAction("receiver_background_save_bg");
            backgroundIntentFilter.addAction("receiver_background_restore_bg");
            LocalBroadcastManager.getInstance(this).registerReceiver(backgroundReceiver, backgroundIntentFilter);
            this.backButton = (ImageView) this.findViewById(R.id.back_up);
            saveButton = (TextView) this.findViewById(R.id.save);
            workplaceLayout = (FrameLayout) findViewById(R.id.fl_workplace);
            addTextFragment = AddTextFragment.newInstance();
            textStickerView = (TextStickerView) findViewById(R.id.textStickerView_collage);
            // Each sticker-type view is handed its controlling fragment as soon as both exist; the
            // tag view is linked the same way below.
            textStickerView.setAddTextFragment(addTextFragment);
            editorFragment = EditorFragment.newInstance();
            stickerView = (StickerView) findViewById(R.id.sticker_panel_collage);
            doodleFragment = DoodleFragment.newInstance();
            doodleGestureView = (GestureFrameLayout) findViewById(R.id.doodle_gestureView);
            doodleView = (DoodleView) findViewById(R.id.custom_paint_view_collage);
            doodleView.isCollageMode = true;
            beautyFragment = BeautyFragment.newInstance();
            editBorderFragment = EditBorderFragment.newInstance();
            ratioFragment = RatioFragment.newInstance();
            tagFragment = TagCollageFragment.newInstance();
            tagStickerView = (TagStickerView) findViewById(R.id.tag_sticker_collage);
            tagStickerView.setController(tagFragment);
            filterListFragment = FilterListFragment.newInstance();
            filterListFragment.setActivity(PuzzleActivity.this);
            mainMenuFragment = CollageMainMenuFragment.newInstance();
            paintSeekBarLayout = (LinearLayout) findViewById(R.id.paint_stokewidth_seekbar_layout);
            paintSeekBarTouchLayout = (FrameLayout) findViewById(R.id.paint_stokewidth_seekbar_touch_layout);
            paintSeekBar = (MySeekBarView) findViewById(R.id.paint_stokewidth_seekbar);
            filterSeekBarLayout = (LinearLayout) findViewById(R.id.filter_seekbar_layout);
            filterSeekBarTouchLayout = (FrameLayout) findViewById(R.id.filter_alpha_seekbar_touch_layout);
            filterAlphaText = (TextView) findViewById(R.id.filter_alpha_text);
            filterAlphaSeekBar = (SeekBar) findViewById(R.id.filter_alpha_seekbar);
            viewPager = (CustomViewPager) findViewById(R.id.bottom_gallery_collage);
            // Pager pages are indexed by currentMode: 0 is the main menu, and 1 to 8 are the edit
            // modes that cancelCurrentMode handles.
            fragmentAdapter = new CollageFragmentAdapter(getSupportFragmentManager(), PuzzleActivity.this);
            viewPager.setAdapter(fragmentAdapter);
            toolbarLayout = (RelativeLayout) findViewById(R.id.bottom_btn_layout_collage);
            leftTextView = (TextView) findViewById(R.id.current_edit_name_collage);
            topBarIcon = (ImageView) findViewById(R.id.btn_exit_collage);
            undoImageView = (ImageView) findViewById(R.id.btn_commit_collage);
            cameraButton = (LinearLayout) dialogView.findViewById(R.id.btn_camera);
            albumButton = (LinearLayout) dialogView.findViewById(R.id.btn_album);
            rotateButton = (LinearLayout) dialogView.findViewById(R.id.btn_rotate);
            mirrorButton = (LinearLayout) dialogView.findViewById(R.id.btn_mirror);
            reversalButton = (LinearLayout) dialogView.findViewById(R.id.btn_reversal);
            puzzlePanel = (LinearLayout) findViewById(R.id.ll_puzzle_panel);
            this.puzzleView = (PuzzleView) findViewById(R.id.puzzle_view);
            puzzleList = (RecyclerView) findViewById(R.id.puzzle_list);

            // Grid layout thumbnails scroll horizontally and draw both inner and outer borders 1
            // dp wide.
            this.puzzleLayoutManager = new LinearLayoutManager(this);
            puzzleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            puzzleList.setLayoutManager(puzzleLayoutManager);
            this.puzzleAdapter = new PuzzleLayoutAdapter(PuzzleActivity.this);
            this.puzzleAdapter.showBorder = true;
            this.puzzleAdapter.showOuterBorder = true;
            this.puzzleAdapter.borderWidth = DensityUtil.dip2px(getApplicationContext(), 1.0f);
            puzzleList.setAdapter(this.puzzleAdapter);
            PuzzleLayoutAdapter puzzleAdapter = this.puzzleAdapter;
            int pictureSize = this.pictureSize;
            List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
            // Chooses the grid layouts by picture count. A single picture gets the two-area
            // layouts, and a count outside 1 to 9 leaves the list empty.
            switch (pictureSize) {
                case 1:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(2));
                    break;
                case 2:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(2));
                    break;
                case 3:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(3));
                    break;
                case 4:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(4));
                    break;
                case 5:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(5));
                    break;
                case 6:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(6));
                    break;
                case 7:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(7));
                    break;
                case 8:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(8));
                    break;
                case 9:
                    puzzleLayouts.addAll(PuzzleLayoutFactory.getLayouts(9));
                    break;
                default:
                    break;
            }

            puzzleAdapter.puzzleLayouts = puzzleLayouts;
            puzzleAdapter.bitmaps = null;
            puzzleAdapter.notifyDataSetChanged();

            // Layout index 0 for this picture count is shown first. The grid list's own default
            // selection is set later, in applyLayoutMode.
            puzzleLayout = PuzzleLayoutProvider.getPuzzleLayout(this.pictureSize, 0);
            this.puzzleView.setPuzzleLayout(puzzleLayout);
            // Lines between areas can be dragged, the view draws no borders itself and adds no
            // extra padding. The layout item click repeats these same settings.
            this.puzzleView.setMoveLineEnable(true);
            this.puzzleView.setNeedDrawBorder(false);
            this.puzzleView.setNeedDrawOuterBorder(false);
            this.puzzleView.setExtraSize(0.0f);
            freePuzzleView = (FreePuzzleView) findViewById(R.id.free_puzzle_view);
            freePuzzleButton = (SquareImageView) findViewById(R.id.btn_free_puzzle);
            freePuzzleIndicator = (ImageView) findViewById(R.id.free_puzzle_choose);

            try {

                // Default sample size of 2, which the loading paths below replace per photo.
                this.decodeOptions.inSampleSize = 2;
                // The three photo lists are emptied before loading fills them in parallel.
                if (this.bitmaps != null) {
                    this.bitmaps.clear();
                }

                this.sourceBitmaps.clear();
                this.backupBitmaps.clear();
                // A photo taken just before opening is decoded right here on the UI thread, and
                // only the first path is read.
                if (flag != null && flag.equals("take_photo")) {
                    // Heap limit in megabytes. At 64 or less, decoding aims for about 150 px per
                    // side; otherwise it aims for about 600 px.
                    long maxMemory = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                    // which calculateInSampleSize needs.
                    this.decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(this.picturePaths.get(0), this.decodeOptions);

                    if (maxMemory <= 64L) {
                        this.decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(PuzzleActivity.this.decodeOptions, 150, 150);
                    } else {
                        this.decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(PuzzleActivity.this.decodeOptions, 600, 600);
                    }

                    this.decodeOptions.inJustDecodeBounds = false;
                    Bitmap firstBitmap = null;

                    try {
                        firstBitmap = BitmapFactory.decodeFile(this.picturePaths.get(0), this.decodeOptions);
                    } catch (OutOfMemoryError error) {
                        // After running out of memory, one retry uses twice the sample size with
                        // fresh options, for example 4 becomes 8. A second failure leaves the
                        // bitmap null.
                        System.gc();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = this.decodeOptions.inSampleSize * 2;

                        try {
                            firstBitmap = BitmapFactory.decodeFile(this.picturePaths.get(0), options);
                        } catch (Exception ignored) {
                        } catch (OutOfMemoryError ignored) {
                        }
                    } finally {
                        // Runs whether or not a decode threw. The single photo goes once into
                        // bitmaps but twice into sourceBitmaps and backupBitmaps, filling both
                        // slots that a one-picture layout uses.
                        if (firstBitmap != null) {
                            this.bitmaps.add(firstBitmap);
                            this.sourceBitmaps.add(Bitmap.createBitmap(firstBitmap));
                            this.sourceBitmaps.add(Bitmap.createBitmap(firstBitmap));
                            this.backupBitmaps.add(Bitmap.createBitmap(firstBitmap));
                            this.backupBitmaps.add(Bitmap.createBitmap(firstBitmap));
                            this.refreshLayouts();
                            int duration = (int) (System.currentTimeMillis() - this.startTime);
                            this.loadingDelay = duration > this.loadingDelay ? 0 : this.loadingDelay - duration;
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        PuzzleActivity.this.rotateLoading.stop();
                                    } catch (Exception ignored) {
                                    }

                                }
                            }, (long) this.loadingDelay);
                        } else {
                            // Nothing was decoded, so the user is told and the spinner stops at
                            // once instead of waiting.
                            ToastUtil.makeText(PuzzleActivity.this, "Error, please try again", Toast.LENGTH_SHORT).show();
                            if (PuzzleActivity.this.rotateLoading != null) {
                                PuzzleActivity.this.rotateLoading.stop();
                            }

                        }

                    }
                } else {
                    (new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            long maxMemory = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
                            try {
                            for (int i = 0; i < PuzzleActivity.this.picturePaths.size(); ++i) {
                                String path = PuzzleActivity.this.picturePaths.get(i);
                                if (path != null) {
                                    // decodeOptions is a shared field, so bounds and sample size
                                    // are set again for every path before its real decode.
                                    PuzzleActivity.this.decodeOptions.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, PuzzleActivity.this.decodeOptions);
                                    // Decode target per side: with 64 MB or less, 1280 / 9 = 142
                                    // px for nine pictures and 1280 px otherwise; with more
                                    // memory, 1280 / 3 = 426 px for nine pictures and 1280 px
                                    // otherwise.
                                    if (maxMemory <= 64L) {
                                        if (PuzzleActivity.this.pictureSize == 9) {
                                            PuzzleActivity.this.decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(PuzzleActivity.this.decodeOptions,
                                                    PuzzleActivity.this.saveBaseSize / 9, PuzzleActivity.this.saveBaseSize / 9);
                                        } else {
                                            PuzzleActivity.this.decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(PuzzleActivity.this.decodeOptions,
                                                    PuzzleActivity.this.saveBaseSize, PuzzleActivity.this.saveBaseSize);
                                        }
                                    } else if (PuzzleActivity.this.pictureSize == 9) {
                                        PuzzleActivity.this.decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(PuzzleActivity.this.decodeOptions,
                                                PuzzleActivity.this.saveBaseSize / 3, PuzzleActivity.this.saveBaseSize / 3);
                                    } else {
                                        PuzzleActivity.this.decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(PuzzleActivity.this.decodeOptions,
                                                PuzzleActivity.this.saveBaseSize, PuzzleActivity.this.saveBaseSize);
                                    }

                                    PuzzleActivity.this.decodeOptions.inJustDecodeBounds = false;
                                    Bitmap bitmap = null;
                                    try {
                                        bitmap = BitmapFactory.decodeFile(path, PuzzleActivity.this.decodeOptions);
                                    } catch (OutOfMemoryError error) {
                                        // Same single retry at double the sample size as on the
                                        // take-photo path.
                                        System.gc();
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = PuzzleActivity.this.decodeOptions.inSampleSize * 2;

                                        try {
                                            bitmap = BitmapFactory.decodeFile(path, options);
                                        } catch (Exception ignored) {
                                        } catch (OutOfMemoryError ignored) {
                                        }
                                    }
                                    // A null decode is skipped, so bitmaps can end up shorter than
                                    // picturePaths. In that case fillPuzzleSlots and
                                    // initFreePathView do not repeat photos into spare areas.
                                    if (bitmap != null) {
                                        PuzzleActivity.this.bitmaps.add(bitmap);
                                        PuzzleActivity.this.sourceBitmaps.add(Bitmap.createBitmap(bitmap));
                                        PuzzleActivity.this.backupBitmaps.add(Bitmap.createBitmap(bitmap));
                                        // 单张图片占用两个位置
                                        if (PuzzleActivity.this.picturePaths.size() == 1) {
                                            PuzzleActivity.this.sourceBitmaps.add(Bitmap.createBitmap(bitmap));
                                            PuzzleActivity.this.backupBitmaps.add(Bitmap.createBitmap(bitmap));
                                        }
                                    }
                                }
                            }
                            } catch (Exception ignored) {
                                return;
                            }

                            // View work must happen on the UI thread, so the refresh and the
                            // spinner timer are posted there.
                            PuzzleActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    PuzzleActivity.this.refreshLayouts();
                                    int duration = (int) (System.currentTimeMillis() - PuzzleActivity.this.startTime);
                                    PuzzleActivity.this.loadingDelay = duration > PuzzleActivity.this.loadingDelay ? 0 : PuzzleActivity.this.loadingDelay - duration;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            try {
                                                PuzzleActivity.this.rotateLoading.stop();
                                            } catch (Exception ignored) {
                                            }

                                        }
                                    }, (long) PuzzleActivity.this.loadingDelay);
                                }
                            });
                        }
                    })).start();
                }
            } catch (Exception ignored) {
            }

            // All screen buttons and dialog buttons go to onClick, which tells them apart by view
            // identity.
            this.backButton.setOnClickListener(this);
            this.saveButton.setOnClickListener(this);
            this.cameraButton.setOnClickListener(this);
            this.albumButton.setOnClickListener(this);
            this.rotateButton.setOnClickListener(this);
            this.mirrorButton.setOnClickListener(this);
            this.reversalButton.setOnClickListener(this);
            this.freePuzzleButton.setOnClickListener(this);
            this.undoImageView.setOnClickListener(this);
            this.topBarIcon.setOnClickListener(this);
            // Picking a grid layout rebuilds puzzleView with it, refills the areas from bitmaps
            // and makes grid mode current. It also resets the background of all three views to
            // white and clears the shape list selection.
            this.puzzleAdapter.setOnItemClickListener(new com.telvivo.photolib.utility.OnItemClickListener() {
                @Override
                public final void onItemClick(PuzzleLayout puzzleLayout) {
                    PuzzleActivity.this.puzzleLayout = puzzleLayout;
                    PuzzleActivity.this.puzzleView.setPuzzleLayout(puzzleLayout);
                    PuzzleActivity.this.puzzleView.setMoveLineEnable(true);
                    PuzzleActivity.this.puzzleView.setNeedDrawBorder(false);
                    PuzzleActivity.this.puzzleView.setNeedDrawOuterBorder(false);
                    PuzzleActivity.this.puzzleView.setExtraSize(0.0F);
                    PuzzleActivity.this.fillPuzzleSlots();
                    PuzzleActivity.this.layoutMode = 0;
                    PuzzleActivity.this.puzzleView.setVisibility(View.VISIBLE);
                    PuzzleActivity.this.freePuzzleView.setVisibility(View.GONE);
                    PuzzleActivity.this.freePathView.setVisibility(View.GONE);
                    PuzzleActivity.this.freePuzzleIndicator.setVisibility(View.GONE);
                    // Border, corner and shadow sizes are applied again because a new layout was
                    // set.
                    applyBorderAndCircleSizes();
                    ColorDrawable colorDrawable = new ColorDrawable();
                    colorDrawable.setColor(Color.WHITE);
                    PuzzleActivity.this.puzzleView.setBackground(colorDrawable);
                    PuzzleActivity.this.freePuzzleView.setBackground(colorDrawable);
                    PuzzleActivity.this.freePathView.setBackground(colorDrawable);
                    PuzzleActivity.this.freePuzzleView.setVisibility(View.GONE);
                    PuzzleActivity.this.freePathView.setVisibility(View.GONE);
                    PuzzleActivity.this.puzzleView.setVisibility(View.VISIBLE);
                    PuzzleActivity.this.freePathAdapter.clearSelection();
                }
            });
            // Tapping a piece in either view pops the floating action dialog over it.
            this.puzzleView.setOnPieceSelectedlistener(new PuzzlePieceListener());
            this.freePuzzleView.setOnPieceSelectedlistener(new FreePuzzleListener());
            // Marks the collage as unsaved, so back asks before leaving instead of exiting
            // straight away.
            NetworkUtils.hasSaved = false;
        } catch (Exception e) {
            finish();
            ToastUtil.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击拼图中的照片进行替换
     */
    public final void replaceBitmap(int index, Bitmap bitmap) {
        // The same index is replaced in all three views, so the photo matches whichever layout
        // mode is shown next. freePuzzleView takes the piece object looked up by that index.
        if (this.puzzleView != null) {
            this.puzzleView.replacePiece(index, bitmap);
        }

        if (this.freePuzzleView != null) {
            this.freePuzzleView.replacePiece(this.freePuzzleView.getPiece(index), bitmap);
        }

        if (this.freePathView != null) {
            this.freePathView.replacePiece(index, bitmap);
        }

    }

    /**
     * 拼图的刷新
     */

    private void refreshLayouts() {
        // Order matters here. freePuzzleView gets its bitmaps and the grid is filled first. The
        // shape layouts must be loaded before initFreePathView filters them. Sizes and mode are
        // applied only once all three views hold pieces.
        try {
            freePuzzleView.setBitmaps(this.bitmaps);
            fillPuzzleSlots();
            loadFreePathLayouts(getApplicationContext());
            initFreePathView();
            applyBorderAndCircleSizes();
            applyLayoutMode();

            // One new white drawable is shared by all three views.
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setColor(Color.WHITE);
            if (puzzleView != null) {
                puzzleView.setBackground(colorDrawable);
            }
            if (freePuzzleView != null) {
                freePuzzleView.setBackground(colorDrawable);
            }
            if (freePathView != null) {
                freePathView.setBackground(colorDrawable);
            }
            // In mode 0, clicking the first grid thumbnail after 200 ms runs the puzzle item click listener.
            // That listener makes puzzleView visible and fills it, which mode 0 relies on because
            // applyLayoutMode leaves all three views hidden. If the list has no child yet,
            // getChildAt returns null and the exception is swallowed.
            this.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (puzzleLayoutManager != null && initialLayoutMode == 0) {
                            puzzleLayoutManager.getChildAt(0).performClick();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 200);

        } catch (Exception e) {

            this.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (puzzleLayoutManager != null && initialLayoutMode == 0) {
                            puzzleLayoutManager.getChildAt(0).performClick();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } catch (OutOfMemoryError e) {
            finish();
            ToastUtil.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the starting mode current. Mode 1 shows freePuzzleView, marks its button and clears
     * both lists' selections. Mode 0 selects the grid list's default item and clears the shape
     * list. Any other value, such as 2, is copied into layoutMode with no visibility change.
     */
    private void applyLayoutMode() {
        layoutMode = initialLayoutMode;

        if (initialLayoutMode == 1) {

            this.freePuzzleView.setVisibility(View.VISIBLE);
            this.puzzleView.setVisibility(View.GONE);
            this.freePathView.setVisibility(View.GONE);
            this.freePuzzleIndicator.setVisibility(View.VISIBLE);

            this.puzzleAdapter.clearSelection();
            this.freePathAdapter.clearSelection();
            layoutMode = 1;
        } else if (layoutMode == 0) {
            puzzleView.setVisibility(View.GONE);
            freePuzzleView.setVisibility(View.GONE);
            freePathView.setVisibility(View.GONE);

            this.puzzleAdapter.selectDefault();
            this.freePathAdapter.clearSelection();
            this.freePuzzleIndicator.setVisibility(View.GONE);

        }

        // A non-zero ratio is pushed to the workplace, which must be a RatioFrameLayout for the
        // cast to succeed.
        if (ratio != 0) {
            ((RatioFrameLayout) this.workplaceLayout).setRatio(ratio);
        }
    }

    /**
     * num counts decoded photos, num2 counts paths, and spaceSize is the number of areas in the
     * current grid layout.
     */
    private void fillPuzzleSlots() {
        final int num = this.bitmaps.size();
        final int num2 = this.picturePaths.size();
        final int spaceSize = puzzleLayout.getAreaCount();
        // 按顺序放入图片，图片张数少于格子数时循环使用图片填满剩余的格子
        if (this.bitmaps != null && num > 0) {
            for (int i = 0; i < num; i++) {
                Bitmap bitmap = this.bitmaps.get(i);
                puzzleView.addPiece(bitmap, i);
            }

            // Photos repeat only when every path decoded. With 2 photos and 5 areas, areas 0 and 1
            // get photos 0 and 1, then areas 2, 3 and 4 get 2 % 2 = 0, 3 % 2 = 1 and 4 % 2 = 0.
            if (num == num2 && num2 < spaceSize) {
                for (int i = num2; i < spaceSize; i++) {
                    int j = i % num2;
                    Bitmap bitmap = this.bitmaps.get(j);
                    this.puzzleView.addPiece(bitmap, i);
                }
            }
        }
    }

    /**
     * Type 1 is COMPLEX_UNIT_DIP. Example: at density 3, 1 dp becomes 3 px. The free puzzle view
     * gets half, so 3 becomes 1. Line.borderWidth gets the pixels. A 5 dp shadow
     * becomes 15 px.
     */
    private void applyBorderAndCircleSizes() {
        //边框大小
        int borderSize = (int) TypedValue.applyDimension(1, this.borderWidthDp,
                getResources().getDisplayMetrics());
        // The same pixel border serves as the shape view's margin, the grid's line and outline
        // width, and the class-wide Line.borderWidth.
        freePathView.setBorderMargin(borderSize);
        Line.borderWidth = borderSize;

        puzzleView.setBorderWidthAnHeight(borderSize);
        puzzleView.setOutLineWidth(borderSize);
        puzzleView.invalidate();

        freePuzzleView.setBorderSize((int) (borderSize * 0.5f));
        freePuzzleView.invalidate();

        puzzleView.setShowRedBorder(true);

        // The corner radius uses the same dp conversion. The default of 0 dp gives a radius of 0
        // px in all three views.
        int circleSize = (int) TypedValue.applyDimension(1, this.cornerRadiusDp,
                getResources().getDisplayMetrics());
        freePathView.setCircleRadius(circleSize);

        puzzleView.setCircleRadius(circleSize);
        puzzleView.invalidate();

        freePuzzleView.setCircularSize(circleSize);
        freePuzzleView.invalidate();

        // Shadow blur is set only on freePuzzleView. The grid and shape views get no shadow size
        // here.
        int radiusSize = (int) TypedValue.applyDimension(1, this.shadowRadiusDp, getResources().getDisplayMetrics());
        freePuzzleView.setShadowBlurRadius(radiusSize);
        freePuzzleView.invalidate();
    }


    //加载自由布局
    private void loadFreePathLayouts(Context context) {
        // Any loading failure is swallowed and leaves allCollageLayoutModels as it was, which is
        // null on the first call.
        try {
            new FreePathLayoutLoader();
            allCollageLayoutModels = FreePathLayoutLoader.loadLayouts(context);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: receivers go first so no broadcast reaches half-released views, then
        // cached images, the photos, and every piece held by the three views.
        super.onDestroy();
        if (collageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(collageReceiver);
        }
        if (backgroundReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(backgroundReceiver);
        }

        // Clears Glide's in-memory image cache.
        Glide.get((Context) this).clearMemory();


        // Each decoded photo is recycled and the list dropped. The isRecycled check keeps a bitmap
        // from being recycled twice.
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps = null;
        }
        if (picturePaths != null) {
            picturePaths.clear();
            picturePaths = null;
        }

        if (this.freePuzzleView != null) {
            // Each view's pieces, and its selected, previous and replacing pieces, are released
            // and their references cleared. The listener is dropped so the view no longer calls
            // back into this activity.
            if (freePuzzleView.pieces != null && freePuzzleView.pieces.size() > 0) {
                for (int t = 0; t < freePuzzleView.pieces.size(); t++) {
                    freePuzzleView.pieces.get(t).release();
                }
                freePuzzleView.pieces.clear();
                freePuzzleView.pieces = null;
            }
            if (freePuzzleView.selectedPiece != null) {
                freePuzzleView.selectedPiece.release();
                freePuzzleView.selectedPiece = null;
            }
            if (freePuzzleView.previousPiece != null) {
                freePuzzleView.previousPiece.release();
                freePuzzleView.previousPiece = null;
            }
            if (freePuzzleView.pieceSelectedListener != null) {
                freePuzzleView.pieceSelectedListener = null;
            }
            freePuzzleView = null;
        }

        if (this.puzzleView != null) {
            if (puzzleView.pieces != null && puzzleView.pieces.size() > 0) {
                for (int t = 0; t < puzzleView.pieces.size(); t++) {
                    puzzleView.pieces.get(t).release();
                }
                puzzleView.pieces.clear();
                puzzleView.pieces = null;
            }
            if (puzzleView.selectedPiece != null) {
                puzzleView.selectedPiece.release();
                puzzleView.selectedPiece = null;
            }
            if (puzzleView.previousPiece != null) {
                puzzleView.previousPiece.release();
                puzzleView.previousPiece = null;
            }
            if (puzzleView.replacingPiece != null) {
                puzzleView.replacingPiece.release();
                puzzleView.replacingPiece = null;
            }
            if (puzzleView.puzzleLayout != null) {
                puzzleView.puzzleLayout = null;
            }
            puzzleView = null;
        }

        if (this.freePathView != null) {
            for (int t = 0; t < freePathView.pieces.size(); t++) {
                freePathView.pieces.get(t).release();
            }
            freePathView.pieces.clear();
            freePathView.pieces = null;

            if (freePathView.selectedPiece != null) {
                freePathView.selectedPiece.release();
                freePathView.selectedPiece = null;
            }
            if (freePathView.previousPiece != null) {
                freePathView.previousPiece.release();
                freePathView.previousPiece = null;
            }
            if (freePathView.replacingPiece != null) {
                freePathView.replacingPiece.release();
                freePathView.replacingPiece = null;
            }
            if (freePathView.layoutModel != null) {
                freePathView.layoutModel = null;
            }
            freePathView = null;
        }
        if (viewPager != null) {
            viewPager = null;
        }

        if (fragmentAdapter != null) {
            fragmentAdapter = null;
        }
        mainMenuFragment = null;
        addTextFragment = null;
        editorFragment = null;
        doodleFragment = null;
        beautyFragment = null;
        editBorderFragment = null;
        ratioFragment = null;
        tagFragment = null;
        filterListFragment = null;
        instance = null;

        // Requests a garbage collection after dropping the references above.
        System.gc();
        // hasSaved is static, so it is reset here to keep the next collage from starting out as
        // saved.
        NetworkUtils.hasSaved = false;
        // Removes the capture file that was created when the camera was launched.
        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }
    }

    /**
     * Builds the shape collage each time the photos load. It finds the views, reuses one adapter
     * across calls, offers only layouts whose shape count matches pictureSize and applies the
     * first one.
     */
    private void initFreePathView() {
        this.freePathView = (FreePathView) findViewById(R.id.free_path_view);
        this.freePathList = (RecyclerView) findViewById(R.id.free_path_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.freePathList.setLayoutManager(linearLayoutManager);

        if (freePathAdapter == null) freePathAdapter = new FreePathLayoutAdapter(this);

        collageLayoutModels = CollageLayoutFilter.filterByCount(allCollageLayoutModels, pictureSize);
        freePathAdapter.showBorder = true;
        freePathAdapter.showOuterBorder = true;
        freePathAdapter.borderWidth = DensityUtil.dip2px(getApplicationContext(), 1.0f);
        freePathAdapter.setLayoutModels(collageLayoutModels);
        this.freePathList.setAdapter(freePathAdapter);
        // An empty filtered list makes get(0) throw, and refreshLayouts catches it.
        this.collageLayoutModel = collageLayoutModels.get(0);
        this.freePathView.setCollageLayoutModel(collageLayoutModel);
        this.freePathView.setBitmaps(bitmaps);

        // Spare shapes get repeated photos, as in fillPuzzleSlots: with 3 photos and 5 shapes,
        // photos 0 and 1 go into shapes 3 and 4.
        if (bitmaps.size() == picturePaths.size() && picturePaths.size() < collageLayoutModel.shapes.size()) {
            for (int i = picturePaths.size(); i < collageLayoutModel.shapes.size(); i++) {
                int j = i % picturePaths.size();
                Bitmap bitmap = this.bitmaps.get(j);
                this.freePathView.addPiece(bitmap, i);
            }
        }
        this.freePathView.invalidate();

        // Choosing a shape layout makes shape mode current, shows only freePathView and re-lays
        // its existing pieces into the new shapes. The background is left as it is.
        freePathAdapter.setOnItemClickListener(new FreePathLayoutAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(CollageLayoutModel model) {
                try {
                    if (layoutMode != 2) {
                        layoutMode = 2;
                    }
                    freePathView.setVisibility(View.VISIBLE);
                    puzzleView.setVisibility(View.GONE);
                    freePuzzleView.setVisibility(View.GONE);
                    PuzzleActivity.this.collageLayoutModel = model;
                    freePathView.setCollageLayoutModel(collageLayoutModel);
                    freePathView.refreshPieces();
                    freePathView.invalidate();
                    NetworkUtils.hasSaved = false;
                } catch (Exception ignored) {
                }
            }
        });
        this.freePathView.setOnPieceSelectedListener(new FreePathListener());
    }

    /**
     * 碎片拼图的监听
     */
    private final class FreePathListener implements FreePathView.OnPieceSelectedListener {
        private FreePathListener() {

        }

        @Override
        public final void onPieceSelected(FreePathPiece freePathPiece) {
            // The dialog is placed at the centre of the tapped shape's polygon, computed from its
            // points converted against the piece's canvasRect.
            if (dialogParams != null && !isFilterMode) {
                ArrayList<PointModel> pointModels = freePathPiece.shapeModel.points;
                Rect canvasRect = freePathPiece.canvasRect;
                ArrayList<FloatPoint> points = new ArrayList<>();

                for (PointModel it : pointModels) {
                    points.add(it.toPoint(canvasRect));
                }

                FloatPoint center = PointUtils.getCenter(points);
                // x is the centre minus half the dialog width, and y is the centre plus
                // titleBarHeight. With centre (300, 400), a 120 px dialog and a 144 px title bar,
                // the dialog sits at (240, 544). Unlike the other two listeners, workplaceLayout's
                // left and top are not added.
                float xPosi = center.x - dialogButtonWidth / 2.0F;
                float yPosi = center.y + titleBarHeight;
                PuzzleActivity.this.puzzleView.getRight();
                PuzzleActivity.this.puzzleView.getBottom();

                dialogParams.x = (int) xPosi;
                dialogParams.y = (int) yPosi;
                dialogWindow.setAttributes(dialogParams);
                buttonDialog.show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera, and 0 is the album selector.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture on Q deletes the MediaStore row that was inserted before
        // the camera started.
        if (requestCode == 1 && resultCode != RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cameraPhotoPath != null) {
            try {
                getContentResolver().delete(Uri.parse(cameraPhotoPath), null, null);
            } catch (Exception ignored) {
            }
        }

        if (resultCode == RESULT_OK) {
            List<String> imgStrPathList;
            switch (requestCode) {
                case 0:
                    try {
                        overridePendingTransition(R.anim.activity_in,
                                R.anim.activity_out_from_screen_to_left);

                        // The album returns its chosen paths under "select_result", and only the
                        // first is used.
                        if (data != null) {
                            imgStrPathList = data
                                    .getStringArrayListExtra("select_result");
                            if (imgStrPathList != null && imgStrPathList.size() != 0) {
                                String path = imgStrPathList.get(0);

                                // The piece selected in the current mode decides which slot is
                                // replaced; -1 means nothing is selected.
                                int currentIndex = this.getSelectedIndex();

                                if (currentIndex != -1) {
                                    // With one picture, the single path sits at index 0 whichever
                                    // slot was tapped.
                                    if (picturePaths.size() == 1) {
                                        picturePaths.set(0, path);
                                    } else {
                                        picturePaths.set(currentIndex, path);
                                    }
                                }

                                Bitmap bitmap = null;
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // Decodes with the shared decodeOptions, so the new photo
                                        // gets the sample size left by the last loaded photo.
                                        bitmap = MediaSaver.decodeBitmap(PuzzleActivity.this, imgStrPathList.get(0), decodeOptions);
                                    } else {
                                        bitmap = BitmapFactory.decodeFile(imgStrPathList.get(0), decodeOptions);
                                    }
                                } catch (OutOfMemoryError error) {
                                    System.gc();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // Running out of memory retries once with a fixed sample size
                                    // of 4.
                                    options.inSampleSize = 4;

                                    try {

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            bitmap = MediaSaver.decodeBitmap(PuzzleActivity.this, imgStrPathList.get(0), options);
                                        } else {
                                            bitmap = BitmapFactory.decodeFile(imgStrPathList.get(0), options);
                                        }
                                    } catch (Exception ignored) {
                                    } catch (OutOfMemoryError ignored) {
                                    }
                                } finally {
                                    // Runs even after a failed retry. With one picture, slots 0
                                    // and 1 both receive the new photo in every view and list,
                                    // keeping the two-slot rule; otherwise only the selected slot
                                    // changes.
                                    if (bitmap != null) {
                                        if (this.picturePaths.size() == 1) {
                                            this.replaceBitmap(0, bitmap);
                                            this.replaceBitmap(1, bitmap);
                                            this.sourceBitmaps.set(0, Bitmap.createBitmap(bitmap));
                                            this.sourceBitmaps.set(1, Bitmap.createBitmap(bitmap));
                                            this.backupBitmaps.set(0, Bitmap.createBitmap(bitmap));
                                            this.backupBitmaps.set(1, Bitmap.createBitmap(bitmap));
                                        } else {
                                            this.replaceBitmap(currentIndex, bitmap);
                                            this.sourceBitmaps.set(currentIndex, Bitmap.createBitmap(bitmap));
                                            this.backupBitmaps.set(currentIndex, Bitmap.createBitmap(bitmap));
                                        }

                                        // bitmaps is updated only when a slot was selected. With a
                                        // single photo, its one entry is replaced.
                                        if (currentIndex != -1) {
                                            if (bitmaps.size() == 1) {
                                                bitmaps.set(0, bitmap);
                                            } else {
                                                bitmaps.set(currentIndex, bitmap);
                                            }
                                        }

                                    } else {
                                        ToastUtil.makeText(PuzzleActivity.this, "No picture selected", Toast.LENGTH_SHORT).show();
                                    }

                                    // Whatever the outcome, the action dialog closes and the
                                    // collage is marked unsaved.
                                    if (buttonDialog.isShowing()) {
                                        buttonDialog.cancel();
                                    }
                                    NetworkUtils.hasSaved = false;
                                }
                            } else {
                                ToastUtil.makeText(this, "No picture selected", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception ignored) {
                    }
                    break;
                case 1:
                    try {
                        // cameraFile is set when the capture is launched; before Q its path is the
                        // one decoded here, from Q on the MediaStore row the capture was handed.
                        if (cameraFile != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            cameraPhotoPath = cameraFile.getAbsolutePath();
                        }

                        // The path stored in picturePaths is a Uri string from Q on and a file
                        // path before that.
                        String path = cameraPhotoPath;
                        int currentIndex = getSelectedIndex();
                        if (currentIndex != -1) {
                            if (picturePaths.size() == 1) {
                                picturePaths.set(0, path);
                            } else {
                                picturePaths.set(currentIndex, path);
                            }
                        }

                        Bitmap bitmap = null;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                bitmap = MediaSaver.decodeBitmap(PuzzleActivity.this, cameraPhotoPath, decodeOptions);
                            } else {
                                bitmap = BitmapFactory.decodeFile(cameraPhotoPath, decodeOptions);
                            }
                        } catch (OutOfMemoryError error) {
                            System.gc();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;

                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    bitmap = MediaSaver.decodeBitmap(PuzzleActivity.this, cameraPhotoPath, options);
                                } else {
                                    bitmap = BitmapFactory.decodeFile(cameraPhotoPath, options);
                                }
                            } catch (Exception ignored) {
                            } catch (OutOfMemoryError ignored) {
                            }
                        } finally {
                            // Same update as for the album result: both slots for one picture,
                            // only the selected slot otherwise.
                            if (bitmap != null) {
                                if (picturePaths.size() == 1) {
                                    replaceBitmap(0, bitmap);
                                    replaceBitmap(1, bitmap);
                                    sourceBitmaps.set(0, Bitmap.createBitmap(bitmap));
                                    sourceBitmaps.set(1, Bitmap.createBitmap(bitmap));
                                    backupBitmaps.set(0, Bitmap.createBitmap(bitmap));
                                    backupBitmaps.set(1, Bitmap.createBitmap(bitmap));
                                } else {
                                    replaceBitmap(currentIndex, bitmap);
                                    sourceBitmaps.set(currentIndex, Bitmap.createBitmap(bitmap));
                                    backupBitmaps.set(currentIndex, Bitmap.createBitmap(bitmap));
                                }

                                if (currentIndex != -1) {
                                    if (bitmaps.size() == 1) {
                                        bitmaps.set(0, bitmap);
                                    } else {
                                        bitmaps.set(currentIndex, bitmap);
                                    }
                                }

                            } else {
                                ToastUtil.makeText(PuzzleActivity.this, "No picture taked", Toast.LENGTH_SHORT).show();
                            }

                            if (buttonDialog.isShowing()) {
                                buttonDialog.cancel();
                            }
                            NetworkUtils.hasSaved = false;
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Returns the selected piece index from whichever view layoutMode names; any other mode gives
     * -1.
     */
    public final int getSelectedIndex() {
        int selectedIndex;
        switch (layoutMode) {
            case 0:
                selectedIndex = puzzleView.getSelectedIndex();
                break;
            case 1:
                selectedIndex = freePuzzleView.getSelectedIndex();
                break;
            case 2:
                selectedIndex = freePathView.getSelectedIndex();
                break;
            default:
                selectedIndex = -1;
        }

        return selectedIndex;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PuzzleActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Pausing cancels an unfinished save and recycles tempBitmap unless a save is still using it. It also empties the selector's
     * static selection, so it does not carry over.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PuzzleActivity");
        MobclickAgent.onPause(this);
        if (saveTask != null) {
            // Cancelling with interruption stops an unfinished save, and its onCancelled closes
            // the progress dialog.
            saveTask.cancel(true);
        }
        if (tempBitmap != null && (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED)) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (ImageSelectorActivity.selectedImages.size() > 0) {
            ImageSelectorActivity.selectedImages.clear();
        }

    }

    @Override
    public void onClick(View v) {
        // Back button: inside an edit mode it cancels that mode. On the main page it leaves if the
        // collage was saved and asks first otherwise.
        if (v == this.backButton) {
            if (this.currentMode != 0) {
                this.cancelCurrentMode();
            } else if (currentMode == 0) {
                if (NetworkUtils.hasSaved) {
                    ExitHelper.exit(PuzzleActivity.this, savePath);
                } else {
                    showExitDialog();
                }
            }
        } else if (v == saveButton) {
            // The save path is a timestamped JPEG under DCIM, in an album picked by the first
            // matching folder or package check. If none matches, savePath keeps its previous
            // value.
            if (NetworkUtils.useCameraFolder())
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isOneS20Camera(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isICamera(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "iCamera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isCoolMiCamera(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isOneS10Camera(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isS20Camera(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isSCamera2(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isMixCamera(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isOneHwCamera(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
            else if (PackageChecks.isPhotoEditor(PuzzleActivity.this.getPackageName()))
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();

            // The save dialog is shown unless the user earlier unticked it, in which case the
            // stored quality and format are reused.
            boolean needShowDialog = PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this.getApplicationContext()).getBoolean("collage_save_dialog_need_show", true);

            if (!needShowDialog) {
                try {
                    String quality = PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this.getApplicationContext()).getString("collage_save_quality_without_show_save_dialog", null);
                    String format = PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this.getApplicationContext()).getString("collage_save_format_without_show_save_dialog", null);
                    // If either stored value is missing, the full dialog is shown instead.
                    if (quality == null || format == null) {
                        showSaveDialog();
                        return;
                    }
                    // The offered sizes start from a 1280-wide base with the height scaled by the
                    // workplace's aspect ratio. A 720x960 workplace gives 1280 * 960 / 720 = 1706.
                    ArrayList<SaveSize> saveSizes = SaveSizeUtils.getSaveSizes(PuzzleActivity.this.getResources(), saveBaseSize,
                            (int) ((float) saveBaseSize * ((float) workplaceLayout.getHeight() * 1.0F / (float) workplaceLayout.getWidth())));
                    SaveDialog saveDialog = new SaveDialog(PuzzleActivity.this, quality, format, savePath,
                            saveSizes, new PuzzleActivity.ImageQualityPickerListener());
                    // When a confirm button exists, clicking it confirms with the stored settings
                    // without showing the dialog; otherwise the dialog is shown.
                    if (saveDialog.confirmButton != null) {
                        saveDialog.confirmButton.performClick();
                    } else {
                        saveDialog.showDialog();
                    }
                } catch (Exception ignored) {
                } catch (OutOfMemoryError ignored) {
                }
            } else {
                try {
                    showSaveDialog();
                } catch (Exception ignored) {
                } catch (OutOfMemoryError ignored) {
                }
            }
        } else if (v == albumButton) {
            // Sets the change_photo preference to true, then opens the single-image picker. Its
            // result comes back in onActivityResult.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("change_photo", true).apply();
            ImageSingleSelectorActivity.start(PuzzleActivity.this);
            overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
            buttonDialog.dismiss();
        } else if (v == rotateButton) {
            switch (layoutMode) {
                case 0:
                    // Each tap rotates the selected piece a further 90 degrees. The grid view
                    // handles this itself, while the free views rotate the piece and redraw, doing
                    // nothing when no piece is selected.
                    this.puzzleView.rotatePiece(this.puzzleView.selectedPiece, 90.0F, true);
                    break;
                case 1: {
                    FreePuzzleView freePuzzleView = this.freePuzzleView;
                    FreePuzzlePiece piece = freePuzzleView.selectedPiece;
                    if (piece != null) {
                        piece.rotate(90.0F);
                        freePuzzleView.invalidate();
                    }
                    break;
                }
                case 2: {
                    FreePathView freePathView = this.freePathView;
                    FreePathPiece piece = freePathView.selectedPiece;
                    if (piece != null) {
                        piece.rotate(90.0F);
                        freePathView.invalidate();
                    }
                    break;
                }
                default:
            }

            buttonDialog.dismiss();
            NetworkUtils.hasSaved = false;
        } else if (v == mirrorButton) {
            switch (layoutMode) {
                case 0:
                    this.puzzleView.flipHorizontally(this.puzzleView.selectedPiece, true);
                    break;
                case 1: {
                    FreePuzzleView freePuzzleView = this.freePuzzleView;
                    FreePuzzlePiece piece = freePuzzleView.selectedPiece;
                    if (piece != null) {
                        // The mirror is done in the piece's own frame: undo its rotation about the
                        // bounds centre, scale x by -1, then rotate back. A piece at 30 degrees is
                        // turned to 0, mirrored and turned back to 30, so it flips along its own
                        // axis rather than the screen's.
                        piece.needHorizontalFlip ^= true;
                        piece.matrix.postRotate(-piece.rotation, piece.bounds.centerX(), piece.bounds.centerY());
                        piece.matrix.postScale(-1.0F, 1.0F, piece.bounds.centerX(), piece.bounds.centerY());
                        piece.matrix.postRotate(piece.rotation, piece.bounds.centerX(), piece.bounds.centerY());
                        freePuzzleView.invalidate();
                    }
                    break;
                }
                case 2: {
                    FreePathView freePathView = this.freePathView;
                    FreePathPiece piece = freePathView.selectedPiece;
                    if (piece != null) {
                        piece.needHorizontalFlip ^= true;
                        // Shape pieces are mirrored about their bounds centre directly, with no
                        // rotation undone first.
                        piece.matrix.postScale(-1.0F, 1.0F, piece.bounds.centerX(), piece.bounds.centerY());
                        new StringBuilder("setNeedHorizontalFlip(): mMatrix - ").append(piece.matrix.toString());
                        LogUtils.log();
                        freePathView.invalidate();
                    }
                    break;
                }
                default:
            }

            buttonDialog.dismiss();
            NetworkUtils.hasSaved = false;
        } else if (v == reversalButton) {
            switch (layoutMode) {
                case 0:
                    this.puzzleView.flipVertically(this.puzzleView.selectedPiece, true);
                    break;
                case 1: {
                    FreePuzzleView freePuzzleView = this.freePuzzleView;
                    FreePuzzlePiece piece = freePuzzleView.selectedPiece;
                    if (piece != null) {
                        // Same three-step turn as the mirror, flipping y instead of x.
                        piece.needVerticalFlip ^= true;
                        piece.matrix.postRotate(-piece.rotation, piece.bounds.centerX(), piece.bounds.centerY());
                        piece.matrix.postScale(1.0F, -1.0F, piece.bounds.centerX(), piece.bounds.centerY());
                        piece.matrix.postRotate(piece.rotation, piece.bounds.centerX(), piece.bounds.centerY());
                        freePuzzleView.invalidate();
                    }
                    break;
                }
                case 2: {
                    FreePathView freePathView = this.freePathView;
                    FreePathPiece piece = freePathView.selectedPiece;
                    if (piece != null) {
                        piece.needVerticalFlip ^= true;
                        piece.matrix.postScale(1.0F, -1.0F, piece.bounds.centerX(), piece.bounds.centerY());
                        new StringBuilder("setNeedVerticalFlip(): mMatrix - ").append(piece.matrix.toString());
                        LogUtils.log();
                        freePathView.invalidate();
                    }
                    break;
                }
                default:
            }

            buttonDialog.dismiss();
            NetworkUtils.hasSaved = false;
        } else if (v == this.cameraButton) {
            try {
                // The capture starts only when some app can handle it and a capture file could be
                // created.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    cameraFile = FileUtils.createImageFile(this);
                    if (cameraFile != null) {

                        Uri imageUri = null;
                        // The output Uri depends on the API level: a plain file Uri before N, a
                        // FileProvider Uri with the package name plus ".fileprovider" as authority
                        // from N to P, and from Q a new MediaStore image row in a DCIM album
                        // chosen the same way as the save path.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageUri = Uri.fromFile(cameraFile);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + dateFormat.format(new Date()) + ".jpg");
                                if (NetworkUtils.useCameraFolder()) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
                                } else if (PackageChecks.isOneS20Camera(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "one s20 camera");
                                } else if (PackageChecks.isICamera(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "iCamera");
                                } else if (PackageChecks.isCoolMiCamera(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "cool mi camera");
                                } else if (PackageChecks.isOneS10Camera(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "one s10 camera");
                                } else if (PackageChecks.isS20Camera(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "s20 camera");
                                } else if (PackageChecks.isSCamera2(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "s camera 2");
                                } else if (PackageChecks.isMixCamera(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "mix camera");
                                } else if (PackageChecks.isOneHwCamera(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "one hw camera");
                                } else if (PackageChecks.isPhotoEditor(PuzzleActivity.this.getPackageName())) {
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "photo editor");
                                }
                                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                                imageUri = getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            } else {
                                imageUri = FileProvider.getUriForFile(PuzzleActivity.this, PuzzleActivity.this.getPackageName() + ".fileprovider", cameraFile);
                            }

                        }
                        // The Uri string is kept for decoding the result and, on Q and later, for
                        // deleting the row if the capture is abandoned.
                        cameraPhotoPath = String.valueOf(imageUri);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 1);
                    }
                }
            } catch (Exception ignored) {
            }

            // The dialog closes whether or not the camera started.
            buttonDialog.dismiss();
        } else if (v == freePuzzleButton) {
            // Switches to the free-form view only when it is not already current, clearing both
            // lists' selections so only its marker shows as chosen.
            try {
                if (layoutMode != 1) {
                    freePuzzleView.setVisibility(View.VISIBLE);
                    puzzleView.setVisibility(View.GONE);
                    freePathView.setVisibility(View.GONE);
                    freePuzzleIndicator.setVisibility(View.VISIBLE);

                    puzzleAdapter.clearSelection();
                    freePathAdapter.clearSelection();
                    layoutMode = 1;
                }
            } catch (Exception ignored) {
            }
        } else if (v == undoImageView) {
            // Commits the open edit mode: 3 doodle, 4 beauty, 7 tags, 1 text. Mode 8 keeps the
            // filtered photos as the collage's photos, then tears down the filter page, cancelling
            // its tasks and releasing its bitmaps. Every mode then returns to main page 0 and
            // shows the save button.
            if (currentMode == 3) {
                doodleView.setIsDoodle(false);
                doodleFragment.paintPanel.setVisibility(View.GONE);
            } else if (currentMode == 4) {
                beautyFragment.applyChanges();
            } else if (currentMode == 7) {
                tagStickerView.commitTags();
            } else if (currentMode == 1) {
                textStickerView.commitText();
            } else if (currentMode == 8) {
                isFilterMode = false;
                FilterListFragment fragment = filterListFragment;
                fragment.keepFilteredImages();
                FilterListFragment.recycleBitmap(fragment.sourceBitmap);
                fragment.filterBitmap = null;
                fragment.filterMode = FilterListFragment.FilterMode.None;
                fragment.selectedPosition = -1;
                if (fragment.seekBarLayout != null) {
                    fragment.seekBarLayout.setVisibility(View.GONE);
                }
                if (fragment.loadThumbnailTask != null) {
                    fragment.loadThumbnailTask.cancel(true);
                    fragment.loadThumbnailTask = null;
                }
                if (fragment.applyFilterTask != null) {
                    fragment.applyFilterTask.cancel(true);
                    fragment.applyFilterTask = null;
                }
                if (fragment.saveFilterTask != null) {
                    fragment.saveFilterTask.cancel(true);
                    fragment.saveFilterTask = null;
                }
                fragment.clearSelection();
                fragment.resetSeekBar();
                if (fragment.compareButton != null) {
                    fragment.compareButton.setVisibility(View.GONE);
                }
                fragment.resetFilterList();
                fragment.releaseBitmaps();
            }

            // Selection frames on stickers, text and tags are cleared before leaving the mode.
            clearEditState();
            currentMode = 0;
            viewPager.setCurrentItem(currentMode);
            hideBottomPanel();
            NetworkUtils.hasSaved = false;
            saveButton.setVisibility(View.VISIBLE);
        } else if (v == topBarIcon) {
            // The toolbar's exit icon discards the open mode instead of committing it.
            cancelCurrentMode();
        }
    }

    /**
     * Builds the same size list as the automatic path and opens the dialog preset to Original
     * quality and .jpg.
     */
    private void showSaveDialog() {
        ArrayList<SaveSize> saveSizes = SaveSizeUtils.getSaveSizes(PuzzleActivity.this.getResources(), saveBaseSize,
                (int) ((float) saveBaseSize * ((float) workplaceLayout.getHeight() * 1.0F / (float) workplaceLayout.getWidth())));
        new SaveDialog(PuzzleActivity.this, "Original", ".jpg", savePath,
                saveSizes, new SaveDialogListener() {
            @Override
            public final void onConfirm(SaveOption option, boolean showNextTime) {
                // Unticking "show next time" stores that choice along with the quality and format,
                // which the save button later reads to skip the dialog.
                if (!showNextTime) {
                    PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this.getApplicationContext())
                            .edit().putBoolean("collage_save_dialog_need_show", false).apply();
                    String quality = SaveSizeUtils.getQualityName(option);
                    PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this.getApplicationContext())
                            .edit().putString("collage_save_quality_without_show_save_dialog", quality)
                            .putString("collage_save_format_without_show_save_dialog", option.format).apply();
                }

                // The option must be set before saveCollage runs, because prepareSaveBitmap and
                // the save task both read it.
                PuzzleActivity.this.saveOption = option;
                PuzzleActivity.this.saveCollage();
            }

            @Override
            public final void onError() {
                ToastUtil.makeText(PuzzleActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }).showDialog();
    }

    /**
     * 不规则拼图的监听
     */
    private final class FreePuzzleListener implements FreePuzzleView.OnPieceSelectedListener {
        private FreePuzzleListener() {

        }

        @Override
        public final void onPieceSelected(FreePuzzlePiece freePuzzlePiece) {
            // The dialog starts at the piece's bounds centre, offset by workplaceLayout and the
            // title bar. It moves left or up when it would pass the view's right or bottom edge:
            // with x = 900, a 200 px dialog and right = 1000, x becomes 700.
            if (dialogParams != null && !isFilterMode) {
                float xPosi = workplaceLayout.getLeft() + freePuzzlePiece.bounds.centerX();
                float yPosi = workplaceLayout.getTop() + freePuzzlePiece.bounds.centerY() + titleBarHeight;
                float dialogX = dialogButtonWidth + xPosi > freePuzzleView.getRight() ? xPosi - dialogButtonWidth : xPosi;
                float dialogY = dialogButtonHeight + yPosi > freePuzzleView.getBottom() ? yPosi - dialogButtonHeight : yPosi;
                dialogParams.x = (int) dialogX;
                dialogParams.y = (int) dialogY;
                dialogWindow.setAttributes(dialogParams);
                buttonDialog.show();
            }

        }
    }

    private final class PuzzlePieceListener implements PuzzleView.OnPieceSelectedListener {
        private PuzzlePieceListener() {
        }

        @Override
        public final void onPieceSelected(PuzzlePiece puzzlePiece) {
            // Places the dialog at the centre of the tapped piece's area in the current layout. It
            // is centred horizontally on the area and shifted down by the workplace's top and the
            // title bar.
            if (dialogParams != null && !isFilterMode) {
                int currentItemIndex = puzzleView.indexOfPiece(puzzlePiece);
                Area area = puzzleLayout.getArea(currentItemIndex);
                float xPosi = workplaceLayout.getLeft() + area.getAreaRect().centerX() - dialogButtonWidth / 2.0F;
                float yPosi = workplaceLayout.getTop() + area.getAreaRect().centerY() + titleBarHeight;
                puzzleView.getRight();
                puzzleView.getBottom();
                dialogParams.x = (int) xPosi;
                dialogParams.y = (int) yPosi;
                dialogWindow.setAttributes(dialogParams);
                buttonDialog.show();
            }

        }
    }

    /**
     * Writes the captured bitmap in the chosen format. On Android Q and above it goes through
     * MediaSaver into a DCIM album picked by the package checks, and savePath becomes the saved
     * item's own path for the share screen and media scan. Below Q it writes directly to
     * savePath, and ".png" replaces ".jpg" in that path. An unknown format or a missing option
     * yields false.
     */
    public final class SaveImageTask extends AsyncTask<Bitmap, Integer, Boolean> {
        /**
         * Loading dialog shown for the whole save. Success, failure and cancellation all dismiss
         * it.
         */
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is attached to mainLayout before it is shown.
            progressDialog = PuzzleActivity.createLoadingDialog(PuzzleActivity.this);
            ((LoadingDialog) progressDialog).attachTo(PuzzleActivity.this.mainLayout);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // On Q, savePath is first set to the expected DCIM file path and then replaced by what
            // MediaSaver returns. A null return means the save failed, and the task yields false.
            // If no package check matches, album stays null.
            if (saveOption != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String format = saveOption.format;
                    if (".png".equals(format)) {
                        if (NetworkUtils.useCameraFolder()) {
                            String file_name = "IMG_" + dateFormat.format(new Date()) + ".png";
                            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            return (savePath = MediaSaver.savePng(PuzzleActivity.this, params[0], file_name, "Camera")) != null;
                        } else {
                            String file_name = "IMG_" + dateFormat.format(new Date()) + ".png";
                            String album = null;
                            if (PackageChecks.isOneS20Camera(PuzzleActivity.this.getPackageName())) {
                                album = "one s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isICamera(PuzzleActivity.this.getPackageName())) {
                                album = "iCamera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "iCamera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isCoolMiCamera(PuzzleActivity.this.getPackageName())) {
                                album = "cool mi camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isOneS10Camera(PuzzleActivity.this.getPackageName())) {
                                album = "one s10 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isS20Camera(PuzzleActivity.this.getPackageName())) {
                                album = "s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isSCamera2(PuzzleActivity.this.getPackageName())) {
                                album = "s camera 2";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isMixCamera(PuzzleActivity.this.getPackageName())) {
                                album = "mix camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else if (PackageChecks.isOneHwCamera(PuzzleActivity.this.getPackageName())) {
                                album = "one hw camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                            } else {
                                if (PackageChecks.isPhotoEditor(PuzzleActivity.this.getPackageName())) {
                                    album = "photo editor";
                                    savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".png").getPath();
                                }
                            }
                            return (savePath = MediaSaver.savePng(PuzzleActivity.this, params[0], file_name, album)) != null;
                        }
                    } else if (".jpg".equals(format)) {
                        if (NetworkUtils.useCameraFolder()) {
                            String file_name = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            return (savePath = MediaSaver.saveJpg(PuzzleActivity.this, params[0], file_name, "Camera")) != null;
                        } else {
                            String file_name = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                            String album = null;
                            if (PackageChecks.isOneS20Camera(PuzzleActivity.this.getPackageName())) {
                                album = "one s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isICamera(PuzzleActivity.this.getPackageName())) {
                                album = "iCamera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "iCamera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isCoolMiCamera(PuzzleActivity.this.getPackageName())) {
                                album = "cool mi camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "cool mi camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isOneS10Camera(PuzzleActivity.this.getPackageName())) {
                                album = "one s10 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isS20Camera(PuzzleActivity.this.getPackageName())) {
                                album = "s20 camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s20 camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isSCamera2(PuzzleActivity.this.getPackageName())) {
                                album = "s camera 2";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s camera 2" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isMixCamera(PuzzleActivity.this.getPackageName())) {
                                album = "mix camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else if (PackageChecks.isOneHwCamera(PuzzleActivity.this.getPackageName())) {
                                album = "one hw camera";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one hw camera" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                            } else {
                                if (PackageChecks.isPhotoEditor(PuzzleActivity.this.getPackageName())) {
                                    album = "photo editor";
                                    savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "photo editor" + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg").getPath();
                                }
                            }
                            return (savePath = MediaSaver.saveJpg(PuzzleActivity.this, params[0], file_name, album)) != null;
                        }
                    }
                } else {
                    String format = saveOption.format;
                    if (".png".equals(format)) {
                        // Below Q, the file is written straight to savePath; for a PNG, ".png"
                        // replaces ".jpg" in that path.
                        savePath = savePath.replace(".jpg", ".png");
                        return BitmapUtils.savePng(params[0], savePath);
                    } else if (".jpg".equals(format)) {
                        return BitmapUtils.saveJpg(params[0], savePath);
                    }
                }
            }

            return Boolean.FALSE;
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // On success, the capture file is deleted, tempBitmap is recycled unless it is
            // mainBitmap, a media scan of savePath is requested, the share screen opens on
            // savePath, and the collage is marked saved.
            if (result) {
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                }
                if (tempBitmap != mainBitmap) {
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                        tempBitmap = null;
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this).edit().putBoolean("is_enter_from_homepage", true).apply();
                Intent shareIntent = new Intent(PuzzleActivity.this, ShareActivity.class);
                shareIntent.putExtra("extra_output", savePath);
                MediaSaver.scanFile(getApplicationContext(), savePath);
                PuzzleActivity.this.startActivity(shareIntent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
                NetworkUtils.hasSaved = true;
            } else {
                // On failure, tempBitmap is dropped without being recycled.
                tempBitmap = null;
                ToastUtil.makeText(PuzzleActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
            // saveOption is cleared, so the next save must pick or reload an option.
            saveOption = null;
            progressDialog.dismiss();
        }
    }

    /**
     * Captures workplaceLayout and, when the capture's width differs from the chosen size, scales
     * it to exactly that width and height. A 1080x1440 capture saved at 1280x1706 is scaled up,
     * while a 1280-wide capture is kept as is. It returns false with no option or size, or when
     * scaling fails. A null capture still returns true with tempBitmap null, which saveCollage
     * checks.
     */
    final boolean prepareSaveBitmap() {
        if (saveOption == null) {
            return false;
        } else {
            SaveSize size = saveOption.size;
            if (size != null) {
                int width = size.width;
                int height = size.height;
                Bitmap bitmap = captureView(workplaceLayout);
                if (bitmap != null && bitmap.getWidth() != width) {
                    try {
                        tempBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    } catch (Exception e) {
                        return false;
                    } catch (OutOfMemoryError e) {
                        return false;
                    }
                } else {
                    tempBitmap = bitmap;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Deselects stickers, text and tags and turns off the current tag's border, so no selection
     * frame is drawn into a capture.
     */
    final void clearEditState() {
        stickerView.clearSelection();
        textStickerView.clearSelection();
        textStickerView.setCurrentTextPiece(null);
        Tag currentTag = tagStickerView.getCurrentTag();
        if (currentTag != null) {
            currentTag.setNeedDrawBorder(false);

        }
        tagStickerView.clearSelection();

    }

    /**
     * Discards the open edit mode through its fragment and restores the layout list. Modes 1 to 8
     * each have their own undo, and in every case the save button comes back.
     */
    private void cancelCurrentMode() {
        if (currentMode == 1) {
            addTextFragment.resetPanel();
            hideBottomPanel();
        } else if (currentMode == 2) {
            editorFragment.backToMain();
            hideBottomPanel();
        } else if (currentMode == 3) {
            doodleFragment.backToMain();
            hideBottomPanel();
        } else if (currentMode == 4) {
            beautyFragment.backToMain();
            hideBottomPanel();
        } else if (currentMode == 5) {
            editBorderFragment.restoreOutline2();
            hideBottomPanel();
        } else if (currentMode == 6) {
            ratioFragment.closePanel();
            hideBottomPanel();
        } else if (currentMode == 7) {
            tagFragment.backToMain();
            hideBottomPanel();
        } else if (currentMode == 8) {
            isFilterMode = false;
            filterListFragment.backToMain();
            hideBottomPanel();
        }

        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showPanelTitle: hides the edit toolbar, shows the layout list and clears the
     * title.
     */
    public final void hideBottomPanel() {
        toolbarLayout.setVisibility(View.GONE);
        puzzlePanel.setVisibility(View.VISIBLE);
        leftTextView.setText("");
    }

    /**
     * Draws a view into a new bitmap of the view's size. ARGB_8888 uses 4 bytes per pixel and the
     * RGB_565 fallback uses 2, so a 1080x1440 view needs 6,220,800 or 3,110,400 bytes. A second
     * out-of-memory error returns null.
     */
    public static Bitmap captureView(View v) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
            } catch (Exception e) {
                return null;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        Canvas canvas = new Canvas(bitmap);
        // Adds anti-aliasing and bitmap filtering to every paint used while the view draws into
        // the capture.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        v.draw(canvas);
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Inside an edit mode it cancels that mode. On the main
        // page, a saved collage opens the image selector with 3, and an unsaved one asks first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.currentMode != 0) {
                this.cancelCurrentMode();
            } else if (currentMode == 0) {
                if (NetworkUtils.hasSaved) {
                    ImageSelectorActivity.start(this, 3);
                    overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                } else {
                    showExitDialog();
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //dialog for exit button
    private void showExitDialog() {
        // Builds the exit confirmation from a custom layout. Cancel only closes it; exit closes it
        // and leaves through ExitHelper with the current savePath.
        final Dialog dialog;
        View view = View.inflate(PuzzleActivity.this, R.layout.dialog_exit, null);
        TextView exitMsg = (TextView) view.findViewById(R.id.exit_msg);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView exit = (TextView) view.findViewById(R.id.exit);

        exitMsg.setText(R.string.exit_or_save);

        dialog = new Dialog(PuzzleActivity.this);
        dialog.setContentView(view);
        // The window background is transparent and the title divider is made transparent. The
        // divider lookup by name may find nothing, hence the null check.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ExitHelper.exit(PuzzleActivity.this, PuzzleActivity.this.savePath);
            }
        });

        try {
            dialog.show();
            // The size is set after show: 330 dp wide, height -2 (which is WRAP_CONTENT), centred
            // vertically. Back dismisses the dialog, but a tap outside does not.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            float dialogWidth = 330.0F;
            int dialogWidthPx = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(dialogWidth));
            params.width = dialogWidthPx;
            params.height = -2;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }

    }

    // 保存拼图：清除选中状态后截取画面并在后台保存
    void saveCollage() {
        // Before capturing, an open edit mode is committed through the commit icon, or cancelled
        // through the exit icon when the commit icon is hidden.
        clearEditState();
        if (toolbarLayout.getVisibility() == View.VISIBLE && undoImageView.getVisibility() == View.VISIBLE) {
            undoImageView.performClick();
        } else if (toolbarLayout.getVisibility() == View.VISIBLE && topBarIcon.getVisibility() == View.VISIBLE) {
            topBarIcon.performClick();
        }

        // Selection highlights are turned off in the current view so they do not appear in the
        // captured image.
        switch (layoutMode) {
            case 0:
                puzzleView.setSelectedBorderColor(0);
                break;
            case 1: {
                FreePuzzleView freePuzzleView = this.freePuzzleView;
                for (int t = 0; t < freePuzzleView.pieces.size(); ++t) {
                    freePuzzleView.pieces.get(t).setSelected(false);
                }
                freePuzzleView.invalidate();
                break;
            }
            case 2: {
                FreePathView freePathView = this.freePathView;
                for (int t = 0; t < freePathView.pieces.size(); ++t) {
                    freePathView.pieces.get(t).selected = false;
                }
                freePathView.hasSelectedPiece = false;
                freePathView.setSelectedBorderColor(0);
                freePathView.invalidate();
                break;
            }
            default:
                break;
        }

        // Only a successful capture starts a save. Any previous task is cancelled, and the new one
        // runs in the background on the capture. Otherwise an error toast is shown.
        if (prepareSaveBitmap() && tempBitmap != null) {
            Bitmap bitmap = tempBitmap;
            if (saveTask != null) {
                saveTask.cancel(true);
            }

            saveTask = new SaveImageTask();
            saveTask.execute(new Bitmap[]{bitmap});
            return;
        }
        ToastUtil.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used when the save dialog is confirmed automatically from stored settings. It stores the
     * settings the same way as showSaveDialog and then starts saveCollage.
     */
    private final class ImageQualityPickerListener implements SaveDialogListener {
        private ImageQualityPickerListener() {
        }

        @Override
        public void onConfirm(SaveOption option, boolean showNextTime) {
            if (!showNextTime) {
                PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this.getApplicationContext()).edit().putBoolean("collage_save_dialog_need_show", false).apply();
                String quality = SaveSizeUtils.getQualityName(option);
                PreferenceManager.getDefaultSharedPreferences(PuzzleActivity.this.getApplicationContext()).edit().putString("collage_save_quality_without_show_save_dialog", quality).putString("collage_save_format_without_show_save_dialog", option.format).apply();
            }

            PuzzleActivity.this.saveOption = option;
            PuzzleActivity.this.saveCollage();
        }

        @Override
        public void onError() {
            ToastUtil.makeText(PuzzleActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
