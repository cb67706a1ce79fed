// Stand-in for Google Play Billing (com.android.billingclient.api): see BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    private final int purchaseState;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    Purchase(String productId, String purchaseToken, String accountId, String profileId, int purchaseState) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(accountId, profileId);
        this.purchaseState = purchaseState;
    }

    public List<String> getSkus() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always an object in this stub; Play Billing gives null when the purchase carries neither an
     * account id nor a profile id.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", " + purchaseToken + ", state " + purchaseState + "}";
    }
}
