/*
 * Runs a double-exposure screen in which a background image and a foreground image are blended in
 * ExposureView, and each one can be chosen from a bundled resource list or from the gallery. Each
 * slot has a thumbnail and a ScrollLayout list: opening a list hides its thumbnail, and scrolling
 * it to exit shows the thumbnail again. Local broadcasts close the open lists or finish the
 * screen. A gallery pick is requested by list position 1, read back from default SharedPreferences
 * in onResume, and decoded off the main thread by SrcBitmapTask or DstBitmapTask. The edit button
 * stores rendered layers and background data in static fields with getters, then starts
 * ExposureChangeActivity.
 */
package com.example.blendexposure;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.loading.RotateLoading;
import com.base.common.toast.ToastUtil;
import com.base.common.util.MediaSaver;
import com.base.common.utils.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.scroll.scrolllayout.ScrollLayout;
import com.scroll.scrolllayout.content.ContentListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Hosts both pickers and the blend view; the background bitmap is handed to
 * exposureView.setDstBitmap and the foreground bitmap to exposureView.setSrcBitmap.
 */
public class DoubleExposureActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView editButton;
    /**
     * bgScrollLayout holds the background list (srcResIds) and fgScrollLayout holds the foreground
     * list (dstResIds).
     */
    ScrollLayout bgScrollLayout, fgScrollLayout;
    ContentListView bgListView, fgListView;
    /**
     * Thumbnails of the current choices; each is shown only while its list is closed, and its
     * visibility is how onResume rebuilds the expanded flags.
     */
    ImageView srcImageView, dstImageView;
    ExposureView exposureView;
    /**
     * srcBitmap is the current background and dstBitmap the current foreground, replaced by list
     * clicks and by the gallery tasks.
     */
    Bitmap srcBitmap, dstBitmap;
    /**
     * Index 1 of both lists is R.drawable.pic, and a click on position 1 opens the gallery instead
     * of decoding that resource.
     */
    ArrayList<Integer> srcResIds, dstResIds;
    private SrcListAdapter srcAdapter;
    private DstListAdapter dstAdapter;
    /**
     * Read only by messageReceiver to decide which lists a close_more_list broadcast should scroll
     * to exit.
     */
    private boolean bgListExpanded = false, fgListExpanded = false; //是否展开滚动列表
    /**
     * Static, so the values persist beyond this instance; they are filled by the edit button from
     * renderBlend(0) and renderBlend(1) just before the next activity starts.
     */
    static Bitmap layerOneBitmap, layerTwoBitmap;
    /**
     * The unblended background image, set on a list pick, on a gallery load, or by the edit button
     * when the background was never changed.
     */
    static Bitmap sourceBitmap;
    private RelativeLayout rootLayout;
    /**
     * Pending gallery decode for the foreground slot; it is cancelled before a new one starts and
     * in onDestroy.
     */
    private DstBitmapTask dstTask;

    //原图是否发生过变动
    boolean sourceChanged = false;
    /**
     * Shown and spun by both tasks in onPreExecute, then stopped and hidden in onPostExecute.
     */
    private RotateLoading loadingView;

    //滚动列表的监听事件
    private ScrollLayout.OnScrollChangedListener bgScrollListener = new ScrollLayout.OnScrollChangedListener() {
        // On reaching the exit position, the list is swapped back for its thumbnail and reset to
        // its first row, so the next opening starts at the top.
        @Override
        public void onScrollFinished(ScrollLayout.Status status) {
            if (status.equals(ScrollLayout.Status.EXIT)) {
                srcImageView.setVisibility(View.VISIBLE);
                bgListView.setVisibility(View.INVISIBLE);
                bgListView.smoothScrollToPosition(0);
                bgListExpanded = false;
                exposureView.setIsFirstShowMore(false);
            }
        }

        // Called repeatedly while the list moves; the thumbnail visibility check makes the swap to
        // the list happen once per opening, not on every progress step.
        @Override
        public void onScrollProgressChanged() {
            if (srcImageView.getVisibility() == View.VISIBLE) {
                srcImageView.setVisibility(View.GONE);
                bgListView.setVisibility(View.VISIBLE);
                bgListExpanded = true;
                exposureView.setIsFirstShowMore(true);
            }
        }
    };
    /**
     * Same handling as bgScrollListener, for the foreground list, its thumbnail and
     * exposureView.setIsSecondShowMore.
     */
    private ScrollLayout.OnScrollChangedListener fgScrollListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollFinished(ScrollLayout.Status status) {
            if (status.equals(ScrollLayout.Status.EXIT)) {
                dstImageView.setVisibility(View.VISIBLE);
                fgListView.setVisibility(View.INVISIBLE);
                fgListView.smoothScrollToPosition(0);
                fgListExpanded = false;
                exposureView.setIsSecondShowMore(false);
            }
        }

        @Override
        public void onScrollProgressChanged() {
            if (dstImageView.getVisibility() == View.VISIBLE) {
                dstImageView.setVisibility(View.GONE);
                fgListView.setVisibility(View.VISIBLE);
                fgListExpanded = true;
                exposureView.setIsSecondShowMore(true);
            }
        }
    };
    private SrcBitmapTask srcTask;


    /**
     * Builds both pickers, sizes the blend view and leaves both lists in their exit position so
     * only the thumbnails show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_exposure);
        //注册广播，监听关闭事件
        IntentFilter filter = new IntentFilter();
        // close_more_list is also sent from a root tap, and receiver_finish closes this screen;
        // both are handled in messageReceiver.
        filter.addAction("close_more_list");
        filter.addAction("receiver_finish");
        // Registered with LocalBroadcastManager, so only broadcasts from inside this app process
        // arrive; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);

        //loading
        loadingView = (RotateLoading) findViewById(R.id.loading_image);

        // The defaults match index 0 of each list, which the edit button depends on when it
        // rebuilds the background from srcResIds.get(0).
        srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scenery_1);
        dstBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.border_1);

        srcResIds = new ArrayList<>();
        dstResIds = new ArrayList<>();

        // Order matters: list position equals array index, and index 1 is the gallery entry.
        int[] dstResources = new int[] {
                R.drawable.border_1, R.drawable.pic, R.drawable.border_2,
                R.drawable.border_3, R.drawable.border_4, R.drawable.border_5,
                R.drawable.border_6, R.drawable.border_7, R.drawable.border_8,
                R.drawable.border_9, R.drawable.border_10
        };
        // Copies exactly the first 11 ids into dstResIds before the adapter is built, because the
        // adapter keeps its own copy.
        loadDestIds(dstResources);

        int[] srcResources = new int[] {
                R.drawable.scenery_1, R.drawable.pic, R.drawable.scenery_2,
                R.drawable.scenery_3, R.drawable.scenery_4, R.drawable.scenery_5,
                R.drawable.scenery_6, R.drawable.scenery_7, R.drawable.scenery_8,
                R.drawable.scenery_9, R.drawable.scenery_10
        };
        loadSourceIds(srcResources);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing uses the activity_out animation instead
                // of the default.
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // A tap on the empty root area broadcasts close_more_list, which this activity's own
        // receiver handles by closing whichever lists are expanded.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(DoubleExposureActivity.this).sendBroadcast(new Intent("close_more_list"));
            }
        });

        // 初始视图
        exposureView = (ExposureView) findViewById(R.id.exposure);
        // Width and height are both set to widthPixels, making the blend view a screen-wide
        // square; the gallery tasks draw portrait images onto a canvas of the same square size.
        exposureView.setChanged(true);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) exposureView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        exposureView.setLayoutParams(layoutParams);

        srcImageView = (ImageView) findViewById(R.id.list1_image);
        dstImageView = (ImageView) findViewById(R.id.list2_image);

        // The list is made visible before scrollToOpen, so it is already showing while the scroll
        // listener swaps out the thumbnail.
        srcImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgListView.setVisibility(View.VISIBLE);
                bgScrollLayout.scrollToOpen();
            }
        });
        dstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgListView.setVisibility(View.VISIBLE);
                fgScrollLayout.scrollToOpen();
            }
        });

        // The click listeners above use bgListView, fgListView and the scroll layouts only when
        // clicked, which is after these fields are assigned later in onCreate.
        bgListView = (ContentListView) findViewById(R.id.list1);
        srcAdapter = new SrcListAdapter(srcResIds);
        bgListView.setAdapter(srcAdapter);
        fgListView = (ContentListView) findViewById(R.id.list2);
        dstAdapter = new DstListAdapter(dstResIds);
        fgListView.setAdapter(dstAdapter);

        bgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions other than 1 decode the bundled resource at that index, for example
                // position 0 gives R.drawable.scenery_1.
                if (position != 1) {
                    srcBitmap = BitmapFactory.decodeResource(getResources(), srcResIds.get(position));
                    //加载resource的图片到view
                    exposureView.setDstBitmap(srcBitmap);
                    // The background's size after exposureView.scaleToWidth is kept in the static
                    // fields, and cropRect is cleared because a bundled image has no crop area.
                    bitmapWidth = exposureView.scaleToWidth(srcBitmap).getWidth();
                    bitmapHeight = exposureView.scaleToWidth(srcBitmap).getHeight();
                    sourceBitmap = srcBitmap;
                    cropRect = null;
                    // Clears any transform applied to the previous pair, so the new background
                    // starts untransformed.
                    exposureView.matrix.reset();
                    sourceChanged = true;
                    srcImageView.setImageResource(srcResIds.get(position));
                    bgScrollLayout.scrollToExit();
                } else {
                    // Only asks for a gallery pick; the chosen path comes back through the
                    // src_gallery_path preference, which onResume reads.
                    LocalBroadcastManager.getInstance(DoubleExposureActivity.this).sendBroadcast(new Intent("src_select_from_gallery"));
                    // After 300 ms, both thumbnails are refreshed from the current bitmaps and the
                    // list is scrolled to exit.
                    getWindow().getDecorView()
                            .postDelayed( new Runnable(){

                                @Override
                                public void run(){
                                    srcImageView.setImageBitmap(srcBitmap);
                                    dstImageView.setImageBitmap(dstBitmap);
                                    bgScrollLayout.scrollToExit();
                                }

                            },300);
                }

            }
        });

        fgListView = (ContentListView) findViewById(R.id.list2);
        fgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the background list, but the foreground goes to setSrcBitmap and none of
                // sourceBitmap, cropRect, the size fields or sourceChanged is touched.
                if (position != 1) {
                    dstBitmap = BitmapFactory.decodeResource(getResources(), dstResIds.get(position));
                    exposureView.setSrcBitmap(dstBitmap);
                    exposureView.matrix.reset();
                    dstImageView.setImageResource(dstResIds.get(position));
                    fgScrollLayout.scrollToExit();
                } else {
                    // The chosen foreground path comes back through the dst_gallery_path
                    // preference, which onResume reads.
                    LocalBroadcastManager.getInstance(DoubleExposureActivity.this).sendBroadcast(new Intent("dst_select_from_gallery"));
                    getWindow().getDecorView()
                            .postDelayed( new Runnable(){

                                @Override
                                public void run(){
                                    dstImageView.setImageBitmap(dstBitmap);
                                    srcImageView.setImageBitmap(srcBitmap);
                                    fgScrollLayout.scrollToExit();
                                }

                            },300);
                }
            }
        });

        editButton = (TextView) findViewById(R.id.edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoubleExposureActivity.this, ExposureChangeActivity.class);
                // Both layers are rendered into the static fields before startActivity, so they
                // are set by the time the next screen starts.
                layerTwoBitmap = exposureView.renderBlend(1);
                // 未更换过原图时，使用默认资源图作为原图
                if (!sourceChanged) {
                    // With no background change, sourceBitmap and its scaled size come from
                    // resource 0, the same image decoded in onCreate, which has no crop area.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), srcResIds.get(0));
                    // Because renderBlend(0) runs before sourceBitmap is replaced, the layer
                    // reflects whatever the view currently holds.
                    layerOneBitmap = exposureView.renderBlend(0);
                    sourceBitmap = bitmap;
                    cropRect = null;
                    bitmapWidth = exposureView.scaleToWidth(bitmap).getWidth();
                    bitmapHeight = exposureView.scaleToWidth(bitmap).getHeight();
                }
                else {
                    // A changed background already set sourceBitmap, cropRect and the size fields
                    // when it was picked, so only the layer needs rendering here.
                    layerOneBitmap = exposureView.renderBlend(0);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, 0);
            }
        });

        // 初始化滚动列表
        bgScrollLayout = (ScrollLayout) findViewById(R.id.background_list);
        // The list opens to at most half the screen height, exits at 80 dp, ignores horizontal
        // drags and starts in its exit position.
        bgScrollLayout.setMinOffset(0);
        bgScrollLayout.setMaxOffset((int) (ScreenUtils.getScreenHeight() / 2));
        bgScrollLayout.setExitOffset(com.blankj.utilcode.util.SizeUtils.dp2px(80.0F));
        bgScrollLayout.setIsSupportExit(true);
        bgScrollLayout.setAllowHorizontalScroll(false);
        bgScrollLayout.setOnScrollChangedListener(bgScrollListener);
        bgScrollLayout.scrollToExit();

        // Configured the same way as the background list.
        fgScrollLayout = (ScrollLayout) findViewById(R.id.foreground_list);
        fgScrollLayout.setMinOffset(0);
        fgScrollLayout.setMaxOffset((int) (ScreenUtils.getScreenHeight() / 2));
        fgScrollLayout.setExitOffset(com.blankj.utilcode.util.SizeUtils.dp2px(80.0F));
        fgScrollLayout.setIsSupportExit(true);
        fgScrollLayout.setAllowHorizontalScroll(false);
        fgScrollLayout.setOnScrollChangedListener(fgScrollListener);
        fgScrollLayout.scrollToExit();
    }

    /**
     * Copies exactly 11 entries: a shorter array throws ArrayIndexOutOfBoundsException, and extra
     * entries are ignored.
     */
    private void loadSourceIds(int[] srcIds) {
        for (int i = 0; i < 11; i++) {
            srcResIds.add(srcIds[i]);
        }
    }

    /**
     * Same fixed count of 11 as loadSourceIds.
     */
    private void loadDestIds(int[] dstIds) {
        for (int i = 0; i < 11; i++) {
            dstResIds.add(dstIds[i]);
        }
    }

    /**
     * Returns null until a background is picked or the edit button runs, because static fields
     * start as null.
     */
    public static Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Null until the edit button has rendered the layers.
     */
    public static Bitmap getLayerOneBitmap() {
        return layerOneBitmap;
    }
    public static Bitmap getLayerTwoBitmap() {
        return layerTwoBitmap;
    }

    @Override
    public void onResume() {
        // Applies pending gallery picks saved while this screen was paused.
        super.onResume();
        MobclickAgent.onResume(this);
        // Restores the flags cleared in onPause from the thumbnails, which are hidden while a list is open.
        bgListExpanded = srcImageView.getVisibility() != View.VISIBLE;
        fgListExpanded = dstImageView.getVisibility() != View.VISIBLE;

        // Any Exception or OutOfMemoryError ends the resume handling silently, so a failing read
        // or task start leaves the current images in place.
        try {
        //获取选取图片地址
        String srcGalleryPath;
        // A null value means no background was picked since the last resume.
        srcGalleryPath = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("src_gallery_path", null);
        if(srcGalleryPath != null) {
            //存在，则结束先前任务并重现开始
            if(srcTask != null) {
                // cancel(true) means the older task reaches onCancelled instead of onPostExecute,
                // so only the latest pick updates the view.
                srcTask.cancel(true);
                srcTask = null;
            }
            srcTask = new SrcBitmapTask();
            // The key is reset to null after the task starts, so the same pick is not loaded again
            // on the next resume.
            srcTask.execute(new String[]{srcGalleryPath});
            //重置存储路径
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putString("src_gallery_path", null).apply();
        }

        //同理
        String dstGalleryPath;
        dstGalleryPath = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("dst_gallery_path", null);
        // Handles the foreground pick the same way as the background pick above.
        if(dstGalleryPath != null) {
            if(dstTask != null) {
                dstTask.cancel(true);
                dstTask = null;
            }
            dstTask = new DstBitmapTask();
            dstTask.execute(new String[]{dstGalleryPath});
            // Clears the key so this foreground pick is applied once.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putString("dst_gallery_path", null).apply();
        }
        } catch (Exception e) { return;
        } catch (OutOfMemoryError e) { return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // While paused both flags are false, so a close_more_list broadcast scrolls no list;
        // onResume rebuilds the flags from the thumbnails.
        bgListExpanded = false;
        fgListExpanded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and cancels both tasks, so no onPostExecute touches views of a
        // destroyed activity.
        if(messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }
        if(srcTask != null) {
            srcTask.cancel(true);
            srcTask = null;
        }
        if(dstTask != null) {
            dstTask.cancel(true);
            dstTask = null;
        }
    }

    /**
     * Reacts only to the two actions registered in onCreate; a null intent or action is ignored.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if(action != null) {
                    if (action.equals("close_more_list")) {
                        // Only lists recorded as expanded are scrolled, so closed lists are left
                        // alone.
                        if (bgListExpanded) {
                            bgScrollLayout.scrollToExit();
                        }
                        if (fgListExpanded) {
                            fgScrollLayout.scrollToExit();
                        }
                    } else if(action.equals("receiver_finish")) {
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button, with the same exit animation, and consumes
        // the event.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * cropRect is set with the base: an area for a portrait gallery image, or null otherwise.
     */
    public static RectF cropRect;
    /**
     * Size of sourceBitmap after exposureView.scaleToWidth, always set together with sourceBitmap
     * and cropRect.
     */
    public static int bitmapWidth;
    public static int bitmapHeight;

    /**
     * A raw AsyncTask that takes a one-element String[] path, returns a Bitmap or null, and
     * installs the result as the background.
     */
    final class SrcBitmapTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //开始执行该任务时，开启loading动画
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }

        /**
         * onResume passes a String[] to the varargs execute, which Java uses as the params array
         * itself, so the cast to String[] holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so the views and the static fields can be updated here.
            super.onPostExecute(o);
            //完成后，关闭loading动画
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
            Bitmap bitmap = (Bitmap) o;
            if(bitmap != null) {

                if(bitmap == null) {
                    Toast.makeText(DoubleExposureActivity.this, "Error!", Toast.LENGTH_LONG);
                    return;
                }
                // The loaded bitmap is used as is unless the portrait branch below replaces it.
                srcBitmap = Bitmap.createBitmap(bitmap);

                /**
                 * 宽高等比缩小
                 */
                //记录图片宽和高信息
                int bWidth = bitmap.getWidth();
                int bHeight = bitmap.getHeight();
                // 竖图按屏幕边长等比缩放，并居中绘制到正方形画布上
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Both sides come from widthPixels, so the canvas is a square that matches the
                // blend view size set in onCreate.
                int screenHeight = getResources().getDisplayMetrics().widthPixels;
                RectF area = null;
                // Only portrait images (height greater than width) are fitted; square and
                // landscape images keep their size and get no crop area.
                if(bHeight > bWidth) {
                    // The width the image gets when scaled to the canvas height; for example, a
                    // 1080 canvas and a 3000x4000 image give round(1080 / 1.333) = 810.
                    int newWidth = Math.round(screenHeight * 1.0f / (bHeight * 1.0f / bWidth * 1.0f));
                    if(newWidth > screenWidth) {
                        float scale = screenWidth * 1.0f / bWidth * 1.0f;
                        if (screenHeight > bHeight) {
                            float newHeight = bHeight * scale;
                            float offsetY = (screenHeight - newHeight) / 2.0f;
                            area = new RectF(0, offsetY, screenWidth,
                                    offsetY + newHeight);
                        } else {
                            // 裁剪区域在缩放后图片所在区域
                            float newHeight = bHeight * scale;
                            float offsetY = (screenHeight - newHeight) / 2.0f;
                            area = new RectF(0, offsetY, screenWidth,
                                    offsetY + newHeight);
                        }
                    } else {
                        // Centres the scaled image horizontally; in the example above, offsetX =
                        // (1080 - 810) / 2 = 135 and area = (135, 0, 945, 1080).
                        int offsetX = (screenWidth - newWidth) / 2;
                        area = new RectF(offsetX, 0, offsetX + newWidth, screenHeight);
                    }

                    // A null source rect draws the whole bitmap scaled into area, and pixels
                    // outside area stay transparent; filtering and dither smooth the scaling.
                    Bitmap des = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(des);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(bitmap, null, area, paint);
                    srcBitmap = Bitmap.createBitmap(des);

                    // The area where the picture sits inside the square, published for the next
                    // screen through the static field.
                    cropRect = area;

                } else {
                    // Clears any area left by an earlier portrait pick, since this image fills its
                    // own bounds.
                    if(area == null)
                        cropRect = null;
                }

                // Ends the same way as a list pick: it sets the background, records its scaled
                // size, resets the matrix, marks the background changed and updates the thumbnail.
                exposureView.setDstBitmap(srcBitmap);
                bitmapWidth = exposureView.scaleToWidth(srcBitmap).getWidth();
                bitmapHeight = exposureView.scaleToWidth(srcBitmap).getHeight();
                sourceBitmap = srcBitmap;

                exposureView.matrix.reset();
                sourceChanged = true;
                srcImageView.setImageBitmap(srcBitmap);

            } else {
                ToastUtil.makeText(DoubleExposureActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 加载图片，并按照图片的旋转角度进行旋转
         */
        private Bitmap loadBitmap(String... path) {
            // Returns null on any Exception or OutOfMemoryError, for example when decodeFile
            // yields null and getWidth then throws; onPostExecute shows the error toast in that
            // case.
            Bitmap bitmap = null;
            Bitmap bitmapRotated = null;

            if (path[0] != null) {
                int angle = 0;
                try {
                    // On API 29 and up, loading is left entirely to MediaSaver.loadBitmap, and the
                    // rotation step below is skipped.
                    if (Build.VERSION.SDK_INT >= 29) {
                        return MediaSaver.loadBitmap(DoubleExposureActivity.this, path[0]);
                    }
                    bitmap = BitmapFactory.decodeFile(path[0]);
                    angle = NetworkUtils.readPictureDegree(DoubleExposureActivity.this, path[0]);

                    Matrix m = new Matrix();
                    m.postRotate(angle);
                    // Rotates by the stored picture degree with filtering; at 90 degrees a
                    // 4000x3000 decode becomes 3000x4000, which then counts as portrait in
                    // onPostExecute.
                    bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                } catch (Exception e) {
                } catch (OutOfMemoryError error) {
                }
            }
            return bitmapRotated;
        }
    }

    /**
     * Same loading and fitting as SrcBitmapTask, but the result feeds the foreground slot through
     * setSrcBitmap. It does not touch cropRect, sourceBitmap, bitmapWidth, bitmapHeight or
     * sourceChanged.
     */
    final class DstBitmapTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //开始执行该任务时，开启loading动画
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            //完成后，关闭loading动画
            loadingView.stop();
            loadingView.setVisibility(View.GONE);

            Bitmap bitmap = (Bitmap) o;
            if(bitmap != null) {

                if(bitmap == null) {
                    Toast.makeText(DoubleExposureActivity.this, "Error!", Toast.LENGTH_LONG);
                    return;
                }
                // The loaded bitmap is used as is unless the portrait branch below replaces it.
                dstBitmap = Bitmap.createBitmap(bitmap);

                /**
                 * 宽高等比缩小
                 */
                //记录图片宽和高信息
                int bWidth = bitmap.getWidth();
                int bHeight = bitmap.getHeight();
                // 竖图按屏幕边长等比缩放，并居中绘制到正方形画布上
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getResources().getDisplayMetrics().widthPixels;
                RectF area = null;
                // Portrait images are fitted into the square canvas with the same arithmetic as
                // SrcBitmapTask; other shapes are used as decoded.
                if(bHeight > bWidth) {
                    int newWidth = Math.round(screenHeight * 1.0f / (bHeight * 1.0f / bWidth * 1.0f));
                    if(newWidth > screenWidth) {
                        float scale = screenWidth * 1.0f / bWidth * 1.0f;
                        if (screenHeight > bHeight) {
                            float newHeight = bHeight * scale;
                            float offsetY = (screenHeight - newHeight) / 2.0f;
                            area = new RectF(0, offsetY, screenWidth,
                                    offsetY + newHeight);
                        } else {
                            // 裁剪区域在缩放后图片所在区域
                            float newHeight = bHeight * scale;
                            float offsetY = (screenHeight - newHeight) / 2.0f;
                            area = new RectF(0, offsetY, screenWidth,
                                    offsetY + newHeight);
                        }
                    } else {
                        int offsetX = (screenWidth - newWidth) / 2;
                        area = new RectF(offsetX, 0, offsetX + newWidth, screenHeight);
                    }

                    Bitmap des = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(des);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(bitmap, null, area, paint);
                    dstBitmap = Bitmap.createBitmap(des);

                }

                // Installs the foreground, clears the view's matrix and refreshes the foreground
                // thumbnail.
                exposureView.setSrcBitmap(dstBitmap);
                exposureView.matrix.reset();
                dstImageView.setImageBitmap(dstBitmap);

            } else {
                ToastUtil.makeText(DoubleExposureActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 加载图片，并按照图片的旋转角度进行旋转
         */
        private Bitmap loadBitmap(String... path) {
            // Same loading, rotation and null-on-failure behaviour as SrcBitmapTask.loadBitmap.
            Bitmap bitmap = null;
            Bitmap bitmapRotated = null;

            if (path[0] != null) {
                int angle = 0;
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        return MediaSaver.loadBitmap(DoubleExposureActivity.this, path[0]);
                    }
                    bitmap = BitmapFactory.decodeFile(path[0]);
                    angle = NetworkUtils.readPictureDegree(DoubleExposureActivity.this, path[0]);

                    Matrix m = new Matrix();
                    m.postRotate(angle);
                    bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                } catch (Exception e) {
                } catch (OutOfMemoryError error) {
                }
            }
            return bitmapRotated;
        }
    }


    /**
     * Holds its own copy of the ids taken at construction, so later changes to srcResIds do not
     * reach the list.
     */
    final class SrcListAdapter extends BaseAdapter {

        ArrayList<Integer> items;

        SrcListAdapter(ArrayList<Integer> resourceIds) {
            items = new ArrayList<Integer>();
            items.clear();
            items.addAll(resourceIds);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, matching the position-based lookups in the click
            // listeners.
            return position;
        }

        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = View.inflate(DoubleExposureActivity.this,
                    R.layout.listview_ltem, null);

            ImageView imgImageView = (ImageView) convertView
                    .findViewById(R.id.icon);
            imgImageView.setImageResource(items.get(position));

            // Each built row brings both lists to the front of their parent's drawing order, so
            // they are drawn over the other children of that parent.
            bgListView.bringToFront();
            fgListView.bringToFront();

            return convertView;
        }

    }

    /**
     * Same copy-on-construction list as SrcListAdapter, over dstResIds, without the bringToFront
     * calls.
     */
    final class DstListAdapter extends BaseAdapter {

        ArrayList<Integer> items;

        DstListAdapter(ArrayList<Integer> resourceIds) {
            items = new ArrayList<Integer>();
            items.clear();
            items.addAll(resourceIds);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row each time, like SrcListAdapter.getView.
            convertView = View.inflate(DoubleExposureActivity.this,
                    R.layout.listview_ltem, null);

            ImageView imgImageView = (ImageView) convertView
                    .findViewById(R.id.icon);
            imgImageView.setImageResource(items.get(position));


            return convertView;
        }

    }

}
