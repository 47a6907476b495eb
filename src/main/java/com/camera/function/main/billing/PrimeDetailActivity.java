/*
 * Shows a bundled HTML page from the app's assets in a WebView, with JavaScript enabled. A spinner
 * dialog appears while pages load under the default cache mode. After the first load error, the
 * client switches to cache-first mode and reloads the failing URL. The back key steps back through
 * WebView history before closing, and onDestroy detaches and destroys the WebView.
 */
package com.camera.function.main.billing;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

public class PrimeDetailActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * Created lazily on the first page start and reused for later loads.
     */
    private ProgressDialog loadingDialog;

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // -1 is WebSettings.LOAD_DEFAULT, so the spinner stops appearing once onReceivedError
            // has switched the cache mode.
            if (view.getSettings().getCacheMode() == -1) {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(PrimeDetailActivity.this);
                    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.setCancelable(true);
                }
                // show() can throw if the activity window is already gone, so a failure only skips
                // the spinner.
                try {
                    loadingDialog.show();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Retries only while the mode is still LOAD_DEFAULT. The switch happens before the
            // reload, so a second error does not trigger another reload and cannot loop.
            if (view.getSettings().getCacheMode() == -1) {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure setting up the layout or WebView closes the screen immediately.
        try {
            setContentView(R.layout.activity_prime_detail);
            webView = (WebView) findViewById(R.id.webview);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);
            webView.loadUrl("file:///android_asset/subcription.html");
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeDetailActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeDetailActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true in both branches stops the default back handling, which would
            // otherwise finish without the exit animation.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is removed from its parent before destroy so it is no longer attached
            // when destroyed; any failure here is ignored.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {
        }
    }
}
