// Stands in for Google Play Billing Library 2.x (com.android.billingclient:billing), which is not
// served here: a store with no purchase. Nothing is bought unless a test calls BillingClient.buy.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The store: products on sale (none unless a test adds one) and what the user owns. */
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingClient> connected = new ArrayList<>();
    /** The product of the last purchase screen that was opened, or null. */
    public static String lastLaunchedSku;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the library uses it to reach the Google Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** A test puts a product on sale. */
    public static synchronized void addSkuDetails(SkuDetails details) {
        catalogue.put(details.getSku(), details);
    }

    /** A test buys a product: the user owns it and connected clients hear of the purchase. */
    public static void buy(String sku) {
        Purchase purchase = new Purchase(sku, "token-" + sku);
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            owned.add(purchase);
            clients = new ArrayList<>(connected);
        }
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        for (BillingClient client : clients) {
            client.listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
        }
    }

    /** Empties the store again. */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        connected.clear();
        lastLaunchedSku = null;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        synchronized (BillingClient.class) {
            connected.add(this);
        }
        // Ready is set and OK is posted at once, with no service to bind to; the library reports
        // setup only after connecting to Google Play, and this stub never calls
        // onBillingServiceDisconnected.
        ready = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        synchronized (BillingClient.class) {
            connected.remove(this);
        }
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                SkuDetails details = catalogue.get(purchase.getSku());
                // An owned product that is not in the catalogue is listed for every type.
                if (details == null || details.getType().equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = catalogue.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) {
                    list.add(details);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
            }
        });
    }

    /** Opens the store's purchase screen; the user buys nothing there. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only records the product and returns OK; unlike the library, no Google Play purchase
        // screen is shown and the purchases listener is not called.
        lastLaunchedSku = params.getSku();
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
