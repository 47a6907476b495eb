/*
 * Robolectric tests drive the photo editor on a 60x80 checkerboard picture of two skin tones,
 * written to the cache by setUp. setUp also registers a receiver that answers the editor's face
 * request with 131 made-up landmarks built from the eyes field, or with none when eyes is null.
 * Tests that need a face therefore set eyes before open(). Each test opens the editor, picks a
 * tool with click, draws with touch or seek and applies. It then compares currentBitmap pixels by
 * summed RGB brightness, with tolerances, and uses changed and assertChangedNear to check that an
 * edit stayed near the expected points.
 */
package image.beauty.com.imagebeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import com.base.common.Finger;
import com.base.common.ShareActivity;
import com.base.common.TestGallery;
import com.base.common.utils.NetworkUtils;
import com.photo.adjustbody.AdjustLegActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import image.beauty.com.imagebeauty.model.BeautyPoint;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class BeautyActivityTest {
    /** Two skin tones in 2 x 2 blocks, so smoothing, warps and tints all show. */
    private static final int SKIN_A = 0xFFE0AC8C, SKIN_B = 0xFFC89678, W = 60, H = 80;

    /**
     * Set by open(); every helper below reads it, so each test calls open() first.
     */
    private BeautyActivity activity;
    private String path;
    /** Eye centres the face detector stand-in reports, in picture pixels (null: no face). */
    private float[] eyes;

    @Before
    public void setUp() throws Exception {
        // Screens that earlier test classes left open stay registered with the process-wide
        // LocalBroadcastManager; the home page among them would answer the face request itself.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Clearing the static singleton makes the next getInstance build a new manager with no
        // receivers, so this must run before the registerReceiver call below.
        instance.setAccessible(true);
        instance.set(null, null);
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Each 2x2 block alternates tone: (0,0) and (1,1) give 0 and SKIN_A, (2,0) gives 1
                // and SKIN_B, and (2,2) gives 2 and SKIN_A again.
                bitmap.setPixel(x, y, ((x / 2 + y / 2) % 2 == 0) ? SKIN_A : SKIN_B);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        path = file.getPath();
        // The home page's answer to the editor's request: the detector's points shifted into the view.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                float left = intent.getFloatExtra("beauty_face_detect_image_left", 0);
                float top = intent.getFloatExtra("beauty_face_detect_image_top", 0);
                // The picture is scaled to the reported image width, e.g. a width of 300 gives 300
                // / 60 = 5, so picture point (20, 30) is sent as (left + 100, top + 150).
                float scale = intent.getFloatExtra("beauty_face_detect_image_width", 0) / W;
                ArrayList<BeautyPoint> points = new ArrayList<>();
                // With eyes null the loop adds nothing and an empty list is still sent, which the
                // editor treats as no face. Points 56..71 sit on the first eye, 72..87 on the
                // second, 14 at (50, 60), 22 at (10, 60) and all others at the picture's centre
                // (30, 40).
                for (int i = 0; eyes != null && i < 131; i++) {
                    // A new array is made for each point, so the shifts below never change the
                    // eyes field itself.
                    float[] p = i >= 72 && i < 88 ? new float[]{eyes[2], eyes[3]} : i >= 56 && i < 72 ? new float[]{eyes[0], eyes[1]}
                            : i == 14 ? new float[]{50, 60} : i == 22 ? new float[]{10, 60} : new float[]{30, 40};
                    // Points 56/64 and 72/80 are moved 6 pixels to the left and right, so each eye
                    // spans 12 picture pixels across.
                    if (i == 56 || i == 72) {
                        p[0] -= 6;
                    } else if (i == 64 || i == 80) {
                        p[0] += 6;
                    }
                    points.add(new BeautyPoint(left + p[0] * scale, top + p[1] * scale));
                }
                BeautyActivity.setFacePoints(points);
                NetworkUtils.faceDetectFinished = true;
            }
        }, new IntentFilter("beauty_function_face_detect_points"));
    }

    /** Opens the editor the way the gallery does. */
    private void open() {
        // A bare Activity plays the gallery: start only records the intent there, and
        // getNextStartedActivity hands it to the editor, so the editor gets the same extras it
        // would in the app.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyActivity.start(gallery, path, "", "single_image_to_beauty");
        activity = Robolectric.buildActivity(BeautyActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the control; a tool of the strip is first swiped onto the screen. */
    private void click(int id) {
        View view = activity.findViewById(id);
        // Assumes a tool sits two levels below its scroll strip; for any other control the loop is
        // skipped and the view is tapped at once.
        View strip = (View) view.getParent().getParent();
        int[] at = new int[2], from = new int[2];
        for (int i = 0; i < 12 && strip instanceof HorizontalScrollView; i++) {
            // The strip and the pager settle, and show where they came to.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Finger.screen(strip);
            view.getLocationInWindow(at);
            strip.getLocationInWindow(from);
            // Stops swiping once the view lies wholly inside the strip, comparing left and right
            // edges in window coordinates.
            if (at[0] >= from[0] && at[0] + view.getWidth() <= from[0] + strip.getWidth()) {
                break;
            }
            // dx moves the view's centre onto the strip's centre and is clamped to within 10 of
            // the strip's width. E.g. for a 360-wide strip at 0 with the view's centre at 500, dx
            // = 180 - 500 = -320, which is inside the clamp.
            float dx = Math.max(10 - strip.getWidth(), Math.min(strip.getWidth() - 10,
                    from[0] + strip.getWidth() / 2f - at[0] - view.getWidth() / 2f));
            // A leftward swipe starts 5 pixels from the right edge and a rightward one 5 from the
            // left, so x + dx stays inside the strip.
            float x = dx < 0 ? strip.getWidth() - 5 : 5;
            Finger.touch(strip, MotionEvent.ACTION_DOWN, x, 10);
            Finger.touch(strip, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 20, 10);
            Finger.touch(strip, MotionEvent.ACTION_MOVE, x + dx, 10);
            // The finger rests before it lifts, so the strip does not fling on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Finger.touch(strip, MotionEvent.ACTION_UP, x + dx, 10);
        }
        Finger.tap(view);
        idle();
    }

    private static void touch(View view, float... xy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP and any between are MOVE. Two equal pairs
            // make a tap; a single pair gives only DOWN, because i == 0 is checked first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
        }
    }

    /** A tap on the seek bar at the given fraction of its length (the user lets go there). */
    private void seek(SeekBar bar, float fraction) {
        // Fraction 0 is the left end of the track and 1 the right end, measured between the
        // paddings.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
        idle();
    }

    /** Applies the open tool; the picture's pixel (x, y) before and after. */
    private int[] apply(int x, int y) {
        // Read before applying, because the checks after apply read whatever bitmap currentBitmap
        // holds then; applying must also return the editor to mode 0.
        int before = activity.currentBitmap.getPixel(x, y);
        click(R.id.beauty_apply);
        assertEquals(0, activity.currentMode);
        return new int[]{before, activity.currentBitmap.getPixel(x, y)};
    }

    /** What the image view shows, at the picture's size. */
    private Bitmap shown() {
        Drawable d = activity.imageView.getDrawable();
        // Drawn at the drawable's own size rather than the view's, so pixel (x, y) is the
        // picture's pixel and not a scaled one.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sum of the red, green and blue channels, 0..765; the tests compare colours only through
     * this.
     */
    private static int brightness(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    private void waitForTask() throws InterruptedException {
        // Polls the progress dialog every 20 ms, at most 100 times (about 2 s); after that the
        // test goes on and its assertions decide.
        for (int i = 0; i < 100 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void opensThePictureAndSavesItIntoTheGallery() {
        open();
        assertEquals(SKIN_A, activity.currentBitmap.getPixel(0, 0));
        assertEquals(SKIN_B, activity.currentBitmap.getPixel(2, 0));
        assertNotNull(activity.imageView.getDrawable());
        // Saving opens the share screen with the output path, which must also be the first row of
        // the test gallery.
        click(R.id.beauty_save);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(new File(share.getStringExtra("extra_output")),
                new File(TestGallery.rows(activity).get(0).getAsString(MediaStore.MediaColumns.DATA)));
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("extra_output"));
        assertEquals(W, saved.getWidth());
        // Within 12 of SKIN_A, so small colour changes from saving still pass.
        assertTrue(Math.abs(brightness(saved.getPixel(20, 20)) - brightness(SKIN_A)) < 12);
    }

    @Test
    public void smoothsSkinAndChangesSkinTone() throws Exception {
        open();
        click(R.id.ll_smoother);
        // Smoothing runs while the progress dialog shows, so the result is only checked after it
        // closes.
        waitForTask();
        assertNotEquals(SKIN_A, shown().getPixel(10, 10));
        long now = SystemClock.uptimeMillis();
        // While the compare button is held, the view shows the unedited picture; the UP event
        // below restores the edited one.
        activity.compareButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(SKIN_A, shown().getPixel(10, 10));
        activity.compareButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        int[] smooth = apply(10, 10);
        assertTrue(Math.abs(brightness(smooth[1]) - brightness(SKIN_A)) > 10);

        click(R.id.ll_skin_color);
        // The seek bar's far end is the strongest tone change, and it must darken pixel (10, 10)
        // by more than 40.
        seek(activity.skinColorFragment.seekBar, 1f);
        int[] tone = apply(10, 10);
        assertTrue("tanned", brightness(tone[1]) < brightness(tone[0]) - 40);
    }

    /** Pixels that differ between a and b: each {x, y}. */
    private static List<int[]> changed(Bitmap a, Bitmap b) {
        List<int[]> out = new ArrayList<>();
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Differences of 6 or less are ignored, so rounding in the filters is not counted
                // as a change.
                if (Math.abs(brightness(a.getPixel(x, y)) - brightness(b.getPixel(x, y))) > 6) {
                    out.add(new int[]{x, y});
                }
            }
        }
        return out;
    }

    /** Some pixels changed, and all of them within radius r of one of the centres {x, y, ...}. */
    private static void assertChangedNear(List<int[]> changed, float r, float... centres) {
        // At least 8 changed pixels are required, so an edit that did nothing cannot pass the
        // radius check vacuously.
        assertTrue("changed: " + changed.size(), changed.size() >= 8);
        for (int[] p : changed) {
            boolean near = false;
            for (int i = 0; i < centres.length; i += 2) {
                // A pixel counts as near when its Euclidean distance to any one centre is at most
                // r.
                near |= Math.hypot(p[0] - centres[i], p[1] - centres[i + 1]) <= r;
            }
            assertTrue(p[0] + "," + p[1], near);
        }
    }

    /** Applies the open tool and checks which pixels of the picture it moved. */
    private void applyAndAssertChangedNear(float r, float... centres) {
        // Relies on applying putting a new bitmap in currentBitmap; if the same one were edited in
        // place, before would match it and the count check would fail.
        Bitmap before = activity.currentBitmap;
        click(R.id.beauty_apply);
        assertChangedNear(changed(before, activity.currentBitmap), r, centres);
    }

    @Test
    public void brushWhitensTeethAndColoursHairAndLips() {
        open();
        for (int id : new int[]{R.id.ll_teeth_white, R.id.ll_hair_color, R.id.ll_lip_color}) {
            click(id);
            View view = activity.hairAndLipColorView;
            assertEquals(View.VISIBLE, activity.gestureLayout.getVisibility());
            float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
            // A 30-pixel stroke through the view's centre, which the brush tools must map to the
            // picture's centre (30, 40).
            touch(view, cx - 15, cy, cx, cy, cx + 15, cy);
            int before = activity.currentBitmap.getPixel(30, 40);
            applyAndAssertChangedNear(14, 30, 40);
            int after = activity.currentBitmap.getPixel(30, 40);
            // Whitening must raise brightness by more than 20; hair and lip colour need only
            // change the pixel.
            assertTrue(id == R.id.ll_teeth_white ? brightness(after) > brightness(before) + 20 : after != before);
        }
    }

    @Test
    public void enlargesEyesAndSlimsTheFaceAtTheDetectedPoints() {
        eyes = new float[]{20, 30, 40, 30};
        open();
        assertTrue(activity.hasFace);
        click(R.id.ll_big_eyes);
        assertEquals(View.VISIBLE, activity.bigEyesFragment.eyeSizeSeekBar.getVisibility());
        // The warp must stay within 15 pixels of the two eyes the receiver reported.
        applyAndAssertChangedNear(15, 20, 30, 40, 30);
        click(R.id.ll_slim_face);
        // Face slimming works on points 22 at (10, 60) and 14 at (50, 60) and must stay within 22
        // pixels of them.
        applyAndAssertChangedNear(22, 10, 60, 50, 60);
    }

    /** On a tall screen the picture sits well below the image view's top. */
    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void bigEyesAreCentredOnTheEyes() {
        eyes = new float[]{20, 30, 40, 30};
        open();
        View bigEyes = activity.findViewById(R.id.ll_big_eyes);
        View strip = (View) bigEyes.getParent().getParent();
        for (int i = 0; i < 3; i++) {
            // The tool strip is swiped left until big eyes is on screen.
            Finger.touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() - 5, 10);
            Finger.touch(strip, MotionEvent.ACTION_MOVE, strip.getWidth() - 45, 10);
            Finger.touch(strip, MotionEvent.ACTION_MOVE, 5, 10);
            Finger.touch(strip, MotionEvent.ACTION_UP, 5, 10);
        }
        Finger.tap(bigEyes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap before = activity.currentBitmap;
        Finger.tap(activity.findViewById(R.id.beauty_apply));
        List<int[]> changed = changed(before, activity.currentBitmap);
        float y = 0;
        for (int[] p : changed) {
            y += p[1];
        }
        // The enlarged pixels lie around the eyes' row (30), not above it.
        assertTrue(changed.size() >= 8);
        // The mean row of the changed pixels must be within 1 of 30, the row of both eyes.
        assertEquals(30, y / changed.size(), 1);
    }

    @Test
    public void withNoFaceEyesAndFaceAreShapedByHand() {
        open();
        // No eyes were set, so the receiver sent an empty list.
        assertTrue(activity.faceLandmarks.isEmpty());
        click(R.id.ll_big_eyes);
        assertEquals(View.VISIBLE, activity.bigEyesFragment.noFaceText.getVisibility());
        View view = activity.bigEyesView;
        // A tap at the view's centre marks the eye at the picture's centre, and changes must stay
        // within 7 pixels of it.
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        applyAndAssertChangedNear(7, 30, 40);
        click(R.id.ll_slim_face);
        assertEquals(View.VISIBLE, activity.slimFaceFragment.noFaceText.getVisibility());
        view = activity.slimFaceView;
        touch(view, view.getWidth() / 2f - 20, view.getHeight() / 2f, view.getWidth() / 2f + 20, view.getHeight() / 2f);
        // Pushed from left of the centre, within a sixth of the picture's height.
        applyAndAssertChangedNear(80 / 6f + 1, 30 - 20 / Math.min(view.getWidth() / (float) W, view.getHeight() / (float) H), 40);
    }

    @Test
    public void blushIsPaintedOnThePicture() {
        open();
        click(R.id.ll_blush);
        assertEquals(8, activity.makeupFragment.type);
        applyAndAssertChangedNear(5, 30, 40);
        // Blush must cut the centre's green channel by more than 20 below SKIN_A.
        assertTrue(Color.green(activity.currentBitmap.getPixel(30, 40)) < Color.green(SKIN_A) - 20);
    }

    @Test
    public void bodyShapeLengthensTheLegsAndSaves() {
        open();
        click(R.id.goto_bodyshape);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The leg editor gets the original file's path, not an edited copy.
        assertEquals(path, intent.getStringExtra("file_path"));
        AdjustLegActivity legs = Robolectric.buildActivity(AdjustLegActivity.class, intent).setup().get();
        idle();
        ((SeekBar) legs.findViewById(R.id.leg_stretch)).setProgress(100);
        // Moves the band's top line up to row 30: the band is rows 30..72 of 80.
        android.widget.ImageView image = legs.findViewById(R.id.leg_image);
        float[] at = {10, 30};
        // Maps picture point (10, 30) through the image matrix into view coordinates, so the tap
        // lands on picture row 30.
        image.getImageMatrix().mapPoints(at);
        touch(image, at[0], at[1], at[0], at[1]);
        Finger.tap(legs.findViewById(R.id.leg_save));
        Intent share = shadowOf(legs).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("extra_output"));
        assertEquals(W, saved.getWidth());
        // At full stretch the 42-row band becomes 63 rows, so the height is 80 - 42 + 63 = 101
        // while the width stays 60.
        assertEquals(80 - 42 + 63, saved.getHeight());
        // Pixel (1, 1) lies above the band, so it keeps SKIN_A within the tolerance.
        assertTrue(Math.abs(brightness(saved.getPixel(1, 1)) - brightness(SKIN_A)) < 12);
    }
}
