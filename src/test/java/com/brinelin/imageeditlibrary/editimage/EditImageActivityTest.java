/*
 * Drives EditImageActivity with native graphics, opening a 40x20 green PNG through its start
 * intent and tapping through the window with Finger. It covers the compare button, the background
 * tool's colour list and its downloaded picture set, and saving through the save dialog into the
 * gallery and on to sharing. Picture sets come from a local HttpServer whose address is put in the
 * download_server property, and the server is stopped after each test. idle advances the main
 * looper by 300 ms, and waitFor adds real sleeps so background downloads and saves can finish.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.base.common.Finger;
import com.base.common.ShareActivity;
import com.base.common.TestGallery;
import com.base.common.save.SaveDialog;
import com.brinelin.imageeditlibrary.R;
import com.sun.net.httpserver.HttpServer;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class EditImageActivityTest {
    /**
     * Fully opaque, so getPixel comparisons are exact.
     */
    private static final int GREEN = 0xFF00FF00;
    private static final int BLUE = 0xFF0000FF;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started only by the download tests; null otherwise.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops at once and frees the port.
            server.stop(0);
        }
    }

    private static byte[] png(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the colour survives exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void idle() {
        // Advances the looper clock by 300 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 25 ms real sleep plus an idle, so other threads can progress; the
        // final check fails if the condition never came true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.call());
    }

    /** Opens a 40x20 green picture the way the gallery does. */
    private EditImageActivity open() throws Exception {
        // Rewritten on each call, so a second open in one test reads the same green file.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(GREEN);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.setupActivity(Activity.class);
        EditImageActivity.start(caller, photo.getPath(), "", "single_image_to_edit");
        // The started intent is captured rather than launched, then used to build the activity.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Assumes the image view holds a FastBitmapDrawable.
     */
    private static Bitmap shownBy(android.widget.ImageView view) {
        return ((FastBitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Sent straight to the view at (5, 5), bypassing the window's hit test and visibility, unlike
     * Finger.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    private static void openBackgroundTool(EditImageActivity activity) {
        Finger.tap(activity.findViewById(R.id.edit_menu_background));
        idle();
    }

    @Test
    public void opensPictureAndShowsIt() throws Exception {
        EditImageActivity activity = open();
        assertEquals(40, activity.mainBitmap.getWidth());
        assertEquals(GREEN, shownBy(activity.mainImageView).getPixel(20, 10));
        View screen = activity.mainLayout;
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        assertEquals(GREEN, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }

    @Test
    public void holdingCompareShowsTheOriginal() throws Exception {
        EditImageActivity activity = open();
        openBackgroundTool(activity);
        // Applying with the tool's starting choice turns the corner opaque black.
        Finger.tap(activity.findViewById(R.id.edit_tool_apply));
        idle();
        assertEquals(0xFF000000, activity.mainBitmap.getPixel(0, 0));

        // While compare is held the shown bitmap is the original: 20 high and green at the corner.
        touch(activity.compareButton, MotionEvent.ACTION_DOWN);
        Bitmap shown = shownBy(activity.mainImageView);
        assertEquals(20, shown.getHeight());
        assertEquals(GREEN, shown.getPixel(0, 0));

        // Releasing shows the edited picture again.
        touch(activity.compareButton, MotionEvent.ACTION_UP);
        assertEquals(0xFF000000, shownBy(activity.mainImageView).getPixel(0, 0));
    }

    @Test
    public void holdingCompareInTheBackgroundToolShowsTheOriginalAlone() throws Exception {
        EditImageActivity activity = open();
        Finger.tap(activity.findViewById(R.id.edit_menu_background));
        idle();
        RecyclerView list = activity.findViewById(R.id.background_list);
        // Item 2 is the colour that later shows as 0xFFF44336 at the corner.
        Finger.tap(list.findViewHolderForAdapterPosition(2).itemView);
        View compare = activity.findViewById(R.id.edit_compare);
        Finger.touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        Bitmap screen = Finger.screen(compare);
        int[] at = new int[2];
        activity.mainLayout.getLocationInWindow(at);
        // While held, a point one pixel inside the layout corner is black and the centre is green.
        assertEquals(0xFF000000, screen.getPixel(at[0] + 1, at[1] + 1));
        assertEquals(GREEN, screen.getPixel(at[0] + activity.mainLayout.getWidth() / 2, at[1] + activity.mainLayout.getHeight() / 2));
        Finger.touch(compare, MotionEvent.ACTION_UP, 5, 5);
        activity.mainLayout.getLocationInWindow(at);
        // After release the chosen colour is back at the corner.
        assertEquals(0xFFF44336, Finger.screen(compare).getPixel(at[0] + 1, at[1] + 1));
    }

    /** Serves the dream set, one blue picture zipped, once the gate is open. */
    private void serveDreamSet(final CountDownLatch gate) throws Exception {
        // An in-memory zip holding one 16x16 blue PNG.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("dream_1.png"));
            out.write(png(BLUE, 16));
            out.closeEntry();
        }
        final byte[] body = zip.toByteArray();
        // Port 0 lets the system pick a free port on loopback.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/background/ByTypeOne.zip", exchange -> {
            try {
                // Blocks until the gate opens or 10 s pass; a latch of 0 answers at once.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The tests expect the picture-set downloads to go to this server.
        System.setProperty("download_server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** A set that finishes downloading after the tool was cancelled leaves the picture shown. */
    @Test
    public void aSetDownloadedAfterTheToolIsCancelledLeavesThePictureShown() throws Exception {
        // The gate stays closed so the download cannot finish before the tool is cancelled.
        CountDownLatch gate = new CountDownLatch(1);
        serveDreamSet(gate);
        EditImageActivity activity = open();
        openBackgroundTool(activity);
        Finger.tap(activity.findViewById(R.id.bg_dream));
        Finger.tap(activity.findViewById(R.id.edit_tool_cancel));
        // Opening the gate only after cancel makes the response arrive after the tool has closed.
        gate.countDown();
        waitFor(() -> new File(app.getFilesDir(), "background/ByTypeOne/dream_1.png").exists());
        // Extra rounds give late callbacks a chance to run before the checks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle();
        }
        // Mode 0 means no tool is open, the same value seen after applying.
        assertEquals(0, activity.currentMode);
        assertEquals(View.VISIBLE, activity.mainImageView.getVisibility());
    }

    @Test
    public void backgroundColourAndDownloadedPictureChangeTheResult() throws Exception {
        serveDreamSet(new CountDownLatch(0));

        EditImageActivity activity = open();
        openBackgroundTool(activity);
        // 12 is the mode while the background tool is open.
        assertEquals(12, activity.currentMode);
        RecyclerView list = activity.findViewById(R.id.background_list);
        Finger.tap(list.findViewHolderForAdapterPosition(2).itemView);
        Finger.tap(activity.findViewById(R.id.edit_tool_apply));
        idle();
        assertEquals(0, activity.currentMode);
        // The corner takes the colour while the centre (20, 10) keeps the green picture.
        assertEquals(0xFFF44336, activity.mainBitmap.getPixel(0, 0));
        int cx = activity.mainBitmap.getWidth() / 2;
        int cy = activity.mainBitmap.getHeight() / 2;
        assertEquals(GREEN, activity.mainBitmap.getPixel(cx, cy));

        // The downloaded set stays in the files dir, shared by both activities.
        final EditImageActivity second = open();
        openBackgroundTool(second);
        Finger.tap(second.findViewById(R.id.bg_dream));
        // Waits until the set's label turns 0xFFF7B935, taken here as the set being ready.
        waitFor(() -> ((android.widget.TextView) second.findViewById(R.id.bg_dream_text)).getCurrentTextColor() == 0xFFF7B935);
        assertTrue(new File(app.getFilesDir(), "background/ByTypeOne/dream_1.png").exists());
        Finger.tap(second.findViewById(R.id.edit_tool_apply));
        idle();
        // The corner now shows the downloaded blue picture.
        assertEquals(BLUE, second.mainBitmap.getPixel(0, 0));
        assertEquals(GREEN, second.mainBitmap.getPixel(second.mainBitmap.getWidth() / 2,
                second.mainBitmap.getHeight() / 2));
    }

    @Test
    public void savesWithTheDialogChoicesIntoTheGalleryAndShares() throws Exception {
        final EditImageActivity activity = open();
        Finger.tap(activity.findViewById(R.id.edit_save));
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // PNG at size index 2 halves 40x20 to 20x10.
        Finger.tap(dialog.findViewById(R.id.base_save_format_png));
        RadioGroup sizes = dialog.findViewById(R.id.base_save_size_group);
        Finger.tap(sizes.getChildAt(2));
        Finger.tap(dialog.confirmButton);

        // The save finishes off the main thread, so this polls until sharing starts.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("extra_output");
        // The file is saved under DCIM/Camera with a .png name.
        assertTrue(path, path.endsWith(".png") && path.contains("/DCIM/Camera/"));
        // Exactly one gallery row points at the saved file.
        assertEquals(1, TestGallery.count(app, path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(20, saved.getWidth());
        assertEquals(10, saved.getHeight());
        assertEquals(GREEN, saved.getPixel(10, 5));
        // Don't-show was not ticked, so the preference stays true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("edit_save_dialog_need_show", true));
        assertFalse(dialog.isShowing());
    }
}
