/*
 * Runs the photo editor screen. It decodes the picture named by the file_path extra at about
 * screen size, shows it, and drives a two-page bottom pager whose second page is the background
 * tool, used in mode 12. Applying that tool draws the background view and the picture into a new
 * bitmap that replaces mainBitmap, while originalBitmap keeps the decoded picture for comparing. A
 * save goes through SaveDialog, or straight to the stored choice once the dialog is turned off:
 * SaveChoiceListener stores saveParams, doNullSave starts SaveImageTask, and SaveFinished opens
 * the share screen and clears saveParams. Back after a successful save offers a result dialog
 * whose button may show a cy ad before the result.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.UI.CompareButton;
import com.base.common.save.SaveDialog;
import com.base.common.save.SaveOption;
import com.base.common.utils.SaveSizeUtils;
import com.base.common.util.MediaSaver;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapUtils;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import android.widget.Toast;
import com.base.common.save.SaveDialogListener;
import com.base.common.toast.ToastUtil;
import com.base.common.util.QualityUtils;
import android.support.v4.content.LocalBroadcastManager;
import com.umeng.analytics.MobclickAgent;
import android.view.MotionEvent;
import com.base.common.helper.ResultHelper;
import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecks;
import com.mix.ad.AdManager;
import com.base.common.ShareActivity;
import com.base.common.util.GalleryUtils;
import com.base.common.utils.NetworkUtils;

/**
 * The photo editor: shows the picture of "file_path", offers its tools on the bottom pager (page
 * 0 the menu, page 1 the background tool, mode 12) and saves the result into DCIM/Camera.
 */
public class EditImageActivity extends BaseCommonActivity implements View.OnClickListener {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String SOURCE = "source";

    /**
     * Tools of other modes that the compare listeners drive; this editor carries none of them, so
     * they stay null.
     */
    interface CompareTool {
        /**
         * Called on press by CompareButtonTouch, and by CompareImageTouch in mode 7.
         */
        void showOriginal();

        /**
         * Called on release or cancel, undoing showOriginal.
         */
        void showCurrent();
    }

    interface PreviewTool {
        /**
         * CompareImageTouch sets this true on press and false on release, in mode 6 only.
         */
        void setIsNeedToShowOriginal(boolean showOriginal);
    }

    static final class OverlayTool {
        /**
         * In mode 5 this view is hidden on press and shown again on release, when it is not null.
         */
        View overlayView;
    }

    CompareTool compareFragment;
    PreviewTool previewView;
    OverlayTool overlayFragment;

    /**
     * Path of the source picture; when it is null, loadBitmap returns null and the screen
     * finishes.
     */
    String filePath;
    /**
     * Path of the last save. doNullSave sets a DCIM/Camera path, then SaveImageTask replaces it
     * with what MediaSaver returns, which is null on failure. onBackPressed offers the result
     * dialog only while it names an existing file.
     */
    String outputPath;
    /**
     * Passed on unchanged to ShareActivity after a save.
     */
    boolean enterFromCamera;
    /**
     * Set by SaveChoiceListener just before doNullSave and cleared by SaveFinished in both
     * outcomes.
     */
    SaveOption saveParams;
    /**
     * Shared by the result-dialog clicks to draw the 1-in-N ad chance.
     */
    final Random random = new Random();
    /**
     * Either the fragment the pager restored under its tag or a new one, so this field and the
     * pager's page 1 are the same instance.
     */
    BackgroundFragment backgroundFragment;
    private View toolCancelView;

