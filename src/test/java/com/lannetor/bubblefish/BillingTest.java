/*
 * Runs GooglePlay's billing against a BillingClient whose catalogue, owned purchases and checkout
 * answer are set by Store. Each test calls a GooglePlay entry, drains the main looper, and reads
 * the script lines and the spPayInfo preferences. A paid order is stored as token to
 * orderId#gameId; consuming removes that entry, and replenishing uses it, or the purchase's own
 * identifiers, to deliver only purchases that carry the current game id.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Store;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The pay payload: iapId names the product and orderInfoId the game's order.
     */
    private static final String ORDER_GEM = "{\"iapId\":\"gem100\",\"orderInfoId\":\"O1\"}";
    private AppActivity activity;

    @Before
    public void setUp() {
        // Store's state is static, so reset clears the catalogue, owned purchases and checkout
        // answer left by earlier tests before the activity starts billing.
        Store.reset();
        Store.sell("gem100", "$0.99");
        activity = Game.start();
        Utils.setGameBaseData("gameId=G1&roleInfoId=R1");
    }

    private SharedPreferences payInfo() {
        return activity.getSharedPreferences("spPayInfo", Context.MODE_PRIVATE);
    }

    /**
     * Game.scripts returns every script line since Game.start, not only those of this call, so
     * lines accumulate across run calls within a test.
     */
    private static List<String> run(Runnable call) {
        call.run();
        Game.idle();
        return Game.scripts();
    }

    @Test
    public void payUnpaidFailsWithTip() {
        // With the checkout answer that reset installs, pay fails with code 3 and no payment
        // record is kept.
        List<String> scripts = run(() -> GooglePlay.pay(ORDER_GEM));
        assertTrue(scripts.contains("GooglePlay.getInstance().payFailed(\"3\");"));
        assertTrue(scripts.contains("Platform.getInstance().showTips(\"Failed to pay, the error code is: 3\");"));
        assertTrue(payInfo().getAll().isEmpty());

        // An id missing from the catalogue gets the product-information tip instead.
        scripts = run(() -> GooglePlay.pay("{\"iapId\":\"unknown\",\"orderInfoId\":\"O2\"}"));
        assertTrue(scripts.contains("Platform.getInstance().showTips(\"Failed to request product information, please contact game customer service\");"));
    }

    @Test
    public void payPaidDeliversAndKeepsPayInfo() {
        Store.pays("T1");
        List<String> scripts = run(() -> GooglePlay.pay(ORDER_GEM));
        assertTrue(scripts.contains("GooglePlay.getInstance().paySuccess(\"O1\");"));
        assertTrue(scripts.contains("GooglePlay.getInstance().deliverProduct(\"gem100\",\"T1\",\"O1\",\"\");"));
        assertEquals("G1", Store.owned("T1").getAccountIdentifiers().getObfuscatedAccountId());
        assertEquals("O1#G1", payInfo().getString("T1", ""));
    }

    @Test
    public void payCancelledTellsScript() {
        Store.cancels();
        List<String> scripts = run(() -> GooglePlay.pay(ORDER_GEM));
        assertTrue(scripts.contains("Platform.getInstance().showTips(\"Cancel payment\");"));
        // A cancel gives both a tip and payCancel, not payFailed.
        assertTrue(scripts.contains("GooglePlay.getInstance().payCancel(\"取消支付\");"));
    }

    @Test
    public void queryProductsListsPricesOrFails() {
        // Ids are split on #, and each product is answered as id##price, joined by &&.
        Store.sell("gem500", "$4.99");
        assertTrue(run(() -> GooglePlay.queryProducts("gem100#gem500")).contains(
                "GooglePlay.getInstance().queryProductsSuccess(\"gem100##$0.99&&gem500##$4.99\");"));

        // A fresh billing client is not connected until its setup finishes.
        GooglePlay.init(activity);
        // run drains the looper only after the call, so the query is made before the new client's
        // setup can complete, and it fails with -1.
        assertTrue(run(() -> GooglePlay.queryProducts("gem100")).contains(
                "GooglePlay.getInstance().queryProductsFailed(\"-1\");"));
    }

    @Test
    public void replenishDeliversOwnOrdersOnly() {
        // Nothing is owned yet, so no delivery is made.
        assertFalse(run(GooglePlay::checkUnCompletedPay).toString().contains("deliverProduct"));

        // own takes product, token, account id and profile id: T2 belongs to G1 with order O2, and
        // T3 belongs to G2, so T3 is not delivered.
        Store.own("gem100", "T2", "G1", "O2");
        Store.own("gem100", "T3", "G2", "O3");
        List<String> scripts = run(GooglePlay::checkUnCompletedPay);
        assertTrue(scripts.contains("GooglePlay.getInstance().queryMissOrderSuccess(\"O2\");"));
        assertTrue(scripts.contains("GooglePlay.getInstance().deliverProduct(\"gem100\",\"T2\",\"O2\",\"\");"));
        assertFalse(scripts.toString().contains("\"T3\""));
    }

    @Test
    public void replenishReadsOrderBackWhenNotPassedThrough() {
        // These purchases have empty ids, so the stored records decide: T5 maps to G1 and is
        // delivered under O5, while T6 maps to G2 and is skipped.
        payInfo().edit().putString("T5", "O5#G1").putString("T6", "O6#G2").commit();
        run(() -> GooglePlay.pay("{\"iapId\":\"gem100\",\"orderInfoId\":\"O7\"}"));
        Store.own("gem100", "T5", "", "");
        Store.own("gem100", "T6", "", "");
        Store.own("gem100", "T7", "", "");
        List<String> scripts = run(GooglePlay::checkUnCompletedPay);
        assertTrue(scripts.contains("GooglePlay.getInstance().deliverProduct(\"gem100\",\"T5\",\"O5\",\"\");"));
        assertFalse(scripts.toString().contains("\"T6\""));
        // T7 has neither ids nor a stored record, and it is delivered under O7, the order of the
        // pay call made earlier in this test.
        assertTrue(scripts.contains("GooglePlay.getInstance().deliverProduct(\"gem100\",\"T7\",\"O7\",\"\");"));
    }

    @Test
    public void consumeRemovesPayInfoOrFails() {
        Store.pays("T4");
        run(() -> GooglePlay.pay(ORDER_GEM));
        // Consuming T4 reports success, deletes its payment record and removes it from the owned
        // purchases.
        assertTrue(run(() -> GooglePlay.consumeOwnedPurchase("T4")).contains(
                "GooglePlay.getInstance().consumeSuccess(\"T4\");"));
        assertEquals("", payInfo().getString("T4", ""));
        assertNull(Store.owned("T4"));

        // The same token a second time fails with code 8.
        assertTrue(run(() -> GooglePlay.consumeOwnedPurchase("T4")).contains(
                "GooglePlay.getInstance().consumeFailed(\"8\");"));
    }
}
