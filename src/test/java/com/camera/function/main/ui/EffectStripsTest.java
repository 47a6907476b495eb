/*
 * Drives the sticker panel of CameraMainActivity through its effect tabs against a local
 * HttpServer. start() registers a back camera, marks the user as past the rate gate but not
 * paying, starts the server and puts its address in the download_server system property. It then
 * builds the activity, waits for the bundled effects to install and opens the panel. Tests pick
 * tabs and rows through tapTab and row, set the served zip before a download begins, and wait with
 * waitFor. The handler thread and the test thread share served, gate and requested.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.effect.resource.EffectPaths;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The sticker button's panel of the camera screen: the effect strips and the sticker packs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h740dp")
public class EffectStripsTest {
    private CameraMainActivity activity;
    private HttpServer server;
    /**
     * Body of every response; tests set it before a download starts, because the handler sends its
     * length as the content length.
     */
    private byte[] served;
    /** The server answers once this is open. */
    private CountDownLatch gate = new CountDownLatch(0);
    /**
     * Request paths in arrival order; waitFor compares its size, and one test checks that exactly
     * one request arrived.
     */
    private final List<String> requested = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is reported as back-facing, so a camera exists when the activity is set up.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A user past the first-tap rate gate, who has not paid.
        prefs.edit().putBoolean("prime_first_show_mix_rate_dialog", true)
                .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).commit();
        // Port 0 lets the system pick a free port, which is read back below; backlog 0 means the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The path is recorded before the gate wait, so a request that is being held
                // already counts in requested.
                requested.add(exchange.getRequestURI().getPath());
                try {
                    // The default latch has count 0 and passes at once; a test that sets a count
                    // of 1 holds the answer until countDown. After 10 s the wait gives up and the
                    // handler answers anyway.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, served.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(served);
                }
            }
        });
        server.start();
        System.setProperty("download_server", "http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(CameraMainActivity.class).setup().get();
        // The start-up task installs the bundled effects in the background.
        for (int i = 0; i < 600 && prefs.getBoolean("need_to_refresh_local_effect", true); i++) {
            Thread.sleep(50);
        }
        requested.clear(); // the start-up asked for the strips' configuration first
        // Runs main-thread work posted during start-up, up to one second ahead, before the sticker
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        com.base.common.Finger.tap(activity.findViewById(R.id.ib_sticker));
    }

    @After
    public void stop() {
        server.stop(0);
        // Clearing the property keeps the next test from picking up a stopped server's address.
        System.clearProperty("download_server");
    }

    /**
     * Scrolls the row to the top so its holder is bound, then idles 100 ms for the layout; the
     * holder lookup returns null if the row was never laid out.
     */
    private View row(int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapTab(int tab) {
        com.base.common.Finger.tap(row(R.id.sticker_tab_list, tab));
    }

    /**
     * Loops up to 200 times at 50 ms, about 10 s, while fewer than the given number of requests
     * have arrived or the latest dialog is still showing; idling each round lets the download
     * results posted to the main thread run.
     */
    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 200 && (requested.size() < requests || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds a zip holding one entry, folder/a.png, which is a 3x3 green PNG; zip("wave") yields
     * wave/a.png, the file the sticker test expects under the sticker folder.
     */
    static byte[] zip(String folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff00ff00);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/a.png"));
            picture.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void bundledEffectsAreInstalledAndOneIsApplied() {
        tapTab(1);
        // Tab 1 holds 15 bundled effects; row 5 applies 50109_3 from the local effect folder.
        assertEquals(15, ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        com.base.common.Finger.tap(row(R.id.sticker_list, 5));

        File effect = new File(EffectPaths.getLocalEffectDir(), "50109_3");
        assertEquals(effect.getPath(), activity.glRender.effect);
        assertTrue(new File(effect, "50109_3.png").isFile());
        assertTrue(activity.effectActive);
    }

    @Test
    public void premiumEffectSendsANonPayingUserToThePurchaseScreen() {
        tapTab(1);
        // Row 0 of tab 1 needs payment; start() left the user unpaid, so the tap opens
        // PrimeActivity and sets no effect.
        com.base.common.Finger.tap(row(R.id.sticker_list, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent prime = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), prime.getComponent().getClassName());
        assertNull(activity.glRender.effect);
    }

    @Test
    public void onlinePackIsDownloadedUnzippedAndApplied() throws Exception {
        served = zip("50109_12");
        // With a count of 1 the server holds its answer, which keeps the download running while
        // the row is redrawn and tapped again.
        gate = new CountDownLatch(1);
        tapTab(7);
        com.base.common.Finger.tap(row(R.id.sticker_list, 0));
        // A redraw during the download keeps it running, so a second tap starts no second one.
        ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, row(R.id.sticker_list, 0).findViewById(R.id.progress_bar).getVisibility());
        com.base.common.Finger.tap(row(R.id.sticker_list, 0));
        gate.countDown();
        waitFor(1);

        // A single request shows that the second tap during the download started no other.
        assertEquals(1, requested.size());
        // The request path is a single segment of 40 lowercase hex characters.
        assertTrue(requested.get(0).matches("/[0-9a-f]{40}/"));
        TextView status = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals(activity.getString(R.string.downloaded), status.getText().toString());
        File folder = new File(EffectPaths.getOnlineEffectDir(), "50109_12");
        assertTrue(new File(folder, "a.png").isFile());
        // The downloaded zip under files/camera is removed once it has been unpacked.
        assertFalse(new File(activity.getFilesDir(), "camera/50109_12.zip").exists());
        assertEquals(folder.getPath(), activity.glRender.effect);

        // After resetEffectState, a tap on the pack that is already on disk applies the same
        // folder again.
        activity.resetEffectState();
        com.base.common.Finger.tap(row(R.id.sticker_list, 0));
        assertEquals(folder.getPath(), activity.glRender.effect);
    }

    /** A "downloading" state left by a process that was killed mid-download does not block the pack. */
    @Test
    public void aDownloadLeftByAKilledProcessCanStartAgain() throws Exception {
        served = zip("50109_12");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("50109_12", "downloading").commit();
        tapTab(7);
        // Despite the stale "downloading" entry the row shows the download icon, and the default
        // open gate lets the retried download finish.
        assertEquals(View.VISIBLE, row(R.id.sticker_list, 0).findViewById(R.id.download_icon).getVisibility());
        com.base.common.Finger.tap(row(R.id.sticker_list, 0));
        waitFor(1);
        assertTrue(new File(EffectPaths.getOnlineEffectDir(), "50109_12/a.png").isFile());
    }

    @Test
    public void stickerPackTabDownloadsThePackAndItsPicturePlacesASticker() throws Exception {
        served = zip("wave");
        // Opening tab 8 starts the pack download with no row tap; the pack's one picture becomes
        // the list's one item, and tapping it adds one sticker to the bank.
        tapTab(8);
        waitFor(1);

        assertTrue(new File(EffectPaths.getStickerDir(), "wave/a.png").isFile());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        com.base.common.Finger.tap(row(R.id.sticker_list, 0));
        assertEquals(1, activity.stickerView.getBank().size());
    }

    @Test
    public void myEffectsListTheDownloadedOnesAndTheManageScreenDeletesOne() {
        File frame = new File(EffectPaths.getEffectDir(), "frame_1");
        File glasses = new File(EffectPaths.getEffectDir(), "glasses_3");
        assertTrue(frame.mkdirs() && glasses.mkdirs());
        tapTab(0);
        // Row 2 of tab 0 applies glasses_3; row 0, tapped next, opens the manage screen.
        com.base.common.Finger.tap(row(R.id.sticker_list, 2));
        assertEquals(glasses.getPath(), activity.glRender.effect);

        com.base.common.Finger.tap(row(R.id.sticker_list, 0));
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertNotNull(manage);
        // The manage screen is built from the intent the panel started, and its first listed name,
        // frame_1, is then deleted.
        CoolManageStickerActivity screen = Robolectric.buildActivity(CoolManageStickerActivity.class, manage).setup().get();
        ListView names = (ListView) screen.findViewById(R.id.manage_list);
        com.base.common.Finger.tap(names.getChildAt(0));
        com.base.common.Finger.tap(screen.findViewById(R.id.manage_delete));
        assertFalse(frame.exists());

        // Reopening tab 0 refreshes effectNames: glasses_3 moves to index 1 and index 2 holds the
        // string "null".
        tapTab(0);
        assertEquals("glasses_3", activity.effectNames.get(1));
        assertEquals("null", activity.effectNames.get(2));
    }
}
