// Stand-in for Google Play Billing's BillingClient (not served here): connects, knows no product
// and no purchase unless a test adds a product with addTestProduct.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingStandIn";

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    // Device state shared by all clients: products the store knows and purchases not yet consumed.
    private static final Set<String> products = new LinkedHashSet<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int orderCount;

    /** Test hook: the store knows this in-app product; launchBillingFlow then buys it. */
    public static synchronized void addTestProduct(String productId) {
        products.add(productId);
    }

    /** Test hook: forget the test products and any unconsumed purchases. */
    public static synchronized void clearTestData() {
        products.clear();
        owned.clear();
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Nothing is checked here, unlike Play Billing, whose build throws when no listener was
         * set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds on the main thread, and onBillingServiceDisconnected is never called;
     * Play Billing can fail to connect or lose the service later.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Neither this nor the calls below look at ready, so they work before startConnection
     * finishes, whereas Play Billing answers SERVICE_DISCONNECTED then.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product p : params.productList) {
                if (products.contains(p.productId)) {
                    found.add(new ProductDetails(p.productId));
                }
            }
        }
        Log.i(TAG, "queryProductDetails: " + found.size() + " known of " + params.productList.size());
        post(new Runnable() {
            @Override
            public void run() {
                l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    /**
     * No purchase screen appears here: a known product that is not yet owned is bought at once,
     * and the listener hears later on the main thread. Play Billing shows its purchase UI and
     * reports only when the user finishes or cancels.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final int code;
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (!products.contains(productId)) {
                code = BillingResponseCode.ITEM_UNAVAILABLE;
            } else if (ownedProduct(productId)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else {
                code = BillingResponseCode.OK;
                Purchase purchase = makePurchase(productId);
                owned.add(purchase);
                bought.add(purchase);
            }
        }
        Log.i(TAG, "launchBillingFlow " + productId + " -> " + code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code), code == BillingResponseCode.OK ? bought : null);
            }
        });
        return new BillingResult(code);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        int result = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(token)) {
                    owned.remove(i);
                    result = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final int code = result;
        Log.i(TAG, "consume " + token + " -> " + code);
        post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(new BillingResult(code), token);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ProductType.INAPP.equals(params.productType)) {
                found.addAll(owned);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    private static boolean ownedProduct(String productId) {
        for (Purchase p : owned) {
            if (productId.equals(p.productId())) {
                return true;
            }
        }
        return false;
    }

    private Purchase makePurchase(String productId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STANDIN-" + (++orderCount));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            String original = json.toString();
            return new Purchase(original, signatureOf(original));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's receipt signature: Base64 (no line breaks) of SHA-256 over the JSON's UTF-8 bytes. */
    static String signatureOf(String originalJson) throws Exception {
        // Play receipts carry an RSA signature from Google instead, so a check against the app's
        // Play public key will not accept this value.
        byte[] d = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(d);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