    /**
     * The screen is started without enter_from_camera, so enterFromCamera stays false for screens
     * opened this way.
     */
    public static void start(Activity context, String path, String outputPath, String source) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, path);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        filePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        // The camera's key is a literal rather than one of the constants above; when it is absent
        // it defaults to false.
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", false);

        mainLayout = (FrameLayout) findViewById(R.id.edit_main_layout);
        mainImageView = (ImageViewTouch) findViewById(R.id.edit_main_image);
        originalImageView = (ImageViewTouch) findViewById(R.id.edit_original_image);
        backgroundView = (BackgroundView) findViewById(R.id.edit_background_view);
        stickerLayout = (FrameLayout) findViewById(R.id.edit_sticker_layout);
        compareImageView = (ImageView) findViewById(R.id.edit_compare);
        compareButton = (CompareButton) findViewById(R.id.edit_compare_button);
        leftImageView = (ImageView) findViewById(R.id.edit_back);
        topBarIcon = (ImageView) findViewById(R.id.edit_prime);
        saveTextView = (TextView) findViewById(R.id.edit_save);
        toolbarLayout = (RelativeLayout) findViewById(R.id.edit_toolbar);
        leftTextView = (TextView) findViewById(R.id.edit_tool_title);
        undoImageView = (ImageView) findViewById(R.id.edit_tool_apply);
        toolCancelView = findViewById(R.id.edit_tool_cancel);
        bottomBarLayout = (LinearLayout) findViewById(R.id.edit_bottom_bar);
        viewPager = (CustomViewPager) findViewById(R.id.edit_pager);

        // Each listener keeps the activity and reads its fields on every event, so it sees the
        // current bitmaps and mode.
        compareImageView.setOnTouchListener(new CompareImageTouch(this));
        compareButton.setOnTouchListener(new CompareButtonTouch(this));
        topBarIcon.setOnClickListener(new PrimeEntranceClick(this));
        leftImageView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        undoImageView.setOnClickListener(this);
        toolCancelView.setOnClickListener(this);

        // After a recreation, FragmentPagerAdapter finds its pages under the tag
        // android:switcher:<pager id>:<position>. Looking up position 1 reuses the restored
        // background tool, so calls on backgroundFragment reach the fragment the pager shows, not
        // a second copy.
        Fragment restoredBackground = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.edit_pager + ":" + 1);
        backgroundFragment = restoredBackground instanceof BackgroundFragment
                ? (BackgroundFragment) restoredBackground : BackgroundFragment.newInstance();
        viewPager.setAdapter(new ToolPagerAdapter(getSupportFragmentManager(), backgroundFragment));

        originalBitmap = loadBitmap(filePath);
        // A missing path or an undecodable file ends the screen before mainBitmap is set.
        if (originalBitmap == null) {
            finish();
            return;
        }
        // mainBitmap starts as the same object as originalBitmap; edits replace mainBitmap with
        // new bitmaps, so originalBitmap keeps the decoded picture.
        mainBitmap = originalBitmap;
        mainImageView.setImageBitmap(mainBitmap);
    }

    /**
     * Decodes the picture at most about the screen's size (a power-of-two sample).
     */
    private Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions that calculateInSampleSize needs; the second
        // pass decodes the pixels with that sample.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        // A null result leaves the current picture in place.
        if (bitmap == null) {
            return;
        }
        mainBitmap = bitmap;
        mainImageView.setImageBitmap(mainBitmap);
    }

    /**
     * Opens the background tool on page 1.
     */
    void openBackgroundTool() {
        // Page 1 is the background tool in ToolPagerAdapter's order, and the toolbar with its
        // title, apply and cancel buttons comes up for it.
        viewPager.setCurrentItem(1);
        toolbarLayout.setVisibility(View.VISIBLE);
        leftTextView.setText(R.string.edit_background);
        backgroundFragment.enterBackgroundMode();
    }

    /**
     * Keeps what the background tool shows: the fill around the picture, at the picture's own
     * resolution, becomes the new mainBitmap.
     */
    private void applyBackground() {
        // imageRect is where the picture sits inside backgroundView, in view pixels. Nothing is
        // applied without it, without a picture, or before layout, when the width is 0.
        RectF rect = backgroundView.imageRect;
        if (rect == null || mainBitmap == null || backgroundView.getWidth() == 0) {
            return;
        }
        int viewWidth = backgroundView.getWidth();
        int viewHeight = backgroundView.getHeight();
        // scale maps view pixels to output pixels. The first term keeps the picture at its own
        // width; the second is the ratio of the picture's longer side to the view's longer side,
        // and the smaller one wins. Example: a 2000x1500 picture shown 800 wide in a 1000x1000
        // view gives min(2.5, 2.0) = 2.0, so the result is 2000x2000 with the picture drawn 1600
        // wide.
        float scale = Math.min(mainBitmap.getWidth() / rect.width(),
                (float) Math.max(mainBitmap.getWidth(), mainBitmap.getHeight()) / Math.max(viewWidth, viewHeight));
        Bitmap result = Bitmap.createBitmap(Math.round(viewWidth * scale), Math.round(viewHeight * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The scale is applied only while the view is drawn, so the background fills the whole
        // result. save and restore keep the scale off the picture, whose rectangle is scaled by
        // hand below.
        canvas.save();
        canvas.scale(scale, scale);
        backgroundView.draw(canvas);
        canvas.restore();
        // The picture is drawn over the background at its scaled rectangle, with filtering for the
        // resampling.
        canvas.drawBitmap(mainBitmap, null, new RectF(rect.left * scale, rect.top * scale,
                rect.right * scale, rect.bottom * scale), new Paint(Paint.FILTER_BITMAP_FLAG));
        backgroundFragment.hasBackup = true;
        // The result becomes mainBitmap through onBitmapChanged; originalBitmap is untouched, so
        // compare still shows the picture from before any background.
        onBitmapChanged(result);
        backgroundFragment.exitBackgroundMode();
    }

    @Override
    public void onClick(View v) {
        if (v == saveTextView) {
            showSaveDialog();
        } else if (v == undoImageView) {
            // The apply and cancel buttons act only in background mode 12; in other modes they do
            // nothing.
            if (currentMode == 12) {
                applyBackground();
            }
        } else if (v == toolCancelView) {
            if (currentMode == 12) {
                backgroundFragment.exitBackgroundMode();
            }
        } else if (v == leftImageView) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In background mode, back leaves the tool instead of the screen.
        if (currentMode == 12) {
            backgroundFragment.exitBackgroundMode();
        } else if (outputPath != null && outputPath.length() > 0 && new File(outputPath).exists()) {
            showResultDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks for size and format, or, when the user asked not to be asked again, saves with the
     * stored choice.
     */
    private void showSaveDialog() {
        if (mainBitmap == null) {
            return;
        }
        // The flag and the stored quality and format are written by SaveChoiceListener.onConfirm
        // when it is called with showing false.
        boolean needShow = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("edit_save_dialog_need_show", true);
        // Defaults while the dialog is still shown: Original size as JPEG.
        String quality = "Original";
        String format = ".jpg";
        if (!needShow) {
            quality = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_save_quality_without_show_save_dialog", quality);
            format = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_save_format_without_show_save_dialog", format);
        }
        // The sizes come from mainBitmap; a 2000x1500 picture gives 2000x1500, 1500x1125, 1000x750
        // and 500x375.
        SaveDialog dialog = new SaveDialog(this, quality, format, savePath(format),
                SaveSizeUtils.getSaveSizes(getResources(), mainBitmap.getWidth(), mainBitmap.getHeight()),
                new SaveChoiceListener(this));
        if (needShow) {
            dialog.showDialog();
        } else {
            // With the dialog turned off, the confirm button is clicked in code, so the same
            // listener path runs with the stored quality and format.
            dialog.confirmButton.performClick();
        }
    }

    private static String savePath(String format) {
        // Locale.US keeps the digits ASCII whatever the device language is.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + format;
        // SaveImageTask uses only the file name of this path; the folder it hands to MediaSaver is
        // "Camera".
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + File.separator + "Camera" + File.separator + name;
    }

    /**
     * Saves mainBitmap with saveParams.
     */
    void doNullSave() {
        // Both a confirmed choice and a picture are needed; otherwise no save starts.
        if (saveParams == null || mainBitmap == null) {
            return;
        }
        // A fresh name is built here because saveParams.format may differ from the format
        // SaveDialog was given.
        outputPath = savePath(saveParams.format);
        // The task copies saveParams and outputPath in its constructor, so both must be set before
        // this line.
        new SaveImageTask(this).execute(mainBitmap);
    }

    /**
     * Shown on leaving after a save: its button leads to the saved result.
     */
    private void showResultDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_edit_result);
        dialog.findViewById(R.id.edit_result_view).setOnClickListener(new ResultViewClick(this, dialog));
        // Cancelling the dialog, for example with back, finishes the screen; the view button leads
        // to the result instead.
        dialog.setOnCancelListener(new FinishOnCancel(this));
        dialog.show();
    }

    static final class FinishOnCancel implements android.content.DialogInterface.OnCancelListener {
        private final Activity activity;

        FinishOnCancel(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            // Finishes the editor with no further result handling.
            activity.finish();
        }
    }

    /**
     * Scales the picture to the chosen size and saves it in the chosen format into the gallery under
     * outputPath's name; outputPath becomes the saved item's path.
     * The result is handed to SaveFinished on the UI thread.
     */
    static final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        final EditImageActivity activity;
        final Dialog dialog;
        private final SaveOption option;
        private final String path;

        SaveImageTask(EditImageActivity activity) {
            this.activity = activity;
            // The loading dialog is built here on the calling thread and shown in onPreExecute.
            this.dialog = createLoadingDialog(activity);
            // Both values are read once at construction, so the background work uses what
            // doNullSave set even if the fields change later.
            this.option = activity.saveParams;
            this.path = activity.outputPath;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            Bitmap source = params[0];
            Bitmap bitmap = source;
            // The picture is resampled only when a positive target size differs from it. Picking
            // High for 2000x1500 scales to 1500x1125, while Original keeps the same bitmap object.
            if (option.size != null && option.size.width > 0 && option.size.height > 0
                    && (option.size.width != source.getWidth() || option.size.height != source.getHeight())) {
                bitmap = Bitmap.createScaledBitmap(source, option.size.width, option.size.height, true);
            }
            // tempBitmap holds what was written. When no scaling happened it is mainBitmap itself,
            // which SaveFinished checks before recycling.
            activity.tempBitmap = bitmap;
            String name = new File(path).getName();
            // Any format other than .png is saved as JPEG. MediaSaver's return value, null on
            // failure, replaces outputPath with the saved item's path.
            activity.outputPath = ".png".equals(option.format) ? MediaSaver.savePng(activity, bitmap, name, "Camera")
                    : MediaSaver.saveJpg(activity, bitmap, name, "Camera");
            // Success is judged only by a non-null path.
            return activity.outputPath != null;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs SaveFinished at
            // once.
            activity.runOnUiThread(new SaveFinished(this, saved));
        }
    }

    /**
     * Pages of the bottom pager: the tool menu, then the background tool.
     */
    static final class ToolPagerAdapter extends FragmentPagerAdapter {
        private final BackgroundFragment backgroundFragment;

        ToolPagerAdapter(FragmentManager fm, BackgroundFragment backgroundFragment) {
            super(fm);
            this.backgroundFragment = backgroundFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets a new menu fragment each time the pager asks for one. Position 1
            // always returns the instance held by the activity, which must be the one onCreate
            // looked up by tag.
            return position == 0 ? new MainMenuFragment() : backgroundFragment;
        }

        @Override
        public int getCount() {
            // Two pages; openBackgroundTool depends on page 1 being the background tool.
            return 2;
        }
    }

    /**
     * The tool menu.
     */
    public static class MainMenuFragment extends Fragment implements View.OnClickListener {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_edit_main_menu, container, false);
            // The only menu entry wired here opens the background tool.
            view.findViewById(R.id.edit_menu_background).setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            ((EditImageActivity) getActivity()).openBackgroundTool();
        }
    }

    static final class SaveChoiceListener implements SaveDialogListener {
        final EditImageActivity activity;

        SaveChoiceListener(EditImageActivity editImageActivity) {
            this.activity = editImageActivity;
        }

        @Override
        public final void onConfirm(SaveOption saveParams, boolean showing) {
            // When showing is false, the dialog is turned off for later saves and this choice's
            // quality and format are kept for them.
            if (!showing) {
                PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putBoolean("edit_save_dialog_need_show", false).apply();

                // The stored value is the size's quality name, such as "High", which the dialog
                // uses to preselect the same fraction of the next picture's size.
                String qulity = QualityUtils.toQualityString(saveParams);

                PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putString("edit_save_quality_without_show_save_dialog", qulity).apply();
                PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putString("edit_save_format_without_show_save_dialog", saveParams.format).apply();
            }

            // The chosen params are stored on the activity before the save starts.
            this.activity.saveParams = saveParams;
            this.activity.doNullSave();
        }

        @Override
        public final void onError() {
            // Exceptions from the toast are ignored so that reporting the error cannot throw out of this
            // callback.
            try {
                ToastUtil.makeText(this.activity, R.string.error, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    }

    static final class PrimeEntranceClick implements View.OnClickListener {
        final EditImageActivity activity;

        PrimeEntranceClick(EditImageActivity editImageActivity) {
            this.activity = editImageActivity;
        }

        /**
         * Sends "show_prime_view" through LocalBroadcastManager, so only receivers registered in
         * this process react; nothing here opens a screen directly.
         */
        @Override
        public final void onClick(View v) {
            // 展示高级会员
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));

            MobclickAgent.onEvent(activity, "prime_entrance_para", "editpage");
            MobclickAgent.onEvent(activity, "topbar_edit_click_prime");
        }
    }

    /**
     * 对比listener<br>
     * 按下时显示原图, 抬起时恢复
     */
    static final class CompareButtonTouch implements View.OnTouchListener {
        final EditImageActivity activity;

        CompareButtonTouch(EditImageActivity editImageActivity) {
            this.activity = editImageActivity;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if ((this.activity.mainImageView != null) && (this.activity.originalBitmap != null)) {
                        // 更换成原图
                        this.activity.mainImageView.setImageBitmap(Bitmap.createBitmap(this.activity.originalBitmap));
                    }

                    if (this.activity.compareFragment != null) {
                        this.activity.compareFragment.showOriginal();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Release and cancel both restore mainBitmap, so an interrupted press does not
                    // leave the original on screen.
                    if ((this.activity.mainImageView != null) && (this.activity.mainBitmap != null)) {
                        this.activity.mainImageView.setImageBitmap(this.activity.mainBitmap);
                    }
                    if (this.activity.compareFragment != null) {
                        this.activity.compareFragment.showCurrent();
                    }
                    break;
            }

            // Returning true consumes the press, which is what lets the later ACTION_UP or
            // ACTION_CANCEL reach this listener.
            return true;
        }
    }

    /**
     * 对比listener<br>
     * 按下时显示原图, 抬起时恢复
     */
    static final class CompareImageTouch implements View.OnTouchListener {
        final EditImageActivity activity;

        CompareImageTouch(EditImageActivity editImageActivity) {
            this.activity = editImageActivity;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // In modes 2, 9, 11, 12 and 13 the original shows by revealing originalImageView.
                // Other modes go to their tools: 5 hides the overlay, 7 asks compareFragment and 6
                // asks previewView. Any other mode changes nothing, not even the icon.
                case MotionEvent.ACTION_DOWN:
                    // 更换成原图
                    if (this.activity.currentMode != 2&&this.activity.currentMode !=9&&this.activity.currentMode !=11&&this.activity.currentMode !=12&&this.activity.currentMode !=13) {
                        if (this.activity.currentMode == 5) {
                            // overlayView can be null, so it is checked before being hidden.
                            if (this.activity.overlayFragment.overlayView != null) {
                                this.activity.overlayFragment.overlayView.setVisibility(View.GONE);
                            }

                            this.activity.compareImageView.setImageResource(R.drawable.ic_edit_compare_pressed);

                            break;
                        }

                        if (this.activity.currentMode == 7) {
                            this.activity.compareFragment.showOriginal();

                            this.activity.compareImageView.setImageResource(R.drawable.ic_edit_compare_pressed);

                            break;
                        }

                        if (this.activity.currentMode == 6) {
                            // In mode 6 the icon is left unchanged, unlike modes 5 and 7.
                            this.activity.previewView.setIsNeedToShowOriginal(true);
                        }
                        break;
                    }
                    this.activity.originalImageView.setVisibility(View.VISIBLE);
                    this.activity.compareImageView.setImageResource(R.drawable.ic_edit_compare_pressed);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Each branch must mirror its ACTION_DOWN branch, otherwise a view hidden on press stays
                    // hidden.
                    if (this.activity.currentMode != 2&&this.activity.currentMode !=9&&this.activity.currentMode !=11&&this.activity.currentMode !=12&&this.activity.currentMode != 13) {
                        if (this.activity.currentMode == 5) {
                            if (this.activity.overlayFragment.overlayView != null) {
                                this.activity.overlayFragment.overlayView.setVisibility(View.VISIBLE);
                            }

                            this.activity.compareImageView.setImageResource(R.drawable.ic_edit_compare);

                            break;
                        }

                        if (this.activity.currentMode == 7) {
                            this.activity.compareFragment.showCurrent();

                            this.activity.compareImageView.setImageResource(R.drawable.ic_edit_compare);

                            break;
                        }

                        if (this.activity.currentMode == 6) {
                            this.activity.previewView.setIsNeedToShowOriginal(false);
                        }
                        break;
                    }
                    // Hides originalImageView again, matching the reveal on press.
                    this.activity.originalImageView.setVisibility(View.GONE);
                    this.activity.compareImageView.setImageResource(R.drawable.ic_edit_compare);
                    break;
            }

            return true;
        }
    }

    /**
     * Keeps the result dialog so the click can dismiss it before deciding about an ad.
     */
    static final class ResultViewClick implements View.OnClickListener {
        final EditImageActivity activity;
        final Dialog dialog;

        ResultViewClick(EditImageActivity editImageActivity, Dialog dialog) {
            this.activity = editImageActivity;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // The dialog is dismissed first, before every branch below.
            dialog.dismiss();

            // Only the CY group in PackageChecks goes through the ad chance; all other packages go
            // straight to the result.
            if (PackageChecks.isAdSupported(activity.getPackageName())) {
                // The interval is stored as a string, and an ad is tried on about one click in N. For example,
                // "3" gives nextInt(3) == 0 with a 1-in-3 chance, and "1" means every click. A non-numeric
                // value throws NumberFormatException, and 0 or less makes nextInt throw.
                int ad_probability = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));

                if (activity.random.nextInt(ad_probability) == 0) {
                    // Users with is_remove_ad or is_prime_month set skip the ad but still reach
                    // the result.
                    if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                        // Slots are tried in the order cy1, cy2, cy3, and the first loaded one is shown.
                        if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy1")) {
                            AdDisplayHelper.showAd(activity, "cy1", "edit");

                            MobclickAgent.onEvent(activity, "ad_edit_show");
                            MobclickAgent.onEvent(activity, "ad_edit_show_para", "have");
                            MobclickAgent.onEvent(activity, "ad_show_para", "have");
                        } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy2")) {
                            AdDisplayHelper.showAd(activity, "cy2", "edit");

                            MobclickAgent.onEvent(activity, "ad_edit_show");
                            MobclickAgent.onEvent(activity, "ad_edit_show_para", "have");
                            MobclickAgent.onEvent(activity, "ad_show_para", "have");
                        } else if (AdManager.getInstance(activity.getApplicationContext()).isLoaded("cy3")) {
                            AdDisplayHelper.showAd(activity, "cy3", "edit");

                            MobclickAgent.onEvent(activity, "ad_edit_show");
                            MobclickAgent.onEvent(activity, "ad_edit_show_para", "have");
                            MobclickAgent.onEvent(activity, "ad_show_para", "have");
                        } else {
                            // When no slot is loaded, all three are requested again. The seconds since the last such
                            // failure are reported, with anything over 30 sent as 31.
                            MobclickAgent.onEvent(activity, "ad_edit_show_para", "no");
                            MobclickAgent.onEvent(activity, "ad_show_para", "no");
                            AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy1");
                            AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy2");
                            AdManager.getInstance(activity.getApplicationContext()).load(activity, "cy3");

                            // On the first failure this defaults to now, so the first report is 0.
                            long time = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_request_edit_time", System.currentTimeMillis());

                            long time_gone;

                            // Integer division in seconds: a failure 12.7 s after the last one
                            // reports 12, and one 45 s after reports 31.
                            if (((System.currentTimeMillis() - time) / 1000) > 30) {
                                time_gone = 31;
                            } else {
                                time_gone = (System.currentTimeMillis() - time) / 1000;
                            }

                            MobclickAgent.onEvent(activity, "ad_edit_showfail_request_time", String.valueOf(time_gone));
                            // Stores this failure time for the next report.
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("ad_request_edit_time", System.currentTimeMillis()).apply();
                        }

                        // Every branch ends in showResult on the saved path, so the result opens
                        // whether or not an ad was shown.
                        ResultHelper.showResult(activity, activity.outputPath);

                        return;
                    }

                    ResultHelper.showResult(activity, activity.outputPath);

                    return;
                }

                ResultHelper.showResult(activity, activity.outputPath);

                return;
            }

            ResultHelper.showResult(activity, activity.outputPath);
        }
    }

    /**
     * Runs after SaveImageTask on the UI thread and reaches the activity through the task, so it
     * sees the fields as the task left them.
     */
    static final class SaveFinished implements Runnable {
        final Boolean saved;
        final SaveImageTask task;

        SaveFinished(SaveImageTask task, Boolean saved) {
            this.task = task;
            this.saved = saved;
        }

        @Override
        public final void run() {
            if (saved) {
                EditImageActivity activity = this.task.activity;

                MobclickAgent.onEvent(activity, "edit_click_save");

                /*弹出分享界面*/
                Intent intent = new Intent(activity, ShareActivity.class);

                intent.putExtra("enter_from_camera", activity.enterFromCamera);
                // This is the path MediaSaver returned, so the share screen and the gallery notice
                // both get the saved item.
                intent.putExtra("extra_output", task.activity.outputPath);
                // 提示图库更新
                GalleryUtils.notifyGallery(activity.getApplicationContext(), activity.outputPath);
                activity.startActivity(intent);
                // The enter animation for the share screen, with this screen staying behind it.
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);

                try {
                    // tempBitmap is recycled only when it is a separate, live bitmap. Recycling it while it is
                    // mainBitmap would break the image still on screen.
                    if (this.task.activity.tempBitmap != this.task.activity.mainBitmap && (this.task.activity.tempBitmap != null && !this.task.activity.tempBitmap.isRecycled())) {
                        this.task.activity.tempBitmap.recycle();
                        this.task.activity.tempBitmap = null;
                    }
                } catch (Exception ignored) {
                }
                // The static flag is set only on success.
                NetworkUtils.hasSavedImage = true;
            } else {
                // On failure tempBitmap is only cleared, not recycled.
                this.task.activity.tempBitmap = null;
                try {
                    ToastUtil.makeText(this.task.activity, R.string.error, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }

            // Both outcomes clear saveParams and close the progress dialog, so the next save starts from
            // fresh parameters.
            this.task.activity.saveParams = null;
            this.task.dialog.dismiss();
        }
    }
}
