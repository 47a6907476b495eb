/*
 * Decodes the picture at a capped size, shows it in a zoomable view and asks a face detector over
 * a local broadcast for face points, which come back through the static setFacePoints. A fixed
 * array of pages feeds a pager that only code can turn. Pages that are BaseMenuFragment get a
 * reference back to this activity and drive its public views and fields. currentMode is non-zero
 * while a tool is open, and apply, cancel or back all go through closeTool, which takes or drops
 * the tool's result, releases the page and resets the screen through restoreMainView. Saving
 * writes currentBitmap to the gallery and opens the share screen.
 */
package image.beauty.com.imagebeauty;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.base.common.ShareActivity;
import com.base.common.UI.CompareButton;
import com.base.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import image.beauty.com.imagebeauty.menu.BaseMenuFragment;
import image.beauty.com.imagebeauty.menu.BeautyFilterFragment;
import image.beauty.com.imagebeauty.menu.BeautyMenuFragment;
import image.beauty.com.imagebeauty.menu.BigEyesFragment;
import image.beauty.com.imagebeauty.menu.BrightSkinFragment;
import image.beauty.com.imagebeauty.menu.ColorBrushFragment;
import image.beauty.com.imagebeauty.menu.MakeupFragment;
import image.beauty.com.imagebeauty.menu.RetouchFragment;
import image.beauty.com.imagebeauty.menu.SkinColorFragment;
import image.beauty.com.imagebeauty.menu.SlimFaceFragment;
import image.beauty.com.imagebeauty.menu.SmootherFragment;
import image.beauty.com.imagebeauty.model.BeautyPoint;
import image.beauty.com.imagebeauty.util.BitmapUtil;
import image.beauty.com.imagebeauty.view.BigEyesView;
import image.beauty.com.imagebeauty.view.HairAndLipColorView;
import image.beauty.com.imagebeauty.view.SlimFaceView;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * The beauty editor: shows the picture, hosts the main menu and the tool pages in its pager
 * (0 menu, 1 hair, 2 lipstick, 3 bright skin, 4 skin colour, 5 big eyes, 6 smoother, 7 retouch,
 * 8 beauty filter, 9 slim face, 10 unused, 11 makeup and body), applies or drops a tool's result
 * and saves the picture into the gallery.
 */
