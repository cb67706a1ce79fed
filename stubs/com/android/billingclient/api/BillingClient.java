// Stand-in for Google Play Billing's client (com.android.billingclient.api). No store is reached
// and nothing can be bought: a launched billing flow answers unpaid. The store's side, its catalogue
// and the owned purchases, is filled only by test code.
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
    /** Products for sale, by product id. */
    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    /** Owned, unconsumed purchases, by purchase token. */
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    /** Answers a launched billing flow. */
    static Checkout checkout = new Checkout();

    private final PurchasesUpdatedListener listener;
    private boolean connected = false;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    static class Checkout {
        /** The stand-in's own answer: no purchase is made. */
        void answer(BillingFlowParams params, PurchasesUpdatedListener listener) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE), null);
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; Play Billing's build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub does not check for a missing listener, which Play Billing's build requires.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private BillingResult result() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // In this stub, setup always succeeds once the main looper runs this, and
        // onBillingServiceDisconnected is never called.
        post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(result());
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        BillingResult result = result();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (connected && catalogue.containsKey(product.productId)) {
                found.add(catalogue.get(product.productId));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connected) {
            post(() -> checkout.answer(params, listener));
        }
        return result();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = result();
        // This stub returns every owned purchase whatever type was asked for; Play Billing returns
        // only purchases of that type.
        List<Purchase> purchases = connected ? new ArrayList<>(owned.values()) : new ArrayList<>();
        post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        post(() -> {
            boolean consumed = connected && owned.remove(params.purchaseToken) != null;
            responseListener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK
                    : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
        });
    }
}
