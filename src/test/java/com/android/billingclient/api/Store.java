package com.android.billingclient.api;

import java.util.Collections;

/**
 * The store's side of the billing stand-in, for tests only: what is for sale, what is owned, and
 * how a launched billing flow is answered.
 */
public class Store {
    public static void reset() {
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        BillingClient.checkout = new BillingClient.Checkout();
    }

    public static void sell(String productId, String price) {
        BillingClient.catalogue.put(productId, new ProductDetails(productId, price));
    }

    public static Purchase own(String productId, String token, String accountId, String profileId) {
        Purchase purchase = new Purchase(productId, token, accountId, profileId, Purchase.PurchaseState.PURCHASED);
        BillingClient.owned.put(token, purchase);
        return purchase;
    }

    public static Purchase owned(String token) {
        return BillingClient.owned.get(token);
    }

    /** Each launched flow is paid, and the purchase, under token, is owned. */
    public static void pays(String token) {
        BillingClient.checkout = new BillingClient.Checkout() {
            @Override
            void answer(BillingFlowParams params, PurchasesUpdatedListener listener) {
                String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
                Purchase purchase = own(productId, token, params.obfuscatedAccountId, params.obfuscatedProfileId);
                listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                        Collections.singletonList(purchase));
            }
        };
    }

    /** Each launched flow is cancelled by the user. */
    public static void cancels() {
        BillingClient.checkout = new BillingClient.Checkout() {
            @Override
            void answer(BillingFlowParams params, PurchasesUpdatedListener listener) {
                listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null);
            }
        };
    }
}