public class BeautyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so that setFacePoints, a static entry point, can reach the live editor; it is set in
     * onCreate and cleared in onDestroy.
     */
    private static BeautyActivity instance;

    public ImageViewTouch imageView;
    public ViewPager viewPager;
    public int currentMode;
    public Bitmap currentBitmap;
    public String imagePath;
    public View topLayout, leftView, rightView, editBarLayout, brushLayout, bigEyesContainer, slimFaceContainer, loadingView;
    public Dialog progressDialog;
    public CompareButton compareButton;
    public GestureFrameLayout gestureLayout;
    public HairAndLipColorView hairAndLipColorView;
    public SeekBar brushSizeSeekBar;
    public ImageView brushIcon, eraserIcon;
    public TextView brushText, eraserText, brushModeText;
    public BigEyesView bigEyesView;
    public SlimFaceView slimFaceView;
    /** Face contour points in the image view's coordinates; empty when no face was found. */
    public List<BeautyPoint> faceLandmarks;
    /**
     * True only when setFacePoints got more than 84 points; a null or shorter list leaves it
     * false.
     */
    public boolean hasFace;
    public boolean needDetectFace = true;
    /** Where the picture sat in the image view when the face points were asked for. */
    public RectF faceRect;

    public RetouchFragment retouchFragment;
    public BeautyFilterFragment beautyFilterFragment;
    public BrightSkinFragment brightSkinFragment;
    public ColorBrushFragment hairColorFragment, lipstickFragment;
    public MakeupFragment makeupFragment;
    public SmootherFragment smootherFragment;
    public SkinColorFragment skinColorFragment;
    public BigEyesFragment bigEyesFragment;
    public SlimFaceFragment slimFaceFragment;
    /**
     * Pager positions index this array, and the casts after restoring fragments depend on this
     * exact order.
     */
    private Fragment[] pages;
    private TextView toolTitle;

    /**
     * The local broadcast with action "fragment_name" carries the title to show in its extra of
     * the same name.
     */
    private final BroadcastReceiver titleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            toolTitle.setText(intent.getStringExtra("fragment_name"));
        }
    };

    /**
     * Only "file_path" is read back by this class, in onCreate; a null path makes the editor show
     * a toast and close.
     */
    public static void start(Activity activity, String path, String outputPath, String source) {
        Intent intent = new Intent(activity, BeautyActivity.class);
        intent.putExtra("file_path", path);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    /** The face points the home page found for the picture (empty: no face). */
    public static void setFacePoints(ArrayList<BeautyPoint> points) {
        // With no editor alive the points are dropped; otherwise the list is stored even when it
        // is null or short.
        if (instance != null) {
            instance.faceLandmarks = points;
            instance.hasFace = points != null && points.size() > 84;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so face points that arrive while the rest of onCreate runs still find this
        // activity.
        instance = this;
        setContentView(R.layout.activity_beauty);
        imageView = (ImageViewTouch) findViewById(R.id.beauty_image);
        viewPager = (ViewPager) findViewById(R.id.beauty_pager);
        topLayout = findViewById(R.id.beauty_top_layout);
        leftView = findViewById(R.id.beauty_back);
        rightView = findViewById(R.id.beauty_save);
        editBarLayout = findViewById(R.id.beauty_edit_bar);
        brushLayout = findViewById(R.id.beauty_brush_layout);
        bigEyesContainer = findViewById(R.id.big_eyes_container);
        slimFaceContainer = findViewById(R.id.slim_face_container);
        loadingView = findViewById(R.id.beauty_loading);
        compareButton = (CompareButton) findViewById(R.id.beauty_compare);
        gestureLayout = (GestureFrameLayout) findViewById(R.id.beauty_gesture_layout);
        hairAndLipColorView = (HairAndLipColorView) findViewById(R.id.hair_lip_view);
        brushSizeSeekBar = (SeekBar) findViewById(R.id.beauty_brush_size);
        brushIcon = (ImageView) findViewById(R.id.beauty_brush_icon);
        eraserIcon = (ImageView) findViewById(R.id.beauty_eraser_icon);
        brushText = (TextView) findViewById(R.id.beauty_brush_text);
        eraserText = (TextView) findViewById(R.id.beauty_eraser_text);
        brushModeText = (TextView) findViewById(R.id.beauty_brush_mode);
        bigEyesView = (BigEyesView) findViewById(R.id.big_eyes_view);
        slimFaceView = (SlimFaceView) findViewById(R.id.slim_face_view);
        toolTitle = (TextView) findViewById(R.id.beauty_tool_title);
        // A spinner dialog the user cannot cancel; DetectFaceTask in BaseMenuFragment dismisses it
        // once the wait for face points ends.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(new ProgressBar(this));
        progressDialog.setCancelable(false);
        // Pan is turned off on the gesture layout that holds the hair and lip brush view.
        gestureLayout.getController().getSettings().setPanEnabled(false);
        // All six buttons share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.beauty_back, R.id.beauty_save, R.id.beauty_cancel, R.id.beauty_apply, R.id.beauty_brush, R.id.beauty_eraser}) {
            findViewById(id).setOnClickListener(this);
        }
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The stroke is kept at least 1 px, so progress 0 still paints; the radius is half
                // the progress with integer division, so 15 gives width 15 and radius 7.
                hairAndLipColorView.setPaintWidth(Math.max(1, progress));
                hairAndLipColorView.setRadius(progress / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        BeautyMenuFragment menuFragment = BeautyMenuFragment.newInstance();
        menuFragment.activity = this;
        hairColorFragment = ColorBrushFragment.newInstance(1);
        lipstickFragment = ColorBrushFragment.newInstance(2);
        // Page 10 is a plain Fragment that only holds its slot, so the makeup page stays at
        // position 11.
        pages = new Fragment[]{menuFragment, hairColorFragment, lipstickFragment, brightSkinFragment = new BrightSkinFragment(),
                skinColorFragment = new SkinColorFragment(), bigEyesFragment = new BigEyesFragment(),
                smootherFragment = new SmootherFragment(), retouchFragment = new RetouchFragment(),
                beautyFilterFragment = new BeautyFilterFragment(), slimFaceFragment = new SlimFaceFragment(),
                new Fragment(), makeupFragment = new MakeupFragment()};
        // After the activity is recreated, the FragmentManager already holds the pages under the
        // FragmentPagerAdapter tag "android:switcher:<pager id>:<position>"; reusing them keeps
        // the array, the fields and the pages on screen the same objects.
        for (int i = 0; i < pages.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.beauty_pager + ":" + i);
            if (restored != null) {
                pages[i] = restored;
            }
        }
        // Fields are read back from the array because a restored page may have replaced the new
        // instance assigned above.
        hairColorFragment = (ColorBrushFragment) pages[1];
        lipstickFragment = (ColorBrushFragment) pages[2];
        brightSkinFragment = (BrightSkinFragment) pages[3];
        skinColorFragment = (SkinColorFragment) pages[4];
        bigEyesFragment = (BigEyesFragment) pages[5];
        smootherFragment = (SmootherFragment) pages[6];
        retouchFragment = (RetouchFragment) pages[7];
        beautyFilterFragment = (BeautyFilterFragment) pages[8];
        slimFaceFragment = (SlimFaceFragment) pages[9];
        makeupFragment = (MakeupFragment) pages[11];
        // A restored page does not get the activity field back, so it is set again on the menu and
        // on every BaseMenuFragment page.
        if (pages[0] instanceof BeautyMenuFragment) {
            ((BeautyMenuFragment) pages[0]).activity = this;
        }
        for (Fragment page : pages) {
            if (page instanceof BaseMenuFragment) {
                ((BaseMenuFragment) page).activity = this;
            }
        }
        // A limit equal to the page count keeps every page alive, so moving between menu and tools
        // never destroys a tool's view.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(titleReceiver, new IntentFilter("fragment_name"));

        imagePath = getIntent().getStringExtra("file_path");
        // A missing path or an undecodable file gives null; the return keeps the rest of onCreate
        // from running without a picture.
        currentBitmap = decode(imagePath);
        if (currentBitmap == null) {
            Toast.makeText(this, R.string.beauty_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The opened file is stored as the result path; a successful save overwrites it with the
        // saved file.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("beauty_result_file_path", imagePath).apply();
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setImageBitmap(currentBitmap);
        // Deferred with post so it runs after onCreate returns, when the view can have a size;
        // requestFacePoints gives up when the rect is still empty.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                requestFacePoints();
            }
        });
    }

    /** Decodes the picture, halved until its longer side is at most 2048 pixels. */
    private static Bitmap decode(String path) {
        // A null path yields null, which onCreate treats as a failed open.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, without pixel data.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the longer side divided by it exceeds 2048: 5000 by 3000
        // tries 1 (5000) and 2 (2500), then stops at 4 (1250), giving about 1250 by 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels as a mutable bitmap.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Asks the home page's face detector for the face points of the picture as shown. */
    private void requestFacePoints() {
        // The rect is where the bitmap sits in the view; with none or zero width no request is
        // sent and faceRect keeps its old value.
        RectF rect = imageView.getBitmapRect();
        if (rect == null || rect.width() <= 0) {
            return;
        }
        // A copy, so faceRect keeps the rect of this moment even if the view later changes.
        faceRect = new RectF(rect);
        // Cleared before the broadcast, so DetectFaceTask, which polls this flag for up to 3 s,
        // waits for the answer to this request.
        NetworkUtils.faceDetectFinished = false;
        Intent intent = new Intent("beauty_function_face_detect_points");
        intent.putExtra("beauty_face_detect_file_path", imagePath);
        // Size and offset of the picture as shown, so the points can come back in the image view's
        // coordinates.
        intent.putExtra("beauty_face_detect_image_width", rect.width());
        intent.putExtra("beauty_face_detect_image_height", rect.height());
        intent.putExtra("beauty_face_detect_image_left", rect.left);
        intent.putExtra("beauty_face_detect_image_top", rect.top);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beauty_back) {
            onBackPressed();
        } else if (id == R.id.beauty_save) {
            save();
        } else if (id == R.id.beauty_cancel) {
            closeTool(false);
        } else if (id == R.id.beauty_apply) {
            closeTool(true);
        } else if (id == R.id.beauty_brush || id == R.id.beauty_eraser) {
            // Brush sets paintMode 1 and eraser paintMode 2; the active label turns the highlight
            // colour and the other turns white.
            boolean brush = id == R.id.beauty_brush;
            hairAndLipColorView.resetPaint();
            hairAndLipColorView.paintMode = brush ? 1 : 2;
            brushText.setTextColor(brush ? 0xFFF7B935 : 0xFFFFFFFF);
            eraserText.setTextColor(brush ? 0xFFFFFFFF : 0xFFF7B935);
            brushModeText.setText(brush ? R.string.text_brush : R.string.beauty_eraser);
        }
    }

    /** Ends the open tool; with apply, its result becomes the picture. */
    private void closeTool(boolean apply) {
        // The page on screen is the open tool, since every tool is reached by turning the pager.
        Fragment page = pages[viewPager.getCurrentItem()];
        if (apply) {
            Bitmap result = null;
            // A visible gesture layout means the hair or lip brush is in use, so its bitmap is
            // taken instead of the page's result; a null result keeps the current picture.
            if (gestureLayout.getVisibility() == View.VISIBLE) {
                result = hairAndLipColorView.getResultBitmap();
            } else if (page instanceof BaseMenuFragment) {
                result = ((BaseMenuFragment) page).getResult();
            }
            if (result != null) {
                currentBitmap = result;
            }
        }
        // Released whether applied or not, so a cancelled preview is dropped too.
        if (page instanceof BaseMenuFragment) {
            ((BaseMenuFragment) page).release();
        }
        restoreMainView();
    }

    /** Back to the main menu with the current picture. */
    public void restoreMainView() {
        // Mode 0 is what onBackPressed checks to tell the menu from an open tool.
        currentMode = 0;
        // Showing currentBitmap replaces any tool preview left in the image view.
        imageView.setImageBitmap(currentBitmap);
        imageView.setScaleEnabled(true);
        for (View view : new View[]{imageView, topLayout, leftView, rightView, viewPager}) {
            view.setVisibility(View.VISIBLE);
        }
        for (View view : new View[]{editBarLayout, brushLayout, gestureLayout, hairAndLipColorView, bigEyesContainer, slimFaceContainer, compareButton}) {
            view.setVisibility(View.GONE);
        }
        // Clears the brush view's strokes, so the next hair or lip session starts blank.
        hairAndLipColorView.clear();
        viewPager.setCurrentItem(0);
    }

    /** Saves the picture into the gallery and shows it on the share screen. */
    private void save() {
        // A null path means the save failed; the user stays in the editor with the picture
        // unchanged.
        String path = BitmapUtil.saveToGallery(this, currentBitmap);
        if (path == null) {
            Toast.makeText(this, R.string.beauty_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The saved file becomes the result path, replacing the path of the opened file.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("beauty_result_file_path", path).apply();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("enter_from_camera", false);
        intent.putExtra("extra_output", path);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading view is hidden each time the editor returns to the foreground.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With a tool open, back cancels the tool the same way the cancel button does, instead of
        // leaving the editor.
        if (currentMode != 0) {
            closeTool(false);
        } else {
            super.onBackPressed();
        }
    }

    /** The pager of menu and tool pages: it turns only when the menu opens a tool, never by a swipe. */
    public static class ToolPager extends ViewPager {
        /**
         * Returning false from both touch methods means the pager never claims a drag, so its
         * pages get the touches and only setCurrentItem changes the page.
         */
        public ToolPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(titleReceiver);
        // Only cleared when it still points here, since a newer editor's onCreate may already have
        // taken the slot.
        if (instance == this) {
            instance = null;
        }
    }
}
