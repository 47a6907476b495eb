/*
 * Drives the camera screen, the home page and the filter store end to end against a local HTTP
 * server on 127.0.0.1. The server answers from the served map and logs each path in requested. The
 * server and both collections are static: the server is built on the first @Before and reused, and
 * the collections are emptied before each test. The download_server property is set before each
 * launch and cleared after it. The tests cover the premium gate on the filter list, a filter group
 * downloaded in the store and then picked in the camera, and the online glasses strip filled from
 * a served configuration document.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.common.Finger;
import com.base.common.util.CodeUtils;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterResources;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.camera.function.main.billing.PrimeActivity;
import com.camera.function.main.effect.resource.EffectPaths;
import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.util.AppConfig;
import com.sun.net.httpserver.HttpServer;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The camera's filter list (premium gate, the filter store's groups) and its online strips. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class CameraFiltersAndStripsTest {
    /** The download server, started once: the store reads its address once, when FilterShop loads. */
    private static HttpServer server;
    /** What the server answers, by path; other paths get 404. */
    private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Each path the server was asked for, in order of arrival; the server's handler runs off the
     * test thread, which is why the list is synchronized.
     */
    private static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void serve() throws Exception {
        // Port 0 asks the system for a free port; the probe socket is closed before the server
        // binds that port, and the property is set before FilterShop.pathPrefix is first touched
        // on the next line.
        if (server == null) {
            try (ServerSocket probe = new ServerSocket(0)) {
                System.setProperty("download_server", "http://127.0.0.1:" + probe.getLocalPort());
            }
            // The server binds the port FilterShop took from the property, so the store and the
            // server agree on the address.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(FilterShop.pathPrefix).getPort()), 0);
            server.createContext("/", exchange -> {
                requested.add(exchange.getRequestURI().getPath());
                byte[] body = served.get(exchange.getRequestURI().getPath());
                // A length of -1 sends the 404 with no body; otherwise the body's length is sent
                // as the content length.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
        }
        // The property is set again on every test, because @After clears it, so code that reads it
        // at launch finds the live server's port.
        System.setProperty("download_server", "http://127.0.0.1:" + server.getAddress().getPort());
        served.clear();
        requested.clear();
        // Robolectric's shadow camera gets a back and a front camera so the camera screen has a
        // camera to open.
        CameraMainActivityTest.addTwoCameras();
    }

    @After
    public void forgetServer() {
        System.clearProperty("download_server");
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes at once without waiting for open exchanges; clearing the field makes a
        // later @Before create a new server.
        server.stop(0);
        server = null;
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given span of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app the way the launcher starts it. */
    private CameraMainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to CameraMainActivity, so a change of the launcher
        // activity fails here rather than later.
        assertEquals(CameraMainActivity.class.getName(), launch.getComponent().getClassName());
        CameraMainActivity activity = Robolectric.buildActivity(CameraMainActivity.class, launch).setup().get();
        // 100 ms of looper time lets the work posted during start-up run before the test taps
        // anything.
        idle(100);
        return activity;
    }

    /** The filters button, and OK on the tip of the first open. */
    private void openFilters(CameraMainActivity activity) {
        Finger.tap(activity.findViewById(R.id.ib_filter));
        // getLatestDialog returns the last dialog shown; if no tip dialog appeared, the lookup
        // fails with a NullPointerException.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok));
    }

    /** Scrolls the list to the item and lets it lay out. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so a
        // position the scroll did not reach fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The item of the list that shows the text, laid out in view. */
    private static View shown(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // A child counts only if it lies wholly inside the list, with its left at 0 or more
            // and its right at the list's width or less; a clipped item is skipped. Every child is
            // cast to TextView.
            if (((TextView) item).getText().toString().equals(text) && item.getLeft() >= 0 && item.getRight() <= list.getWidth()) {
                return item;
            }
        }
        throw new AssertionError("not in view: " + text);
    }

    private void tapNostalgia(CameraMainActivity activity) {
        openFilters(activity);
        // The position is looked up in the adapter's filterTypes, so the test follows NOSTALGIA
        // wherever the list places it.
        View item = item(activity.extraRecycler, activity.filterAdapter.filterTypes.indexOf(FilterType.NOSTALGIA));
        assertEquals("Nostalgia", ((TextView) item).getText().toString());
        Finger.tap(item);
    }

    @Test
    public void premiumFilterInTheListSendsANonPayingUserToThePurchaseScreen() {
        CameraMainActivity activity = launch();
        tapNostalgia(activity);

        // With no purchase flag set, tapping the premium filter starts PrimeActivity and the
        // renderer keeps ORIGINAL.
        Intent prime = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), prime.getComponent().getClassName());
        assertEquals(FilterType.ORIGINAL, activity.glRender.filterType);
    }

    @Test
    public void premiumFilterInTheListIsAppliedForAPayingUser() {
        // Setting is_prime_month marks the user as paying. apply() updates the in-memory
        // preferences at once, so the launch on the next line already sees the flag.
        prefs.edit().putBoolean("is_prime_month", true).apply();
        CameraMainActivity activity = launch();
        tapNostalgia(activity);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(FilterType.NOSTALGIA, activity.glRender.filterType);
    }

    @Test
    public void groupDownloadedInTheStoreIsPickedInTheCamera() throws Exception {
        // The group's files sit under the path part of pathPrefix plus "outside_r/". Each file's
        // body is its own name in UTF-8, so a saved file's content shows which request filled it,
        // as checked at the end of the test.
        String group = URI.create(FilterShop.pathPrefix).getPath() + "outside_r/";
        for (String name : FilterResources.outsideRFiles) {
            served.put(group + name, name.getBytes("UTF-8"));
        }
        prefs.edit().putBoolean("is_remove_ad", true).apply(); // a paying user: the store downloads the group
        CameraMainActivity camera = launch();
        Finger.tap(camera.findViewById(R.id.ib_homepage));
        // The intent the home button started is passed by hand to a new activity, because
        // Robolectric records started activities without running them.
        CameraHomePageActivity home = Robolectric.buildActivity(CameraHomePageActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        idle(100);
        Finger.tap(home.findViewById(R.id.btn_filter_store));
        FilterShopActivity shop = Robolectric.buildActivity(FilterShopActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(100);
        RecyclerView rows = shop.findViewById(com.brinelin.imageeditlibrary.R.id.filter_shop_list);
        // Tapping the first row's background starts the group's download.
        Finger.tap(rows.getChildAt(0).findViewById(com.brinelin.imageeditlibrary.R.id.background));
        // Polls up to 200 times, with 25 ms of real sleep and 10 ms of looper time per round, for
        // outside_r to become 1. That gives the download about 5 s and lets its main-thread
        // callbacks run; if the value never becomes 1, the loop just ends and the later checks
        // fail.
        for (int i = 0; i < 200 && prefs.getInt("outside_r", 0) != 1; i++) {
            Thread.sleep(25);
            idle(10);
        }
        // The same row's apply button sends the home page on to the camera with the group.
        Finger.tap(rows.getChildAt(0).findViewById(com.brinelin.imageeditlibrary.R.id.apply));
        idle(100);

        // The home page opens the camera on the group.
        CameraMainActivity opened = Robolectric.buildActivity(CameraMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle(100);
        // The new camera screen shows the first-open tip again, which is dismissed before the list
        // is read.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tip_ok));
        RecyclerView list = opened.extraRecycler;
        assertEquals(95 + 4, list.getAdapter().getItemCount());
        shown(list, "Retro 1"); // the list opens on the group
        // shown() needs the item to be wholly in view, so these two lookups also check that the
        // list was scrolled to the group.
        Finger.tap(shown(list, "Retro 2"));

        // The renderer's filterFile must be this exact path, and the file's content must be its
        // served name, "outside_r_2.png", which shows the served bytes were written there.
        File file = new File(app.getFilesDir(), "filter/filter_group_outside_r/outside_r_2.png");
        assertEquals(file.getPath(), opened.glRender.filterFile);
        assertEquals("outside_r_2.png", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void glassesStripIsFilledFromTheServedConfigurationAndAPackIsDownloadedAndApplied() throws Exception {
        // Builds the configuration JSON: each of the four strips gets a count of 0 and empty url
        // lists, for example `, "new_count": 0, "new_cn_urls": [], "new_us_urls": []`. Glasses
        // then gets a count of 2 with two entries in each list.
        StringBuilder config = new StringBuilder("{\"new_red_point_count\": 0");
        for (String strip : new String[]{"new", "summer", "scenes", "frame"}) {
            config.append(", \"").append(strip).append("_count\": 0, \"").append(strip).append("_cn_urls\": [], \"")
                    .append(strip).append("_us_urls\": []");
        }
        config.append(", \"glasses_count\": 2, \"glasses_cn_urls\": [\"cn-hidden-1\", \"cn-hidden-2\"],"
                + " \"glasses_us_urls\": [\"us-hidden-1\", \"us-hidden-2\"]}");
        // The configuration is served at "/" plus CONFIG_DOCUMENT; the request log is checked for
        // this path at the end of the test.
        served.put("/" + AppConfig.CONFIG_DOCUMENT, config.toString().getBytes("UTF-8"));
        // The pack is served at the path part of the URI that CodeUtils.decode gives for the first
        // us entry, so the app's download for that entry lands on this map.
        String pack = URI.create(CodeUtils.decode("us-hidden-1")).getPath();
        served.put(pack, EffectStripsTest.zip("glasses_1"));
        // A user past the first-tap rate gate, who has not paid.
        prefs.edit().putBoolean("prime_first_show_mix_rate_dialog", true)
                .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
        CameraMainActivity activity = launch();
        // Polls up to 200 times at 25 ms for onlineEffectCount to reach 2, the glasses count
        // served above; no looper time is run here, only real time.
        for (int i = 0; i < 200 && AppConfig.onlineEffectCount != 2; i++) { // the loader reads the configuration
            Thread.sleep(25);
        }
        Finger.tap(activity.findViewById(R.id.ib_sticker));
        // Opens the tab at adapter position 6 of the sticker tab list, the glasses strip.
        Finger.tap(item((RecyclerView) activity.findViewById(R.id.sticker_tab_list), 6));
        RecyclerView strip = activity.findViewById(R.id.sticker_list);
        assertEquals(2 + 5, strip.getAdapter().getItemCount()); // under 20 packs, 5 placeholder rows follow

        // Tapping the first pack starts its download. The loop then waits up to 200 rounds, with
        // 25 ms of sleep and 10 ms of looper time each, for the renderer's effect to be set.
        Finger.tap(item(strip, 0));
        File folder = new File(EffectPaths.getOnlineEffectDir(), "glasses_1");
        for (int i = 0; i < 200 && activity.glRender.effect == null; i++) {
            Thread.sleep(25);
            idle(10);
        }
        assertTrue(requested.contains("/" + AppConfig.CONFIG_DOCUMENT));
        assertTrue(requested.contains(pack));
        // The zip built by EffectStripsTest.zip("glasses_1") must have been unpacked into the
        // online effect folder under glasses_1, and the renderer must point at that folder.
        assertTrue(new File(folder, "a.png").isFile());
        assertEquals(folder.getPath(), activity.glRender.effect);
    }
}
