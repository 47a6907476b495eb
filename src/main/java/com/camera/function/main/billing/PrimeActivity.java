/*
 * Shows a purchase screen that offers a one-time in-app product and a yearly subscription with a
 * free trial. Its price label starts from a price cached in default preferences and is refreshed
 * when queryYearlyPrice runs. handlePurchases receives purchase results and sets isPurchased,
 * after which the buy buttons show a toast instead of starting billing. A local broadcast with
 * action "receiver_finish" lets other screens close this one. The receiver is registered in
 * onCreate, and onDestroy unregisters it and destroys the billing helper.
 */
package com.camera.function.main.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.base.common.UI.MarqueeTextView;
import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.FileIOUtils;
import com.camera.function.main.ui.CameraMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.wonderland.icamera.ios14.camera.iphone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrimeActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.BillingListener {
    private FrameLayout closeButton;
    private TextView purchaseButton;
    private LinearLayout tryForFreeButton;
    private MarqueeTextView priceText;
    private BillingManager billingHelper;
    /**
     * Starts false for each new instance and is only ever set to true, by handlePurchases when a
     * known SKU is reported.
     */
    private boolean isPurchased;
    private TextView detailText;
    private SpannableStringBuilder detailSpannable;
    private float priceScale;

    /**
     * Closes this screen with the exit animation whenever a local broadcast with the
     * "receiver_finish" action arrives.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // priceScale is height divided by width. For example, 1080x2220 gives about 2.06, which is
        // above 1.9 and picks the tall layout, while 1080x1920 gives about 1.78 and picks the
        // standard one.
        float height1 = getResources().getDisplayMetrics().widthPixels * 1.0f;
        float height2 = getResources().getDisplayMetrics().heightPixels * 1.0f;
        priceScale = height2 / height1;
        if (priceScale > 1.9) {
            setContentView(R.layout.activity_prime_s8);
        } else {
            setContentView(R.layout.activity_prime);
        }
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach
        // finishReceiver; onDestroy must unregister it.
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("receiver_finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, finishFilter);
        getWindow().setBackgroundDrawable(null);

        // Passing this as the BillingListener is how queryYearlyPrice and handlePurchases get
        // called back.
        billingHelper = new BillingManager(this, this);

        closeButton = (FrameLayout) findViewById(R.id.close);
        purchaseButton = (TextView) findViewById(R.id.purchase);
        tryForFreeButton = (LinearLayout) findViewById(R.id.try_for_free);
        priceText = (MarqueeTextView) findViewById(R.id.text6);
        // Uses the price text saved by an earlier queryYearlyPrice response; before any response
        // has been cached, the fixed fallback label is shown.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("prime_year_price", null) != null) {
            String priceInfo = PreferenceManager.getDefaultSharedPreferences(this).getString("prime_year_price", null);
            priceText.setText("Subscribe yearly: " + priceInfo + "/year");
        } else {
            priceText.setText("Subscribe yearly: $12/year");
        }
        detailText = (TextView) findViewById(R.id.prime_detail);
        // All typefaces are set inside one try block, so the first failure, such as a missing font
        // asset, skips every assignment after it.
        try {
            ((TextView) findViewById(R.id.text1)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
            ((TextView) findViewById(com.photo.posture.R.id.text2)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
            ((TextView) findViewById(R.id.text3)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.otf"));
            ((TextView) findViewById(R.id.text4)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.otf"));
            ((TextView) findViewById(R.id.text5)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.otf"));
            ((TextView) findViewById(R.id.text6)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.otf"));
            ((TextView) findViewById(R.id.text7)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.otf"));
            purchaseButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
        } catch (Exception ignored) {
        }
        // All three buttons route to onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        tryForFreeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("PrimeActivity");
        // Rebuilt on every resume, and the span range is found by searching the detail text for
        // the link text. If the link text is absent, start is -1, setSpan throws, and the catch
        // leaves detailText as the layout set it.
        try {
            String linkString = getResources().getString(R.string.prime_detail_link);
            String detailString = getResources().getString(R.string.prime_detail_text);
            detailSpannable = new SpannableStringBuilder(detailString);
            int start = detailString.indexOf(linkString);
            int end = start + linkString.length();
            detailSpannable.setSpan(new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    Intent i = new Intent(PrimeActivity.this, PrimeDetailActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour and underline cover the same start..end range as the clickable span, so
            // only the tappable words look like a link.
            detailSpannable.setSpan(new ForegroundColorSpan(0xFF1574FF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            detailSpannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            detailText.setMovementMethod(LinkMovementMethod.getInstance());
            detailText.setText(detailSpannable);

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        // Nulling the helper after destroy also makes the null check in queryYearlyPrice skip any
        // later query.
        if (billingHelper != null) {
            billingHelper.destroy();
            billingHelper = null;
        }
        if (detailSpannable != null) {
            detailSpannable.clearSpans();
            detailSpannable = null;
        }
    }

    /**
     * For close, the "is_show_prime_view" flag decides the exit. When it is set,
     * CameraMainActivity is started before finishing and the flag is cleared, so later closes only
     * finish. For purchase and try_for_free, isPurchased chooses between launching a billing flow
     * and showing the "already prime" toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_prime_view", false)) {
                    try {
                        startActivity(new Intent(this, CameraMainActivity.class));
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    } catch (Exception e) {
                    }
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_view", false).apply();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                break;
            case R.id.purchase:
                if (!isPurchased) {
                    // Buys the one-time product as an "inapp" type.
                    billingHelper.launchPurchase("pro_one_time", "inapp");
                } else {
                    ToastUtil.makeText(this, getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.try_for_free:
                if (!isPurchased) {
                    // Starts the annual subscription as a "subs" type.
                    billingHelper.launchPurchase("free_trial_pro_annual", "subs");
                } else {
                    ToastUtil.makeText(this, getResources().getString(R.string.prime_user_toast), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key, so only the close button or the finish broadcast can leave this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the billing helper for details of the annual subscription SKU. Response code 0 is the
     * billing library's OK code. For each returned item matching that SKU, it updates the label
     * and caches the formatted price under "prime_year_price" so the next onCreate can show it
     * straight away.
     */
    @Override
    public final void queryYearlyPrice() {
        if (billingHelper != null) {
            List<String> monthlyList = new ArrayList<>();
            monthlyList.add("free_trial_pro_annual");
            billingHelper.querySkuDetails(monthlyList, "subs", new SkuDetailsResponseListener() {
                @Override
                public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> itemList) {
                    if (result.getResponseCode() == 0 && itemList != null) {
                        if (itemList.size() > 0) {
                            for (int i = 0; i < itemList.size(); i++) {
                                SkuDetails skuDetails = itemList.get(i);
                                String priceInfo = skuDetails.getPrice();
                                if (TextUtils.equals("free_trial_pro_annual", skuDetails.getSku())) {
                                    // The response may arrive after onDestroy has run, so the view
                                    // reference is checked before use.
                                    if (priceText != null) {
                                        priceText.setText("Subscribe yearly: " + priceInfo + "/year");
                                    }
                                    PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putString("prime_year_price", priceInfo).apply();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Walks every reported purchase and matches it by SKU; a null list or other SKUs change
     * nothing. The subscription sets "is_prime_month" and writes the current millisecond time to
     * sub.txt. The one-time product sets "is_remove_ad" and writes a fixed marker to pay.txt. Each
     * write replaces the file's earlier content, so sub.txt holds the time of the most recent
     * report.
     */
    @Override
    public final void handlePurchases(List<Purchase> purchaseList) {
        if (purchaseList != null) {
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase p = purchaseList.get(i);
                if (TextUtils.equals(p.getSku(), "free_trial_pro_annual")) {
                    isPurchased = true;
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", true).apply();
                    FileIOUtils.writeFileFromString(getFilesDir().getAbsolutePath() + File.separator + "sub.txt", String.valueOf(System.currentTimeMillis()));
                } else if (TextUtils.equals(p.getSku(), "pro_one_time")) {
                    isPurchased = true;
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply();
                    FileIOUtils.writeFileFromString(getFilesDir().getAbsolutePath() + File.separator + "pay.txt", "one_time_pay");
                }
            }
        }
    }
}
