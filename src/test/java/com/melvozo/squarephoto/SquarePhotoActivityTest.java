/*
 * Robolectric tests of SquarePhotoActivity, which places a photo on a square or chosen-ratio
 * canvas over a background. Each test opens it as the gallery does, with a 40 by 20 photo whose
 * left half is red and right half blue, then renders the canvas view into a bitmap and compares
 * pixels with a small tolerance. Tabs and lists are driven by Finger taps; the tests cover the
 * blur, colour, gradient and texture backgrounds, the ratio list, reselecting the photo through a
 * local broadcast and a preference, and saving to the share screen.
 */
package com.melvozo.squarephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.base.common.Finger;
import com.base.common.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SquarePhotoActivityTest {
    /**
     * Opaque ARGB constants, compared through assertColor's tolerance.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    private ActivityController<SquarePhotoActivity> controller;
    private SquarePhotoActivity activity;

    /** A 40 x 20 photo, its left half red and its right half blue (or all one colour). */
    private String photo(String name, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        // The rectangle from x 20 to 40 paints the right half in the second colour over the first;
        // with equal colours the photo is solid.
        new Canvas(bitmap).drawRect(20, 0, 40, 20, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the editor as the gallery does. */
    private void open() throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the launch intent from a plain activity; the editor is then built from the
        // intent it started, so it receives the same extras.
        SquarePhotoActivity.start(gallery, photo("photo.png", RED, BLUE), "");
        controller = Robolectric.buildActivity(SquarePhotoActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup();
        activity = controller.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the canvas shows. */
    private Bitmap canvas() {
        View view = activity.findViewById(R.id.square_view);
        // The bitmap matches the view's laid-out size and holds what the view draws, not the whole
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void tap(int tab, int list, int item) {
        Finger.tap(activity.findViewById(tab));
        RecyclerView recyclerView = activity.findViewById(list);
        // The item's holder is looked up right after the tab tap, so the list must already be laid
        // out by then.
        Finger.tap(recyclerView.findViewHolderForAdapterPosition(item).itemView);
    }

    private void dragBlur(float fraction) {
        SeekBar seekBar = activity.findViewById(R.id.seekbar_blur);
        // Maps the fraction onto the track between the paddings: 0 gives the left padding and 1
        // the width minus the right padding, the two ends of the thumb's travel.
        float x = seekBar.getPaddingLeft() + fraction * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        Finger.touch(seekBar, MotionEvent.ACTION_DOWN, x, 5);
        Finger.touch(seekBar, MotionEvent.ACTION_UP, x, 5);
    }

    private static void assertColor(int expected, int actual) {
        // Sums the red, green and blue differences and ignores alpha; for example expected red
        // against 252, 2, 1 differs by 3 + 2 + 1 = 6 and still passes.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected %08x, got %08x", expected, actual), diff <= 6);
    }

    @Test
    public void showsThePhotoFittedOnASquareCanvas() throws Exception {
        open();
        Bitmap shown = canvas();
        // The photo, twice as wide as tall, fills the square's width and half its height, centred,
        // so the middle row crosses the red half at a quarter and the blue half at three quarters
        // of the width.
        int size = shown.getWidth();
        assertEquals(size, shown.getHeight());
        assertTrue(size > 100);
        assertColor(RED, shown.getPixel(size / 4, size / 2));
        assertColor(BLUE, shown.getPixel(size * 3 / 4, size / 2));
    }

    @Test
    public void backgroundFollowsBlurColourGradientAndTexture() throws Exception {
        open();
        int size = canvas().getWidth();
        // Above the photo, left of centre: the blurred photo's red half, mixed with blue by a blur.
        dragBlur(0f);
        assertColor(RED, canvas().getPixel(size / 2 - 40, 5));
        dragBlur(1f);
        // At full blur the blue half bleeds into the spot above the red half.
        assertTrue(Color.blue(canvas().getPixel(size / 2 - 40, 5)) > 60);

        // The fourth colour swatch must fill the corner, outside the photo, with its colour.
        tap(R.id.square_tab_color, R.id.rv_color_list, 3);
        assertColor(0xFFE53935, canvas().getPixel(5, 5));

        tap(R.id.square_tab_gradient, R.id.rv_gradient_list, 0);
        // The first gradient runs from one colour at the top row to another at the bottom row.
        assertColor(0xFFFF9A9E, canvas().getPixel(size / 2, 0));
        assertColor(0xFFFAD0C4, canvas().getPixel(size / 2, size - 1));

        tap(R.id.square_tab_texture, R.id.rv_texture_list, 0);
        Bitmap shown = canvas();
        // The first texture repeats in small cells: (0, 0) and (4, 4) share one colour and (4, 0)
        // has the other.
        assertColor(0xFFC62828, shown.getPixel(0, 0));
        assertColor(0xFFFFCDD2, shown.getPixel(4, 0));
        assertColor(0xFFC62828, shown.getPixel(4, 4));
    }

    @Test
    public void canvasTakesTheChosenRatio() throws Exception {
        open();
        tap(R.id.square_tab_ratio, R.id.ratio_list, 1);
        Bitmap shown = canvas();
        // The second ratio entry gives a canvas of width to height 4 to 5, and the photo still
        // appears at the quarter point.
        assertEquals(4 / 5f, shown.getWidth() / (float) shown.getHeight(), 0.01f);
        assertColor(RED, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
    }

    @Test
    public void reselectsThePhotoThroughTheGallery() throws Exception {
        open();
        final boolean[] asked = {false};
        // A receiver on the reselect action records that the editor asked the gallery for another
        // photo.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0] = true;
            }
        }, new IntentFilter("instagram_reselect_photo"));
        Finger.tap(activity.findViewById(R.id.iv_select));
        idle();
        assertTrue(asked[0]);

        // The gallery hands the new photo back through the preference, then closes.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("instagram_reselect_photo_path", photo("other.png", GREEN, GREEN)).apply();
        // Pause and resume make the editor read the new path; after loading the green photo it
        // must empty the preference so a later resume does not load it again.
        controller.pause().resume();
        Bitmap shown = canvas();
        assertColor(GREEN, shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 2));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("instagram_reselect_photo_path", ""));
    }

    @Test
    public void savesTheSquarePictureAndOpensTheShareScreen() throws Exception {
        open();
        // The second colour swatch is chosen; the saved picture's margins must come out black.
        tap(R.id.square_tab_color, R.id.rv_color_list, 1);
        Finger.tap(activity.findViewById(R.id.square_save));
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        Finger.tap(dialog.findViewById(R.id.base_save_format_png));
        // Runs AsyncTask work inline on the calling thread, so the save finishes during the
        // confirm tap and the share screen is started before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Finger.tap(dialog.findViewById(R.id.base_save_confirm));
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("extra_output"));
        // The saved picture keeps the photo's own pixels on a square of its longer side: 40 by 40,
        // with the 20-row photo centred in rows 10 to 29, so (10, 20) is red, (30, 20) is blue,
        // and rows 4 and 35 are background.
        assertEquals(40, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertColor(RED, saved.getPixel(10, 20));
        assertColor(BLUE, saved.getPixel(30, 20));
        assertColor(Color.BLACK, saved.getPixel(20, 4));
        assertColor(Color.BLACK, saved.getPixel(20, 35));
    }
}
