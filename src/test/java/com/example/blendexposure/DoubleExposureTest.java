/*
 * Exercises the double exposure screens by tapping real views and reading pixels back:
 * DoubleExposureActivity for picking the base and layer and dragging the layer, and
 * ExposureChangeActivity for the brush and saving. Expected colors come from blend(), fed with a
 * drawable's first pixel or a solid gallery picture, and assertColor compares them per channel
 * within 3. Gallery picks arrive through the src_gallery_path and dst_gallery_path preferences,
 * which the screen reads on resume, so tests write them and then pause and resume the controller.
 * The static cropRect, bitmapWidth and bitmapHeight are shared across screens and tests.
 */
package com.example.blendexposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.base.common.Finger;
import com.base.common.ShareActivity;
import com.base.common.TestGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class DoubleExposureTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fresh start of the app: no crop left from an earlier gallery pick.
        DoubleExposureActivity.cropRect = null;
        // AsyncTasks run at once on the calling thread, so background work is done before the next
        // step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opened as the home page's tile opens it. */
    private ActivityController<DoubleExposureActivity> openScreen() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_enter_from_homepage", true).apply();
        Intent intent = new Intent(app, DoubleExposureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(DoubleExposureActivity.class, intent).setup();
    }

    /** The refine screen, opened by the first screen's edit button. */
    private ExposureChangeActivity openRefine(DoubleExposureActivity first) {
        // The refine screen is built from the exact intent that the edit button started, after
        // checking that it targets ExposureChangeActivity.
        Finger.tap(first.findViewById(R.id.edit_button));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ExposureChangeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ExposureChangeActivity.class, next).setup().get();
    }

    /** Opens the list by its thumbnail and taps the item. */
    private static void pick(ListView list, int position) {
        // The first child of the list's parent is the thumbnail that opens the list; the child
        // index is the position minus the first visible one, e.g. position 3 with row 1 first
        // visible gives child 2.
        Finger.tap(((ViewGroup) list.getParent()).getChildAt(0));
        Finger.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
        // Idles 500 ms so that delayed work after the pick runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Bitmap shot(View view, int width, int height) {
        // Pixels the view does not draw stay fully transparent, which the gallery test reads at x
        // 5.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int colorOf(int drawable) {
        // Only pixel (0, 0) is read; the tests take it as the drawable's color.
        return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(0, 0);
    }

    /** Screen blend of the layer over the base at the screen's alpha (102 of 255). */
    private static int blend(int base, int layer) {
        int[] out = new int[3];
        int[] shift = {16, 8, 0};
        // Per channel the result is b + 0.4 × l × (255 - b) / 255. For a base red of 204 under a
        // layer red of 17: 17 × 51 / 255 = 3.4, times 0.4 = 1.36, rounded to 205. The result is
        // opaque.
        for (int i = 0; i < 3; i++) {
            int b = (base >> shift[i]) & 0xFF, l = (layer >> shift[i]) & 0xFF;
            out[i] = Math.round(b + 102 / 255f * (l * (255 - b) / 255f));
        }
        return Color.rgb(out[0], out[1], out[2]);
    }

    private static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 cover blue, green and red; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            int e = (expected >> shift) & 0xFF, a = (actual >> shift) & 0xFF;
            assertTrue(String.format("expected %08x, got %08x", expected, actual), Math.abs(e - a) <= 3);
        }
    }

    private static void stroke(View view, float y, float fromX, float toX) {
        Finger.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        // Moves come every 20 px while x ≤ toX; from 20 to 120 that is 40, 60, 80, 100 and 120,
        // followed by the up at 120.
        for (float x = fromX + 20; x <= toX; x += 20) {
            Finger.touch(view, MotionEvent.ACTION_MOVE, x, y);
        }
        Finger.touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    @Test
    public void pickingFromTheListsShowsTheBlendAndDragMovesTheLayer() {
        DoubleExposureActivity activity = openScreen().get();
        // Row 2 of the base list and row 3 of the layer list give scenery_2 and border_3, whose
        // colors the assertions use.
        pick((ListView) activity.findViewById(R.id.list1), 2);
        pick((ListView) activity.findViewById(R.id.list2), 3);
        View exposure = activity.findViewById(R.id.exposure);
        // The blend view is drawn as a square whose side is the screen width.
        int side = app.getResources().getDisplayMetrics().widthPixels;
        int base = colorOf(R.drawable.scenery_2);
        assertColor(blend(base, colorOf(R.drawable.border_3)), shot(exposure, side, side).getPixel(side / 2, side / 2));

        // Dragging moves the layer to the right; the strip it leaves shows the base alone.
        stroke(exposure, side / 2f, 20, 120);
        // The layer has moved 100 px to the right, so x 50 shows only the base, while near the
        // right edge the blend remains.
        Bitmap moved = shot(exposure, side, side);
        assertColor(base, moved.getPixel(50, side / 2));
        assertColor(blend(base, colorOf(R.drawable.border_3)), moved.getPixel(side - 10, side / 2));
    }

    @Test
    public void galleryPicksComeBackThroughThePrefs() throws Exception {
        ActivityController<DoubleExposureActivity> controller = openScreen();
        DoubleExposureActivity activity = controller.get();
        final boolean[] asked = new boolean[1];
        // A receiver on the local broadcast action src_select_from_gallery records that picking
        // row 1 asked for the gallery.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0] = true;
            }
        }, new IntentFilter("src_select_from_gallery"));
        pick((ListView) activity.findViewById(R.id.list1), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked[0]);

        // The gallery writes the picked paths; back on the screen both are loaded. Portrait
        // pictures are fitted into the middle of the square.
        int base = Color.rgb(204, 34, 34), layer = Color.rgb(17, 17, 204);
        // Both pictures are 10 × 20; fitted into the side × side square, a portrait fills the
        // height and half the width, so with a 360 px side the crop runs from 90 to 270.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("src_gallery_path", picture("base.png", base))
                .putString("dst_gallery_path", picture("layer.png", layer)).apply();
        // Pausing and resuming makes the screen read the prefs, as a return from the gallery
        // would.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The path entry is removed once it has been read.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("src_gallery_path", null));
        int side = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(new RectF(side / 4f, 0, side * 3 / 4f, side), DoubleExposureActivity.cropRect);
        Bitmap shown = shot(activity.findViewById(R.id.exposure), side, side);
        assertColor(blend(base, layer), shown.getPixel(side / 2, side / 2));
        // x 5 lies left of the crop, so nothing is drawn there and alpha is 0.
        assertEquals(0, Color.alpha(shown.getPixel(5, side / 2)));
    }

    private String picture(String name, int color) throws Exception {
        return picture(name, color, 10, 20);
    }

    /**
     * Writes a solid PNG of the given size to the cache folder and returns its path.
     */
    private String picture(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Saves go without the dialog, as full-size PNGs. */
    private SharedPreferences noSaveDialog() {
        // Turns the save dialog off and sets quality Original and format .png, so saves need no
        // dialog.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("doubleexposure_save_dialog_need_show", false)
                .putString("doubleexposure_save_quality_without_show_save_dialog", "Original")
                .putString("doubleexposure_save_format_without_show_save_dialog", ".png").apply();
        return prefs;
    }

    /** The first screen with a 20x30 gallery picture as its base; saves go without the dialog. */
    private ActivityController<DoubleExposureActivity> portraitBase() throws Exception {
        SharedPreferences prefs = noSaveDialog();
        ActivityController<DoubleExposureActivity> controller = openScreen();
        // The 20 × 30 red base reaches the screen on the following resume.
        prefs.edit().putString("src_gallery_path", picture("base.png", Color.RED, 20, 30)).apply();
        controller.pause().resume();
        return controller;
    }

    private static Bitmap save(ExposureChangeActivity refine) {
        // Idles 300 ms for the save, then decodes the file named by extra_output in the next
        // started activity.
        Finger.tap(refine.findViewById(R.id.save_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return BitmapFactory.decodeFile(shadowOf(refine).getNextStartedActivity().getStringExtra("extra_output"));
    }

    private static void assertSize(int width, int height, Bitmap saved) {
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
    }

    @Test
    public void aPortraitBaseKeepsItsShapeWhenALandscapeLayerFollows() throws Exception {
        // A 30 × 20 landscape layer follows the portrait base; the save stays 240 × 360, keeping
        // the base's 2:3 shape.
        ActivityController<DoubleExposureActivity> controller = portraitBase();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("dst_gallery_path", picture("layer.png", Color.BLUE, 30, 20)).apply();
        controller.pause().resume();
        assertSize(240, 360, save(openRefine(controller.get())));
    }

    @Test
    public void aResourceBasePickedAfterAPortraitBaseSavesAtItsOwnSize() throws Exception {
        DoubleExposureActivity activity = portraitBase().get();
        // Row 2 of the base list replaces the portrait base, and the save is a 360 × 360 square
        // rather than a crop.
        pick((ListView) activity.findViewById(R.id.list1), 2);
        assertSize(360, 360, save(openRefine(activity)));
    }

    @Test
    public void aSecondSaveOfAPortraitBaseIsCroppedLikeTheFirst() throws Exception {
        ExposureChangeActivity refine = openRefine(portraitBase().get());
        // Saving twice from the same refine screen gives the same 240 × 360 result, so the first
        // save leaves the crop intact.
        assertSize(240, 360, save(refine));
        assertSize(240, 360, save(refine));
    }

    @Test
    public void theDefaultBaseOfANewVisitAfterAPortraitSaveSavesAtItsOwnSize() throws Exception {
        assertSize(240, 360, save(openRefine(portraitBase().get())));
        // setUp clears cropRect only before the test, so this new visit with the default base
        // shows that the portrait crop from the first visit does not carry over.
        assertSize(360, 360, save(openRefine(openScreen().get())));
    }

    @Test
    public void theBrushErasesAndRestoresTheLayer() {
        ExposureChangeActivity refine = openRefine(openScreen().get());
        // After the edit button is tapped, the brush view is the first child of view_root and is
        // drawn at the static bitmap size.
        Finger.tap(refine.findViewById(R.id.edit_btn));
        View brush = ((RelativeLayout) refine.findViewById(R.id.view_root)).getChildAt(0);
        int w = DoubleExposureActivity.bitmapWidth, h = DoubleExposureActivity.bitmapHeight;
        int base = colorOf(R.drawable.scenery_1), composite = blend(base, colorOf(R.drawable.border_1));
        assertColor(composite, shot(brush, w, h).getPixel(w / 2, h / 2));

        // A horizontal stroke across the middle half erases the layer there, so the center shows
        // the base while row 5 keeps the blend.
        stroke(brush, h / 2f, w / 4f, w * 3 / 4f);
        Bitmap erased = shot(brush, w, h);
        assertColor(base, erased.getPixel(w / 2, h / 2));
        assertColor(composite, erased.getPixel(w / 2, 5));

        // repair_layout switches the brush to restoring, and the same stroke brings the blend
        // back.
        Finger.tap(refine.findViewById(R.id.repair_layout));
        stroke(brush, h / 2f, w / 4f, w * 3 / 4f);
        assertColor(composite, shot(brush, w, h).getPixel(w / 2, h / 2));

        // Erase again and apply: the picture shown from now on keeps the cut.
        Finger.tap(refine.findViewById(R.id.erase_layout));
        stroke(brush, h / 2f, w / 4f, w * 3 / 4f);
        // finish_image applies the cut, and the picture shown afterwards keeps it.
        Finger.tap(refine.findViewById(R.id.finish_image));
        Bitmap applied = shot(((RelativeLayout) refine.findViewById(R.id.view_root)).getChildAt(0), w, h);
        assertColor(base, applied.getPixel(w / 2, h / 2));
        assertColor(composite, applied.getPixel(w / 2, 5));
    }

    /** A second edit that is discarded shows the blend without the first cut, and the save is that blend too. */
    @Test
    public void aDiscardedSecondEditSavesWhatTheScreenShows() throws Exception {
        noSaveDialog();
        ExposureChangeActivity refine = openRefine(openScreen().get());
        int w = DoubleExposureActivity.bitmapWidth, h = DoubleExposureActivity.bitmapHeight;
        Finger.tap(refine.findViewById(R.id.edit_btn));
        // The first edit erases the middle and is applied; the second edit is left with
        // back_image.
        stroke(((RelativeLayout) refine.findViewById(R.id.view_root)).getChildAt(0), h / 2f, w / 4f, w * 3 / 4f);
        Finger.tap(refine.findViewById(R.id.finish_image));
        Finger.tap(refine.findViewById(R.id.edit_btn));
        Finger.tap(refine.findViewById(R.id.back_image));

        int composite = blend(colorOf(R.drawable.scenery_1), colorOf(R.drawable.border_1));
        assertColor(composite, shot(((RelativeLayout) refine.findViewById(R.id.view_root)).getChildAt(0), w, h).getPixel(w / 2, h / 2));
        // save() reads the file back so its center can be compared with what the screen showed.
        Bitmap saved = save(refine);
        assertColor(composite, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void saveGivesTheBlendToTheGalleryAndTheShareScreen() throws Exception {
        noSaveDialog();
        ExposureChangeActivity refine = openRefine(openScreen().get());
        Finger.tap(refine.findViewById(R.id.save_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent share = shadowOf(refine).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("extra_output");
        // A TestGallery.count above 0 shows that the saved path was registered in the gallery.
        assertTrue(path, TestGallery.count(app, path) > 0);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertColor(blend(colorOf(R.drawable.scenery_1), colorOf(R.drawable.border_1)),
                saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }
}
