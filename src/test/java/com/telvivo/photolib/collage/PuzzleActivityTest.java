/*
 * Robolectric tests of PuzzleActivity, the collage editor, opened as the home page opens it with a
 * solid red and a solid blue 40 by 40 photo. Tests drive the screen with Finger touches and read
 * pixels from a capture of workplaceLayout, finding photos through the layout areas of puzzleView.
 * Tool pages open from the main menu fragment and are settled frame by frame; tapping the view in
 * undoImageView commits a page and tapping topBarIcon cancels it. The controller that open keeps
 * is torn down after each test so the screen's broadcast receivers are unregistered.
 */
package com.telvivo.photolib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.Finger;
import com.base.common.ShareActivity;
import com.base.common.TestGallery;
import com.base.common.helper.ExitHelper;
import com.base.common.save.SaveDialog;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.view.TextPiece;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PuzzleActivityTest {
    /**
     * Opaque colours; pixel checks compare them exactly except where a filter, a JPEG or a sticker
     * is involved.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private static final int GREEN = 0xFF00FF00;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open; it stays null in a test that fails before opening, which closeScreen checks.
     */
    private ActivityController<PuzzleActivity> controller;

    /** The broadcast manager outlives a test: the screen unregisters its receivers. */
    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void idle() {
        // Each call advances the main looper's clock by 300 ms, so posted work and short
        // animations due in that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 20 ms real sleep plus 300 ms of looper time; the final assertTrue
        // turns a timeout into a failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    /** A 40x40 picture: left half one colour, right half the other. */
    private String photo(String name, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The right colour fills the bitmap and the first 20 columns are overwritten with the left
        // one, so equal colours give a solid photo.
        bitmap.eraseColor(right);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        File file = new File(app.getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the collage the way the home page does, with a red and a blue photo. */
    private PuzzleActivity open() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // start2 starts the collage for a result with request code 19; the screen is built from
        // that started intent so it gets the photo list.
        PuzzleActivity.start2(home, new ArrayList<>(Arrays.asList(photo("red", RED, RED), photo("blue", BLUE, BLUE))));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(19, started.requestCode);
        // The plain started-activity entry is taken off the home's queue as well and not used.
        shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(PuzzleActivity.class, started.intent).setup();
        final PuzzleActivity activity = controller.get();
        // Loading is asynchronous: both bitmaps loaded, the puzzle view shown and two pieces
        // placed mark a ready collage.
        waitFor(() -> activity.bitmaps.size() == 2 && activity.puzzleView.getVisibility() == View.VISIBLE
                && activity.puzzleView.pieces.size() == 2);
        return activity;
    }

    private static Bitmap shot(PuzzleActivity activity) {
        // Captures the whole workplace, so backgrounds, borders, stickers, text and doodles appear
        // in the shot together with the photos.
        return PuzzleActivity.captureView(activity.workplaceLayout);
    }

    private static RectF cell(PuzzleActivity activity, int i) {
        // Area rects are in puzzleView coordinates; the tests use them directly as coordinates in
        // the workplace shot.
        return activity.puzzleView.puzzleLayout.getArea(i).getAreaRect();
    }

    private static int at(PuzzleActivity activity, RectF r, float fx, float fy) {
        // fx and fy are fractions of the rect: 0.5, 0.5 is its centre and 0.45 just left of it.
        return shot(activity).getPixel((int) (r.left + r.width() * fx), (int) (r.top + r.height() * fy));
    }

    /** A touch at (x, y) of the view, dispatched through the window as a finger would. */
    private static void touch(View view, int action, float x, float y) {
        Finger.touch(view, action, x, y);
        idle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Draws frames while the tool pages slide into place, as the screen does. */
    private static void settle(View view) {
        for (int i = 0; i < 40; i++) {
            // 40 frames of 20 ms each give the sliding pages 800 ms of drawn frames.
            Finger.screen(view);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void menu(PuzzleActivity activity, int button) {
        Finger.tap(activity.mainMenuFragment.getView().findViewById(button));
        // Settling on undoImageView draws frames of the window that holds it while the page slides
        // in.
        settle(activity.undoImageView);
    }

    /** Opens the filter page from the menu and waits for its thumbnails. */
    private static RecyclerView filters(PuzzleActivity activity) throws Exception {
        menu(activity, R.id.btn_fliter);
        final RecyclerView filters = (RecyclerView) activity.filterListFragment.getView().findViewById(R.id.filter_list);
        waitFor(() -> filters.getChildCount() > 0);
        return filters;
    }

    private static void commit(PuzzleActivity activity) {
        // Tapping the view in undoImageView commits the current page and returns to the main menu,
        // as the mode checks in the tests show.
        Finger.tap(activity.undoImageView);
        idle();
    }

    @Test
    public void opensThePhotosInAGrid() throws Exception {
        PuzzleActivity activity = open();
        // The default two-photo layout puts the red photo left of the blue one.
        assertEquals(RED, at(activity, cell(activity, 0), 0.5f, 0.5f));
        assertEquals(BLUE, at(activity, cell(activity, 1), 0.5f, 0.5f));
        assertTrue(cell(activity, 0).right <= cell(activity, 1).left);
    }

    @Test
    public void anotherLayoutStacksThePhotos() throws Exception {
        PuzzleActivity activity = open();
        // The second entry of puzzleList stacks the cells: the first lies wholly above the second.
        Finger.tap(activity.puzzleList.getChildAt(1));
        idle();
        assertTrue(cell(activity, 0).bottom <= cell(activity, 1).top);
        assertEquals(RED, at(activity, cell(activity, 0), 0.5f, 0.5f));
        assertEquals(BLUE, at(activity, cell(activity, 1), 0.5f, 0.5f));
    }

    @Test
    public void freeModeScattersThePrints() throws Exception {
        PuzzleActivity activity = open();
        Finger.tap(activity.findViewById(R.id.btn_free_puzzle));
        idle();
        // The free-puzzle button switches to layoutMode 1 and shows freePuzzleView, whose pieces
        // keep their own bounds; the centre of each shows its photo.
        assertEquals(1, activity.layoutMode);
        assertEquals(View.VISIBLE, activity.freePuzzleView.getVisibility());
        RectF first = activity.freePuzzleView.pieces.get(0).bounds;
        RectF second = activity.freePuzzleView.pieces.get(1).bounds;
        Bitmap shot = shot(activity);
        assertEquals(RED, shot.getPixel((int) first.centerX(), (int) first.centerY()));
        assertEquals(BLUE, shot.getPixel((int) second.centerX(), (int) second.centerY()));
    }

    @Test
    public void aShapeTemplateClipsThePhotos() throws Exception {
        PuzzleActivity activity = open();
        Finger.tap(activity.freePathList.getChildAt(0));
        idle();
        // The first entry of freePathList switches to layoutMode 2.
        assertEquals(2, activity.layoutMode);
        Bitmap shot = shot(activity);
        // The first template of two cuts the square along a slant from (0.625, 0) to (0.375, 1).
        assertEquals(RED, shot.getPixel(shot.getWidth() / 10, shot.getHeight() / 2));
        assertEquals(BLUE, shot.getPixel(shot.getWidth() * 9 / 10, shot.getHeight() / 2));
        assertEquals(RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 10));
        assertEquals(BLUE, shot.getPixel(shot.getWidth() / 2, shot.getHeight() * 9 / 10));
    }

    @Test
    public void aPhotoIsReplacedFromTheAlbum() throws Exception {
        PuzzleActivity activity = open();
        RectF first = cell(activity, 0);
        // A tap on a cell's centre selects it and opens the photo dialog.
        tap(activity.puzzleView, first.centerX(), first.centerY());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_album));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSingleSelectorActivity.class.getName(), album.getComponent().getClassName());
        Intent result = new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(photo("green", GREEN, GREEN))));
        // The test plays the selector's result: a select_result list with one green photo, which
        // must replace only the tapped cell.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, result);
        idle();
        assertEquals(GREEN, at(activity, first, 0.5f, 0.5f));
        assertEquals(BLUE, at(activity, cell(activity, 1), 0.5f, 0.5f));
    }

    @Test
    public void aPhotoIsReplacedByAShotFromTheCamera() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A component answering ACTION_IMAGE_CAPTURE with the default category is registered so
        // the camera intent resolves to an app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        PuzzleActivity activity = open();
        RectF first = cell(activity, 0);
        tap(activity.puzzleView, first.centerX(), first.centerY());
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));
        // The test plays the camera app: it writes its JPEG through the Uri it was handed.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            BitmapFactory.decodeFile(photo("shot", GREEN, GREEN)).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The camera returns no data intent; the screen must read the shot from the Uri it handed
        // out and keep that Uri string as the first photo path.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(output.toString(), activity.picturePaths.get(0));
        int shown = at(activity, first, 0.5f, 0.5f);
        // JPEG compression shifts colours slightly, so green is checked within a margin rather
        // than exactly.
        assertTrue(Color.green(shown) > 250 && Color.red(shown) < 5 && Color.blue(shown) < 5);
        assertEquals(BLUE, at(activity, cell(activity, 1), 0.5f, 0.5f));
    }

    @Test
    public void aPhotoIsMirroredRotatedAndFlipped() throws Exception {
        PuzzleActivity activity = open();
        RectF first = cell(activity, 0);
        // The first cell gets a red-left, blue-right picture, so each transform shows up as a
        // colour change at fixed points.
        activity.replaceBitmap(0, BitmapFactory.decodeFile(photo("halves", RED, BLUE)));
        tap(activity.puzzleView, first.centerX(), first.centerY());
        // The dialog's root view is fetched once and reused, so every later button is looked up in
        // the same dialog that a cell tap shows again.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_mirror).getRootView();
        assertEquals(RED, at(activity, first, 0.45f, 0.5f));
        Finger.tap(dialog.findViewById(R.id.btn_mirror));
        idle();
        // Mirroring swaps the halves: just left of centre turns blue.
        assertEquals(BLUE, at(activity, first, 0.45f, 0.5f));
        tap(activity.puzzleView, first.centerX(), first.centerY());
        Finger.tap(dialog.findViewById(R.id.btn_rotate));
        idle();
        // After the rotation the halves lie top and bottom, red above blue.
        assertEquals(RED, at(activity, first, 0.5f, 0.3f));
        assertEquals(BLUE, at(activity, first, 0.5f, 0.7f));
        tap(activity.puzzleView, first.centerX(), first.centerY());
        Finger.tap(dialog.findViewById(R.id.btn_reversal));
        idle();
        // The reversal flips top and bottom, so the upper point turns blue.
        assertEquals(BLUE, at(activity, first, 0.5f, 0.3f));
    }

    @Test
    public void draggingAPhotoOntoAnotherSwapsThem() throws Exception {
        PuzzleActivity activity = open();
        RectF first = cell(activity, 0);
        RectF second = cell(activity, 1);
        // Down on the first cell, move to the second and up there: the two photos trade places.
        touch(activity.puzzleView, MotionEvent.ACTION_DOWN, first.centerX(), first.centerY());
        touch(activity.puzzleView, MotionEvent.ACTION_MOVE, second.centerX(), second.centerY());
        touch(activity.puzzleView, MotionEvent.ACTION_UP, second.centerX(), second.centerY());
        assertEquals(BLUE, at(activity, first, 0.5f, 0.5f));
        assertEquals(RED, at(activity, second, 0.5f, 0.5f));
    }

    @Test
    public void draggingTheDividerResizesTheCells() throws Exception {
        PuzzleActivity activity = open();
        // The first rect is copied so its starting width stays available after the drag changes
        // the layout.
        RectF first = new RectF(cell(activity, 0));
        // The divider is taken halfway across the gap between the two cells.
        float line = (first.right + cell(activity, 1).left) / 2f;
        touch(activity.puzzleView, MotionEvent.ACTION_DOWN, line, first.centerY());
        touch(activity.puzzleView, MotionEvent.ACTION_MOVE, line + 40, first.centerY());
        touch(activity.puzzleView, MotionEvent.ACTION_UP, line + 40, first.centerY());
        // A 40 px drag right widens the first cell by 40 px within one pixel, and a point 20 px
        // right of the old divider now shows red.
        assertEquals(first.width() + 40, cell(activity, 0).width(), 1f);
        assertEquals(RED, shot(activity).getPixel((int) line + 20, (int) first.centerY()));
    }

    @Test
    public void typedTextIsAddedAndKept() throws Exception {
        PuzzleActivity activity = open();
        menu(activity, R.id.btn_text);
        // The text page sets currentMode to 1.
        assertEquals(1, activity.currentMode);
        ((EditText) activity.addTextFragment.getView().findViewById(R.id.text_input)).setText("Hi");
        idle();
        // Typing creates a TextPiece as the first child of the text sticker view.
        TextPiece piece = (TextPiece) activity.textStickerView.getChildAt(0);
        assertEquals("Hi", piece.getText());
        commit(activity);
        assertEquals(0, activity.currentMode);
        // Committing returns to mode 0, marks the piece saved and keeps exactly one piece.
        assertTrue(piece.saved);
        assertEquals(1, activity.textStickerView.getChildCount());
    }

    @Test
    public void aTappedStickerIsAddedToTheCollage() throws Exception {
        PuzzleActivity activity = open();
        Finger.tap(activity.mainMenuFragment.getView().findViewById(R.id.btn_stickers));
        settle(activity.undoImageView);
        RecyclerView stickers = (RecyclerView) activity.editorFragment.getView().findViewById(R.id.sticker_list);
        // The first sticker is tapped and committed at once; it is expected at the centre of the
        // workplace.
        Finger.tap(stickers.getChildAt(0));
        Finger.tap(activity.undoImageView);
        Bitmap shot = shot(activity);
        int sticker = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        assertNotEquals(RED, sticker);
        assertNotEquals(BLUE, sticker);
        // The centre pixel is neither photo colour, and its red channel must be within 2 of the
        // top-left pixel of the asset A01.png.
        assertEquals(Color.red(BitmapFactory.decodeStream(app.getAssets().open("stickers/watermark/A01.png")).getPixel(0, 0)),
                Color.red(sticker), 2);
    }

    @Test
    public void aDoodleIsDrawnOverThePhotos() throws Exception {
        PuzzleActivity activity = open();
        menu(activity, R.id.btn_paint);
        RectF second = cell(activity, 1);
        float y = second.centerY();
        // A horizontal stroke across the second cell at its middle height, 5 px in from each edge.
        touch(activity.doodleView, MotionEvent.ACTION_DOWN, second.left + 5, y);
        touch(activity.doodleView, MotionEvent.ACTION_MOVE, second.right - 5, y);
        touch(activity.doodleView, MotionEvent.ACTION_UP, second.right - 5, y);
        commit(activity);
        Bitmap shot = shot(activity);
        // The stroke is red at the middle and does not reach 20 px above it, where the blue photo
        // still shows.
        assertEquals(Color.RED, shot.getPixel((int) second.centerX(), (int) y));
        assertEquals(BLUE, shot.getPixel((int) second.centerX(), (int) y - 20));
    }

    @Test
    public void aTagIsAddedAndCommittedWithTheTick() throws Exception {
        PuzzleActivity activity = open();
        Finger.tap(activity.mainMenuFragment.getView().findViewById(R.id.btn_tag));
        settle(activity.undoImageView);
        // The tag page sets currentMode to 7.
        assertEquals(7, activity.currentMode);
        Bitmap before = shot(activity);
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.tagFragment.getView()).getChildAt(0);
        Finger.tap(row.getChildAt(0));
        assertNotNull(activity.tagStickerView.getCurrentTag());
        // The centre of the tag sticker view is kept for the touch after committing.
        float tagX = activity.tagStickerView.getWidth() / 2f, tagY = activity.tagStickerView.getHeight() / 2f;
        Finger.tap(activity.undoImageView);
        assertEquals(0, activity.currentMode);
        assertNull(activity.tagStickerView.getCurrentTag());
        // The committed tag changes the picture even though no tag is selected any more.
        assertTrue(!before.sameAs(shot(activity)));
        // Back on the main menu a touch on the committed tag does not select it again.
        Finger.touch(activity.tagStickerView, MotionEvent.ACTION_DOWN, tagX, tagY);
        Finger.touch(activity.tagStickerView, MotionEvent.ACTION_UP, tagX, tagY);
        assertNull(activity.tagStickerView.getCurrentTag());
    }

    @Test
    public void backgroundColourAndPictureGoBehindThePhotos() throws Exception {
        PuzzleActivity activity = open();
        menu(activity, R.id.btn_background);
        RecyclerView colors = (RecyclerView) activity.beautyFragment.getView().findViewById(R.id.background_list);
        Finger.tap(colors.getChildAt(2));
        idle();
        // The third background swatch sets a ColorDrawable of this colour behind the photos.
        assertEquals(0xFFF44336, ((ColorDrawable) activity.puzzleView.getBackground()).getColor());
        commit(activity);
        // A picture from the background page arrives as a fill with its file.
        Intent fill = new Intent("receiver_background_set_fill").putExtra("position", 3)
                .putExtra("filePath", photo("bg", GREEN, GREEN));
        // The broadcast goes through the local manager the screen registers with; position and
        // filePath turn the background into a bitmap drawable of that file.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(fill);
        idle();
        Bitmap background = ((BitmapDrawable) activity.puzzleView.getBackground()).getBitmap();
        assertEquals(GREEN, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
    }

    @Test
    public void cancelOnTheReopenedBackgroundPageKeepsTheCommittedColour() throws Exception {
        PuzzleActivity activity = open();
        Finger.tap(activity.mainMenuFragment.getView().findViewById(R.id.btn_background));
        settle(activity.undoImageView);
        Finger.tap(((RecyclerView) activity.beautyFragment.getView().findViewById(R.id.background_list)).getChildAt(2));
        Finger.tap(activity.undoImageView);
        settle(activity.undoImageView);
        Finger.tap(activity.mainMenuFragment.getView().findViewById(R.id.btn_background));
        settle(activity.undoImageView);
        // topBarIcon cancels the reopened page; the colour committed before the reopen must stay.
        Finger.tap(activity.topBarIcon);
        assertEquals(0xFFF44336, ((ColorDrawable) activity.puzzleView.getBackground()).getColor());
    }

    @Test
    public void borderWidthAndCornerRadiusShowTheBackground() throws Exception {
        PuzzleActivity activity = open();
        menu(activity, R.id.btn_border);
        SeekBar border = (SeekBar) activity.editBorderFragment.getView().findViewById(R.id.seekbar_border);
        // A border of 20 leaves gaps around the cells where the white background shows above and
        // to the right of the first cell.
        border.setProgress(20);
        idle();
        RectF first = cell(activity, 0);
        assertEquals(Color.WHITE, shot(activity).getPixel((int) first.centerX(), (int) first.top - 5));
        assertEquals(Color.WHITE, shot(activity).getPixel((int) first.right + 5, (int) first.centerY()));
        ((SeekBar) activity.editBorderFragment.getView().findViewById(R.id.seekbar_corner)).setProgress(40);
        idle();
        // A corner radius of 40 rounds the cell corners, so 2 px inside the corner shows white
        // while the centre stays red.
        assertEquals(Color.WHITE, shot(activity).getPixel((int) first.left + 2, (int) first.top + 2));
        assertEquals(RED, at(activity, first, 0.5f, 0.5f));
    }

    @Test
    public void aRatioReshapesTheWorkplace() throws Exception {
        PuzzleActivity activity = open();
        menu(activity, R.id.btn_ratio);
        RecyclerView ratios = (RecyclerView) activity.ratioFragment.getView().findViewById(R.id.ratio_list);
        // The second ratio entry makes the workplace square, and the puzzle view fills its height.
        Finger.tap(ratios.getChildAt(1).findViewById(R.id.ratio));
        idle();
        assertEquals(activity.workplaceLayout.getWidth(), activity.workplaceLayout.getHeight());
        assertEquals(activity.workplaceLayout.getWidth(), activity.puzzleView.getHeight());
    }

    @Test
    public void aFilterChangesEveryPhoto() throws Exception {
        final PuzzleActivity activity = open();
        RecyclerView filters = filters(activity);
        // The first filter is applied in the background; the tick appears when it is done.
        Finger.tap(filters.getChildAt(0));
        waitFor(() -> activity.undoImageView.getVisibility() == View.VISIBLE);
        commit(activity);
        int first = at(activity, cell(activity, 0), 0.5f, 0.5f);
        int second = at(activity, cell(activity, 1), 0.5f, 0.5f);
        // Each check compares only two channels within 1: equal red and green for the first photo,
        // equal green and blue for the second, with the red photo no longer pure red.
        assertEquals(Color.red(first), Color.green(first), 1);
        assertEquals(Color.green(second), Color.blue(second), 1);
        assertNotEquals(RED, first);
    }

    /** Cancel tapped while the tapped filter is still being applied keeps the photos as they were. */
    @Test
    public void cancelWhileAFilterIsBeingAppliedKeepsThePhotos() throws Exception {
        final PuzzleActivity activity = open();
        RecyclerView filters = filters(activity);
        List<Runnable> applying = new ArrayList<>();
        // Background work of AsyncTasks is queued in applying instead of run, so the cancel lands
        // while the filter is still pending.
        ShadowPausedAsyncTask.overrideExecutor(applying::add);
        Finger.tap(filters.getChildAt(0));
        Finger.tap(activity.topBarIcon);
        // The queued work runs only after the cancel; its late result must not reach the photos,
        // which stay red, and the tick stays hidden.
        applying.forEach(Runnable::run);
        idle();
        assertEquals(RED, at(activity, cell(activity, 0), 0.5f, 0.5f));
        assertEquals(View.GONE, activity.undoImageView.getVisibility());
    }

    @Test
    public void theTickedFilterStaysThroughALayoutChangeAndACancelledVisit() throws Exception {
        final PuzzleActivity activity = open();
        RecyclerView filters = filters(activity);
        Finger.tap(filters.getChildAt(0));
        waitFor(() -> activity.undoImageView.getVisibility() == View.VISIBLE);
        Finger.tap(activity.undoImageView);
        settle(activity.undoImageView);
        // Changing the layout after the tick must keep the filtered photos.
        Finger.tap(activity.puzzleList.getChildAt(1));
        assertTrue(cell(activity, 0).bottom <= cell(activity, 1).top);
        assertGrey(activity);
        // Opening the filter page again and cancelling must not undo the committed filter.
        filters(activity);
        Finger.tap(activity.topBarIcon);
        assertGrey(activity);
    }

    private static void assertGrey(PuzzleActivity activity) {
        int first = at(activity, cell(activity, 0), 0.5f, 0.5f);
        int second = at(activity, cell(activity, 1), 0.5f, 0.5f);
        assertEquals(Color.red(first), Color.green(first), 1);
        assertEquals(Color.green(second), Color.blue(second), 1);
        assertNotEquals(RED, first);
    }

    @Test
    public void savingWritesTheCollageToTheGalleryAndShares() throws Exception {
        final PuzzleActivity activity = open();
        Finger.tap(activity.findViewById(R.id.save));
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        Finger.tap(dialog.findViewById(com.base.common.R.id.base_save_format_png));
        // The third size option is chosen; with it the saved picture is 640 px wide.
        Finger.tap(((ViewGroup) dialog.findViewById(com.base.common.R.id.base_save_size_group)).getChildAt(2));
        Finger.tap(dialog.confirmButton);
        // Saving runs off the main thread, so the test waits for the share screen to be started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("extra_output").endsWith(".png"));
        List<ContentValues> rows = TestGallery.rows(app);
        // This class adds no photos to MediaStore, so the collage's file is the only row; its data
        // path must be the one handed to the share screen.
        assertEquals(1, rows.size());
        assertEquals(rows.get(0).getAsString(MediaStore.MediaColumns.DATA), share.getStringExtra("extra_output"));
        assertTrue(rows.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("DCIM"));
        Bitmap saved = BitmapFactory.decodeFile(rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(640, saved.getWidth());
        assertEquals(RED, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertEquals(BLUE, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void backWithUnsavedWorkAsksFirst() throws Exception {
        PuzzleActivity activity = open();
        // Back is sent straight to onKeyDown; with unsaved work the exit dialog appears and the
        // screen stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        View exitDialog = ShadowDialog.getLatestDialog().findViewById(R.id.exit_msg).getRootView();
        assertEquals(app.getString(R.string.exit_or_save), ((TextView) exitDialog.findViewById(R.id.exit_msg)).getText().toString());
        assertTrue(!activity.isFinishing());
        // Choosing exit finishes the screen with ExitHelper.RESULT_RESELECT as its result.
        Finger.tap(exitDialog.findViewById(R.id.exit));
        assertTrue(activity.isFinishing());
        assertEquals(ExitHelper.RESULT_RESELECT, shadowOf(activity).getResultCode());
    }
}
