/*
 * Robolectric tests of the filter store screen as opened from the home page. One test has a paying
 * user download the first group from a local HTTP server and then apply it. The other has a
 * non-paying user tap a premium group, which only sends the upsell broadcast. One in-process
 * server is started by the first setUp; it answers every path with that path's own bytes and
 * counts the requests. Each test resets the counter and registers a new local-broadcast receiver
 * that records action names. Results are read from default shared preferences, from files under
 * the app's files folder and from the recorded broadcasts.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.common.Finger;
import com.brinelin.imageeditlibrary.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class FilterShopActivityTest {
    /** The download server, started once. */
    private static HttpServer server;
    /**
     * Counts every request the shared server has handled. It is static because the server is, and
     * setUp sets it back to zero so each test sees only its own requests.
     */
    private static final AtomicInteger requests = new AtomicInteger();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Action names in the order they arrive; it is an instance field, so each test starts with an
     * empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Only the first setUp starts the server; later tests reuse the same static instance.
        if (server == null) {
            // The store's address is read once, when FilterShop loads: serve on the port it names.
            try (ServerSocket probe = new ServerSocket(0)) {
                // The probe takes a free port from the system and is closed before the server
                // binds, so the property names a port that was free a moment earlier.
                System.setProperty("download_server", "http://127.0.0.1:" + probe.getLocalPort());
            }
            // The port comes from FilterShop.pathPrefix, not from the probe, so the server listens
            // where the store actually sends its requests.
            int port = URI.create(FilterShop.pathPrefix).getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                requests.incrementAndGet();
                // The body is the request path in UTF-8, so every downloaded file is non-empty;
                // the size check in the paying test depends on this.
                byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
                // Passing the exact length sends a fixed-length body rather than a chunked one.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        requests.set(0);
        // The receiver records exactly these three actions: the upsell, the retro click and the
        // home-page finish.
        IntentFilter filter = new IntentFilter("show_prime_view");
        filter.addAction("click_filter_retro");
        filter.addAction("mix_finish_homepage_activity");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    private static void idle() {
        // Moves the main looper's clock forward 100 ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the store the way the home page's filter-store button does. */
    private FilterShopActivity openFromHomePage() {
        // The flag marks that the store was opened from the home page.
        prefs.edit().putBoolean("mix_open_filter_store", true).apply();
        Intent intent = new Intent(app, FilterShopActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FilterShopActivity activity = Robolectric.buildActivity(FilterShopActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static View row(FilterShopActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.filter_shop_list);
        // The row must already be bound and laid out; if it is not, the view holder is null and
        // this throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void payingUserDownloadsAGroupAndUsesIt() throws Exception {
        prefs.edit().putBoolean("is_remove_ad", true).apply();
        FilterShopActivity activity = openFromHomePage();
        RecyclerView list = activity.findViewById(R.id.filter_shop_list);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Retro", ((TextView) row(activity, 0).findViewById(R.id.tv_filter_group_name)).getText().toString());
        assertEquals("(4)", ((TextView) row(activity, 0).findViewById(R.id.tv_filter_group_size)).getText().toString());

        // Tapping a free group's background starts its download, and the download indicator shows
        // at once.
        Finger.tap(row(activity, 0).findViewById(R.id.background));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.download).getVisibility());
        // The download runs off the main thread against the real server, so this waits up to 200 ×
        // 25 ms, about 5 s, draining the looper each time, until the group's preference reads 1.
        for (int i = 0; i < 200 && prefs.getInt("outside_r", 0) != 1; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(1, prefs.getInt("outside_r", 0));
        // Four requests, one for each of the four filters shown as "(4)".
        assertEquals(4, requests.get());
        File group = new File(app.getFilesDir(), "filter/" + FilterResources.groupDirectoryPrefix + "outside_r");
        // group.getParent() is the "filter" folder, which is where getFilterPaths looks for the
        // group's files.
        for (String path : FilterShop.getFilterPaths(group.getParent(), "outside_r")) {
            assertTrue(path, new File(path).length() > 0);
        }
        View apply = row(activity, 0).findViewById(R.id.apply);
        assertEquals(View.VISIBLE, apply.getVisibility());

        // Apply sends both broadcasts, saves the group key and finishes the store.
        Finger.tap(apply);
        idle();
        assertTrue(broadcasts.contains("click_filter_retro"));
        assertTrue(broadcasts.contains("mix_finish_homepage_activity"));
        assertEquals("retro", prefs.getString("open_camera_filter_group", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void premiumGroupForNonPayingUserGoesToTheUpsell() {
        FilterShopActivity activity = openFromHomePage();
        Finger.tap(row(activity, 1).findViewById(R.id.background));
        idle();
        // The upsell must be the only broadcast; a download or apply would have added others.
        assertEquals(1, broadcasts.size());
        assertEquals("show_prime_view", broadcasts.get(0));
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.download).getVisibility());
        // No request reached the server and the group's preference stayed 0, so nothing was
        // fetched.
        assertEquals(0, requests.get());
        assertEquals(0, prefs.getInt("blackwhite", 0));
    }
}
