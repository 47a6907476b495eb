/*
 * Wraps a Play Billing client that starts connecting as soon as the manager is built. After a
 * successful setup, it asks the listener to query the yearly price and then collects the cached
 * in-app and subscription purchases. Purchases made later arrive through onPurchasesUpdated. Both
 * paths go through handle, which keeps completed purchases, acknowledges new ones and passes the
 * kept list to the listener.
 */
package com.camera.function.main.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase screen's link to Play Billing: it connects, asks the listener to refresh the
 * yearly price, hands over the purchases the user already owns and every new one (acknowledging
 * them), and opens the store's purchase screen for a product.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingListener {
        void queryYearlyPrice();

        void handlePurchases(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Play Billing requires enablePendingPurchases to build the client. Pending purchases then
        // reach handle but are filtered out until they complete.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other setup result leaves the listener uncalled, so no price and no owned
                // purchases are reported.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.listener.queryYearlyPrice();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        // Both product types are read in turn from the client's cache. A type whose query fails or
        // returns no list adds nothing.
        for (String type : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(type);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
                purchases.addAll(result.getPurchasesList());
            }
        }
        // handle runs even when nothing was found, so the listener also learns that the user owns
        // nothing.
        handle(purchases);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // User cancellations and errors come here with a non-OK code and are dropped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handle(purchases);
        }
    }

    /** Only completed purchases count; each is acknowledged once. */
    private void handle(List<Purchase> purchases) {
        List<Purchase> purchased = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            purchased.add(purchase);
            // Play Billing refunds purchases that stay unacknowledged. The acknowledgement result
            // is ignored, and the listener is told before it arrives.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            }
                        });
            }
        }
        // The listener gets a possibly empty list; pending purchases are never in it.
        listener.handlePurchases(purchased);
    }

    /** Opens the store's purchase screen for the product, once the store knows it. */
    public void launchPurchase(String sku, String skuType) {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        querySkuDetails(skus, skuType, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    // Only the first details entry is used. The outcome of the purchase screen
                    // comes back through onPurchasesUpdated, not here.
                    billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                }
            }
        });
    }

    public void querySkuDetails(List<String> skus, String skuType, SkuDetailsResponseListener responseListener) {
        billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(), responseListener);
    }

    /**
     * An ended client cannot be reused, so a new manager is needed afterwards.
     */
    public void destroy() {
        billingClient.endConnection();
    }
}
