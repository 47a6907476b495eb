/*
 * Checks that the terms screen loads the bundled subcription.html asset into its web view and that
 * this asset holds the terms text.
 */
package com.camera.function.main.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.wonderland.icamera.ios14.camera.iphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PrimeDetailActivityTest {

    /** The terms page opens the bundled terms asset in its web view. */
    @Test
    public void termsPageLoads() throws Exception {
        PrimeDetailActivity activity = Robolectric.buildActivity(PrimeDetailActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow does not render; it records the last URL passed to it.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/subcription.html", url);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("subcription.html")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Terms of subscription"));
        }
    }
}
