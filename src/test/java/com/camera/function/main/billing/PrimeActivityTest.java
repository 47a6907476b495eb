/*
 * Robolectric tests of the purchase screen against a BillingClient test double. Before each test
 * the double is reset and given two products: the one-time "pro_one_time" at $4.99 and the yearly
 * subscription "free_trial_pro_annual" at $9.99. The tests check that the yearly price is shown
 * and saved, that each button launches its own product, and that a finished purchase unlocks ad
 * removal and writes a marker file. They also check that closing opens the camera only when the
 * screen was shown at start.
 */
package com.camera.function.main.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.base.common.Finger;
import com.camera.function.main.ui.CameraMainActivity;
import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PrimeActivityTest {
    private SharedPreferences prefs;

    @Before
    public void store() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Clears products and launch state left by an earlier test, so lastLaunchedSku starts
        // fresh.
        BillingClient.reset();
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"pro_one_time\",\"type\":\"inapp\",\"price\":\"$4.99\"}"));
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"free_trial_pro_annual\",\"type\":\"subs\",\"price\":\"$9.99\"}"));
    }

    private PrimeActivity open() {
        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        // Runs posted tasks, such as delivering the product details, before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return prime;
    }

    private static void tap(PrimeActivity prime, int id) {
        Finger.tap(prime.findViewById(id));
    }

    @Test
    public void showsBothOffersAndOpensTheStoreForEach() {
        PrimeActivity prime = open();
        assertEquals("Subscribe yearly: $9.99/year", ((TextView) prime.findViewById(R.id.text6)).getText().toString());
        // The yearly price is also stored in preferences under "prime_year_price".
        assertEquals("$9.99", prefs.getString("prime_year_price", null));
        assertEquals(View.VISIBLE, prime.findViewById(R.id.purchase).getVisibility());

        tap(prime, R.id.purchase);
        // lastLaunchedSku records the product of the last purchase flow the activity launched.
        assertEquals("pro_one_time", BillingClient.lastLaunchedSku);
        tap(prime, R.id.try_for_free);
        assertEquals("free_trial_pro_annual", BillingClient.lastLaunchedSku);
        // The store sold nothing: nothing is unlocked.
        assertFalse(prefs.getBoolean("is_remove_ad", false));
        assertFalse(prefs.getBoolean("is_prime_month", false));
    }

    @Test
    public void buyingRemoveAdsUnlocksIt() throws Exception {
        PrimeActivity prime = open();
        // The double completes a purchase of the one-time product; idling the looper delivers the
        // result to the activity.
        BillingClient.buy("pro_one_time");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean("is_remove_ad", false));
        assertFalse(prefs.getBoolean("is_prime_month", false));
        // The purchase also writes "one_time_pay" to pay.txt in the files folder.
        assertEquals("one_time_pay", new String(Files.readAllBytes(
                new File(prime.getFilesDir(), "pay.txt").toPath()), StandardCharsets.UTF_8));
        // A second tap does not sell it again.
        BillingClient.lastLaunchedSku = null;
        tap(prime, R.id.purchase);
        // No purchase flow is launched; the user gets the already-purchased toast instead.
        assertNull(BillingClient.lastLaunchedSku);
        assertEquals(prime.getString(R.string.prime_user_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingItOpensTheCameraWhenShownAtStart() {
        // Marks the screen as the one shown at app start.
        prefs.edit().putBoolean("is_show_prime_view", true).apply();
        PrimeActivity prime = open();
        tap(prime, R.id.close);
        Intent camera = shadowOf(prime).getNextStartedActivity();
        assertEquals(CameraMainActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(prime.isFinishing());
        // Closing clears the flag, so the second open below behaves as if opened later from inside
        // the app.
        assertFalse(prefs.getBoolean("is_show_prime_view", true));

        // Opened later from the app: closing only leaves it.
        PrimeActivity again = open();
        tap(again, R.id.close);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
