/*
 * Wraps the Play Billing client as a lazily created singleton that the script layer drives through
 * GooglePlay. init builds the client with a purchase-update listener and connects;
 * BillingStateListener then sets mPayEnable, which pay and queryPurchases require before doing
 * anything. A purchase runs pay, then querySkuDetailsAsync, then launchBillingFlow, which saves
 * the caller's order number per gameId and sends gameId and order as the account and profile
 * identifiers; the update listener then calls paySuccess and deliverProduct. deliverProduct keeps
 * a token-to-order record so queryPurchases can re-deliver owned purchases later, and
 * consumeSuccess deletes it.
 */
package com.lannetor.bubblefish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class GooglePay {
    /**
     * Created on the first getInstance call; GooglePlay reaches every method through it.
     */
    private static GooglePay instance;
    /**
     * Preference file keyed by purchase token, written by addPayInfo and read back by
     * deliverProduct when re-delivering.
     */
    private final String SP_PAY_INFO = "spPayInfo";
    /**
     * Preference file keyed by gameId that holds the order number last passed to
     * launchBillingFlow.
     */
    private final String SP_CP_ORDER = "spOrder";
    /**
     * Stays null until init runs; consumeOwnedPurchase and pay skip their work while it is null.
     */
    private BillingClient mBillingClient = null;
    /**
     * Set by init; every SharedPreferences helper reads through it, so none of them can run before
     * init.
     */
    private AppActivity mAppActivity;
    /**
     * True only after setup finishes with OK, and set back to false on disconnect; pay and
     * queryPurchases return early while it is false.
     */
    private boolean mPayEnable = false;

    public GooglePay() {
    }

    /**
     * Example: token t1, order A100 and gameId 42 are stored as A100#42 under t1. When
     * deliverProduct re-delivers, it splits this back into order A100 and gameId 42.
     */
    private void addPayInfo(String purchaseToken, String cpOrder, String gameId) {
        SharedPreferences spPayInfo = mAppActivity.getSharedPreferences(SP_PAY_INFO, Context.MODE_PRIVATE);

        // stored as "cpOrder#gameId" under the purchase token
        SharedPreferences.Editor editor = spPayInfo.edit();
        editor.putString(purchaseToken, (cpOrder + "#" + gameId));
        // commit writes synchronously and replaces any earlier value for the same token.
        editor.commit();
    }

    /**
     * Also called from onBillingServiceDisconnected, so every reconnect reports through the same
     * listener type.
     */
    private void connectBillPay() {
        GooglePlay.showLog("connectBillPay");
        mBillingClient.startConnection(new BillingStateListener());
    }

    /**
     * Returns "" when no order was saved for the current gameId. Only one order is kept per
     * gameId, so each launchBillingFlow replaces the previous one.
     */
    private String getCpOrder() {
        String gameId = Utils.getGameBaseDataByKey("gameId");
        SharedPreferences spPayInfo = mAppActivity.getSharedPreferences(SP_CP_ORDER, Context.MODE_PRIVATE);

        return spPayInfo.getString(gameId, "");
    }

    public static GooglePay getInstance() {
        if (instance == null) {
            instance = new GooglePay();
        }
        return instance;
    }

    /**
     * Returns "" when the token was never recorded or its record was already removed by
     * consumeSuccess.
     */
    private String getPayInfo(String purchaseToken) {
        SharedPreferences spPayInfo = mAppActivity.getSharedPreferences(SP_PAY_INFO, Context.MODE_PRIVATE);

        return spPayInfo.getString(purchaseToken, "");
    }

    private void removePayInfo(String purchaseToken) {
        SharedPreferences spPayInfo = mAppActivity.getSharedPreferences(SP_PAY_INFO, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = spPayInfo.edit();
        editor.remove(purchaseToken);
        editor.commit();
    }

    private void setCpOrder(String cpOrder) {
        String gameId = Utils.getGameBaseDataByKey("gameId");
        SharedPreferences spPayInfo = mAppActivity.getSharedPreferences(SP_CP_ORDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPayInfo.edit();
        editor.putString(gameId, cpOrder);
        editor.commit();
    }

    /**
     * The token's pay-info record is left in place, so only a successful consume clears it.
     */
    public void consumeFailed(int responseCode) {
        Utils.report(mAppActivity,"GooglePay", "ConsumeFailed", (responseCode + ""));
        GooglePlay.showLog("consumeFailed");

        Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "consumeFailed", responseCode + "");
        Utils.showTips("Failed to consume");
    }

    /**
     * Consuming lets the same product be bought again and takes it off the owned list that
     * queryPurchases reads. If the client or the token is null, it returns without any callback to
     * script.
     */
    @SuppressLint("RestrictedApi")
    public void consumeOwnedPurchase(String purchaseToken) {
        Utils.report(mAppActivity,"GooglePay", "StartConsume", purchaseToken);
        GooglePlay.showLog("consumePurchaseByToken");
        GooglePlay.showLog("purchaseToken:" + purchaseToken);
        GooglePlay.showLog("mBillingClient:" + mBillingClient);
        if (mBillingClient != null && purchaseToken != null) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            // consumedToken is the token reported back by the library, and it is the key
            // consumeSuccess removes.
            ConsumeResponseListener listener = (billingResult, consumedToken) -> {
                GooglePlay.showLog("onConsumeResponseFail responseCode:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumeSuccess(consumedToken);
                } else {
                    consumeFailed(billingResult.getResponseCode());
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Script is told first; then the local record for the token is deleted, so it cannot be read
     * for re-delivery again.
     */
    public void consumeSuccess(String purchaseToken) {
        Utils.report(mAppActivity,"GooglePay", "ConsumeSuccess", purchaseToken);
        GooglePlay.showLog("consumeSuccess");
        Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "consumeSuccess", purchaseToken);
        removePayInfo(purchaseToken);
    }

    /**
     * Works out the order number, then sends iapId, token and order to script. For a fresh
     * purchase the order comes from the purchase or from the saved order, and it is recorded. When
     * isReplenish is true, purchases whose gameId differs from the current one return without any
     * script callback.
     */
    public void deliverProduct(Purchase purchase, boolean isReplenish) {
        GooglePlay.showLog("deliverProduct");
        GooglePlay.showLog(purchase.toString());
        GooglePlay.showLog("是否是进行补单：" + isReplenish);
        // launchBillingFlow sends a list with exactly one product, so the first id is the product
        // that was bought.
        String iapId = purchase.getSkus().get(0);
        String purchaseToken = purchase.getPurchaseToken();
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String accountId = accountIdentifiers.getObfuscatedAccountId();
        String profileId = accountIdentifiers.getObfuscatedProfileId();


        GooglePlay.showLog("getObfuscatedAccountId:" + accountId);
        GooglePlay.showLog("getObfuscatedProfileId:" + profileId);

        if (isReplenish) {

            // The purchase carries no profile identifier, so the local record for this token is
            // tried first.
            if (profileId.equals("")) {
                GooglePlay.showLog("没有透传订单号，从本地中读取");
                String lcPayInfo = getPayInfo(purchaseToken);

                // No record for this token, so it falls back to the order saved for the current
                // gameId. That value is already scoped to the current player by its key.
                if (lcPayInfo.equals("")) {
                    profileId = getCpOrder();
                    GooglePlay.showLog("无法从本地中读取到订单信息，尝试获取本地中的用户订单：" + profileId);
                } else {
                    // Example: A100#42 splits into order A100 and gameId 42, and 42 is then
                    // compared with the current gameId.
                    String[] payInfo = lcPayInfo.split("#");
                    profileId = payInfo[0];
                    String payGameId = payInfo[1];
                    GooglePlay.showLog("从本地中读取：" + profileId + ", " + payGameId);
                    if (!payGameId.equals(Utils.getGameBaseDataByKey("gameId"))) {
                        GooglePlay.showLog("该订单不是此账号玩家所有，跳过补单：" + payGameId);
                        return;
                    }
                }
            } else {
                GooglePlay.showLog("有透传订单号:" + profileId);
                // launchBillingFlow set the account identifier to gameId, so this comparison skips
                // purchases made under another player's gameId.
                if (!accountId.equals(Utils.getGameBaseDataByKey("gameId"))) {
                    GooglePlay.showLog("该订单不是此账号玩家所有，跳过补单：" + accountId);
                    return;
                }
            }


        } else {
            // Fresh purchase from this session's update listener, so no ownership check is made; a
            // missing profile identifier falls back to the saved order.
            if (profileId.equals("")) {
                profileId = getCpOrder();
                GooglePlay.showLog("没有透传订单号，从本地读取:" + profileId);
            } else {
                GooglePlay.showLog("有透传订单号:" + profileId);
            }
            // Recorded whichever source gave the order, so a later re-delivery can resolve it by
            // token.
            addPayInfo(purchaseToken, profileId, Utils.getGameBaseDataByKey("gameId"));
        }


        Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "deliverProduct", iapId, purchaseToken, profileId, "");
    }

    /**
     * Must run before any other method, because the preference helpers dereference mAppActivity.
     * The listener built here receives the outcome of every launchBillingFlow call.
     */
    public synchronized void init(AppActivity mAppActivity){
        this.mAppActivity = mAppActivity;

        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            GooglePlay.showLog("onPurchasesUpdated");
            // An OK result with a null list falls through to the final else and is reported as a
            // failure.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                Utils.report(mAppActivity,"GooglePay", "PaySuccess", "");
                GooglePlay.showLog("支付成功");

                for (Purchase purchase : purchases) {
                    if (purchase == null) {
                        continue;
                    }
                    // Purchases in any other state, such as pending, get no callback here.
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        paySuccess(purchase);
                        // paySuccess runs before deliverProduct, so script hears of the payment
                        // before the delivery request.
                        deliverProduct(purchase, false);
                    }
                }

            } else if (billingResult.getResponseCode()
                    == BillingClient.BillingResponseCode.USER_CANCELED) {
                Utils.report(mAppActivity,"GooglePay", "PayCancel", "");
                GooglePlay.showLog("支付取消");
                Utils.showTips("Cancel payment");
                payCancel();
            } else {
                GooglePlay.showLog("支付失败，错误码为：" + billingResult.getResponseCode());
                Utils.report(mAppActivity,"GooglePay", "PayFailed", billingResult.getResponseCode()+"");
                payFail(billingResult.getResponseCode());
            }
        };

        mBillingClient = BillingClient.newBuilder(mAppActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous: mPayEnable stays false until onBillingSetupFinished
        // reports OK, so a pay right after init is dropped.
        connectBillPay();
    }

    public void launchBillingFlow(String cpOrder, ProductDetails productDetails) {
        GooglePlay.showLog("launchBillingFlow");
        GooglePlay.showLog("订单号：" + cpOrder + "，商品id：" + productDetails.getProductId());
        // 保存订单信息
        setCpOrder(cpOrder);

        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

        String gameId = Utils.getGameBaseDataByKey("gameId");
        // deliverProduct reads both values back: gameId as the account identifier for the
        // ownership check, and cpOrder as the profile identifier for the order number.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(gameId)
                .setObfuscatedProfileId(cpOrder)
                .build();

        // The returned result is not checked; the outcome arrives through the purchases listener
        // set in init.
        mBillingClient.launchBillingFlow(mAppActivity, billingFlowParams);
    }

    /**
     * Returns silently when the client, the activity or the connection is not ready, so script
     * gets no callback in that case.
     */
    public void pay(String cpOrder, String iapId) {
        GooglePlay.showLog("pay");
        if (mBillingClient == null || mAppActivity == null || !mPayEnable) {
            GooglePlay.showLog("mBillingClient:" + String.valueOf(mBillingClient != null));
            GooglePlay.showLog("mAppActivity:" + String.valueOf(mAppActivity != null));
            GooglePlay.showLog("mPayEnable:" + String.valueOf(mPayEnable));
            return;
        }
        querySkuDetailsAsync(cpOrder, iapId);

    }

    public void payCancel() {
        GooglePlay.showLog("payCancel");
        Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "payCancel", "取消支付");
    }

    public void payFail(int errCode) {
        GooglePlay.showLog("payFail：" + errCode);
        Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "payFailed", String.valueOf(errCode));
        Utils.showTips("Failed to pay, the error code is: "+errCode);
    }

    public void paySuccess(Purchase purchase) {
        GooglePlay.showLog("paySuccess");
        // This profile identifier may be "" for a purchase that did not carry one; deliverProduct
        // applies the saved-order fallback separately.
        Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "paySuccess", purchase.getAccountIdentifiers().getObfuscatedProfileId());
    }

    /**
     * Takes ids joined by '#'; for example, a#b becomes two INAPP products. On success it replies
     * with a##P1&&b##P2, where P1 and P2 are the formatted prices.
     */
    public void queryProducts(String iapIdsStr) {
        GooglePlay.showLog("queryProducts");
        GooglePlay.showLog(iapIdsStr);
        String[] iapIds = iapIdsStr.split("#");
        QueryProductDetailsParams.Product[] pArray = new QueryProductDetailsParams.Product[iapIds.length];
        for (int i = 0; i < iapIds.length; i++) {
            String id = iapIds[i];
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            pArray[i] = product;
        }

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.copyOf(pArray);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    GooglePlay.showLog("queryProductDetailsAsync");
                    int responseCode = billingResult.getResponseCode();
                    GooglePlay.showLog("queryProducts.billingResult.getResponseCode:" + responseCode);
                    // A null list or any non-OK code sends only the response code to
                    // queryProductsFailed.
                    if (productDetailsList == null || responseCode != BillingClient.BillingResponseCode.OK) {
                        Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "queryProductsFailed", String.valueOf(responseCode));
                        return;
                    }

                    StringBuffer sb = new StringBuffer();
                    for (ProductDetails productDetails: productDetailsList) {
                        String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(); //获取价格
                        sb.append(productDetails.getProductId());
                        sb.append("##");
                        sb.append(price);
                        sb.append("&&");
                    }

                    String productsInfo = sb.toString();
                    // Removes the two-character trailing && separator; an empty result list leaves
                    // "" and still calls queryProductsSuccess.
                    if (productsInfo.length() > 0) {
                        productsInfo = productsInfo.substring(0, productsInfo.length()-2);
                    }

                    Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "queryProductsSuccess", productsInfo);

                }
        );
    }

    /**
     * Re-delivery pass: asks Play for INAPP purchases still owned, which means not yet consumed.
     * Each one that is PURCHASED is announced and re-delivered with isReplenish true.
     */
    public void queryPurchases() {
        Utils.report(mAppActivity,"GooglePay", "StartQueryPurchase", "");
        GooglePlay.showLog("queryPurchases");
        if (!mPayEnable) {
            GooglePlay.showLog("not mPayEnable");
            return;
        }


        PurchasesResponseListener listener = (billingResult, purchaseList) -> {
            GooglePlay.showLog("onQueryPurchasesResponse");
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Utils.report(mAppActivity,"GooglePay", "QueryPurchaseFailed", "");
                GooglePlay.showLog("查询补单失败");
                return;
            }

            if (purchaseList == null || purchaseList.isEmpty()) {
                Utils.report(mAppActivity,"GooglePay", "QueryPurchaseNothing", "");
                GooglePlay.showLog("无需补单");
                return;
            }

            for (Purchase purchase : purchaseList) {
                if(purchase == null){
                    continue;
                }
                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    // The fallback here only affects the queryMissOrderSuccess notice;
                    // deliverProduct resolves the order again and may still skip the purchase.
                    if (profileId.equals("")) {
                        profileId = getCpOrder();
                    }
                    Utils.report(mAppActivity,"GooglePay", "QueryPurchaseSomething", profileId);
                    Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "queryMissOrderSuccess", profileId);
                    deliverProduct(purchase, true);
                }
            }

        };

        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, listener);
    }

    /**
     * Looks up one product and launches the billing flow for the returned entry whose id equals
     * iapId.
     */
    public void querySkuDetailsAsync(String cpOrder, String iapId) {
        GooglePlay.showLog("querySkuDetailsAsync:cpOrder:" + cpOrder + " productId:" + iapId);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(iapId)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (BillingResult billingResult,
                 List<ProductDetails> productDetailsList) -> {
                    // check billingResult
                    // process returned productDetailsList
                    GooglePlay.showLog("onProductDetailsResponse");
                    GooglePlay.showLog("productDetails:" + productDetailsList.toString());
                    GooglePlay.showLog("billingResult.getResponseCode:" + billingResult.getResponseCode());

                    if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                        for(ProductDetails productDetails : productDetailsList){
                            if(iapId.equals(productDetails.getProductId())){
                                launchBillingFlow(cpOrder, productDetails);
                            }
                        }

                        // A non-empty list returns without a tip even if no id matched. An OK
                        // result with an empty list shows the contact-support tip, and any non-OK
                        // code shows the network tip.
                        if (!productDetailsList.isEmpty()) {
                            return;
                        }
                        Utils.showTips("Failed to request product information, please contact game customer service");
                    } else {
                        Utils.showTips("Failed to request product information, please check the network connection");
                    }

                }
        );
    }

    /**
     * Connection callbacks that keep mPayEnable in step with the client's state.
     */
    class BillingStateListener implements BillingClientStateListener {
        @Override
        public void onBillingServiceDisconnected() {
            GooglePlay.showLog("onBillingServiceDisconnected");
            // Cleared before reconnecting, so pay and queryPurchases stay off until setup succeeds
            // again.
            mPayEnable = false;
            connectBillPay();
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            GooglePlay.showLog("onBillingSetupFinished");
            // A non-OK setup leaves mPayEnable false and does not retry here.
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                mPayEnable = true;
            }
        }
    }
}
