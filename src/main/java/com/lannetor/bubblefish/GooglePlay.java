/*
 * Static entry points that the script layer calls by name; each one logs and forwards to the
 * GoogleSign, FacebookSign or GooglePay singleton. EvalHead and FBEvalHead are the class names
 * those singletons use when they call back into script. init must run first, because it stores the
 * activity that gotoAppStore uses and initializes all three singletons.
 */
package com.lannetor.bubblefish;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlay {
    public static final String TAG_GOOGLE = "google";
    public static final String TAG_FACEBOOK = "facebook";

    /**
     * Also used as the prefix of every showLog line, for example [GooglePlay]：pay.
     */
    public static final String EvalHead="GooglePlay";
    public static final String FBEvalHead="Facebook";

    private static AppActivity mAppActivity;

    public static void bindAccountByFacebook() {
        FacebookSign.getInstance().bindAccount();
    }
    public static void bindAccountByGoogle() {
        GoogleSign.getInstance().bindAccount();
    }

    /**
     * Runs the re-delivery query; it does nothing until the billing connection has set mPayEnable.
     */
    public static void checkUnCompletedPay() {
        showLog("检测补单");
        GooglePay.getInstance().queryPurchases();
    }
    public static void consumeOwnedPurchase(String token) {
        showLog("消费支付："+token);
        GooglePay.getInstance().consumeOwnedPurchase(token);
    }
    public static void exitGame() {
        showLog("退出游戏");
    }

    public static void gotoAppStore() {
        showLog("gotoAppStore");
        try {
            // Opens the store listing directly in the Play Store app. Any failure to start it,
            // such as no matching activity, is caught and printed.
            Uri uri = Uri.parse("market://details?id=com.lannetor.fishparty");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes GoogleSign, then GooglePay, then FacebookSign with the same activity.
     */
    public static void init(AppActivity appActivity) {
        mAppActivity = appActivity;

        GoogleSign.getInstance().init(mAppActivity);
        GooglePay.getInstance().init(mAppActivity);
        FacebookSign.getInstance().init(mAppActivity);
    }

    public static void loginByFacebook() {
        showLog("Facebook登录");
        // Does nothing and sends no callback when the app check fails.
        if (Utils.isFBInstall()) {
            FacebookSign.getInstance().login();
        }
    }
    public static void loginByGoogle() {
        showLog("Google登录");
        if (Utils.isGoogleInstall()) {
            GoogleSign.getInstance().login();
        }
    }
    public static void logoutByFacebook() {
        showLog("登出");
        FacebookSign.getInstance().logout();
    }
    public static void logoutByGoogle() {
        showLog("登出");
        GoogleSign.getInstance().logout();
    }

    /**
     * Every result is forwarded to both sign-in handlers.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        showLog("onActivityResult");
        GoogleSign.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookSign.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects JSON with iapId and orderInfoId keys; orderInfoId becomes the cpOrder that GooglePay
     * stores and sends with the purchase. A missing key is caught and leaves that value null.
     */
    public static void pay(String dataStr) {
        showLog("支付："+ dataStr);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String iapId = null;
        String orderInfoId = null;
        try {
            iapId = jsonObject.getString("iapId");
            orderInfoId = jsonObject.getString("orderInfoId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GooglePay.getInstance().pay(orderInfoId, iapId);

    }

    public static void queryProducts(String idsStr) {
        showLog("查询商品信息");
        GooglePay.getInstance().queryProducts(idsStr);
    }

    public static void showLog(String msg) {
        Utils.logInfo("[" + EvalHead + "]：" + msg);
    }
}
