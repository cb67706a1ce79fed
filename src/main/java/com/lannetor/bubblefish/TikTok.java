/*
 * Forwards game events to the TikTok Business SDK. init builds the SDK config, starts
 * initialization with a callback that only logs the outcome, and then starts tracking. login,
 * register and purchase each send one tracked event, and purchase parses its JSON argument into a
 * purchase event with content details. Every step writes an info log line under one fixed tag
 * through showLog, which logMessage forwards to for the init callbacks.
 */
package com.lannetor.bubblefish;

import android.content.Context;
import android.util.Log;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;
import com.tiktok.appevents.contents.TTContentParams;
import com.tiktok.appevents.contents.TTContentsEventConstants;
import com.tiktok.appevents.contents.TTPurchaseEvent;

import org.json.JSONObject;

public class TikTok {

    private static final String tiktokAppId = "YOUR_TIKTOK_APP_ID";

    /**
     * Passed to setAppId, while tiktokAppId goes to setTTAppId; the config holds the two as
     * separate identifiers.
     */
    private static final String id = "com.lannetor.fishparty";

    static void logMessage(String logMessage) {
        showLog(logMessage);
    }

    public static void init(Context context) {

        showLog("开始初始化SDK");
        TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(context)
                .setAppId(id)
                .setTTAppId(tiktokAppId)
                .enableAutoIapTrack();
        // Success or failure only produces a log line; nothing is retried and no caller is told.
        TikTokBusinessSdk.initializeSdk(config, new TikTokBusinessSdk.TTInitCallback() {
            @Override
            public void success() {
                TikTok.logMessage("SDK初始化成功");
            }
            @Override
            public void fail(int code, String msg) {
                TikTok.logMessage("SDK初始化失败，错误码" + code + "，错误信息：" + msg);
            }
        });
        // Called straight after initializeSdk returns, not from inside the success callback, so
        // tracking starts whatever the outcome of initialization.
        TikTokBusinessSdk.startTrack();
    }

    public static void login(String jsonData) {
        showLog("上报登录事件");
        TikTokBusinessSdk.trackTTEvent(EventName.LOGIN);
    }

    public static void purchase(String jsonData) {
        showLog("上报支付事件");
        String contentId = "";
        String contentName = "";
        int contentNumber = 0;
        String orderInfoId = "";
        int currencyAmount = 0;
        // Keys are read in order, and a default stays for every field after the first missing or
        // mistyped key: with contentId and orderInfoId present but no currencyAmount,
        // currencyAmount, contentNumber and contentName stay 0, 0 and "", and the event is still
        // sent.
        try {
            JSONObject json = new JSONObject(jsonData);
            contentId = json.getString("contentId");
            orderInfoId = json.getString("orderInfoId");
            currencyAmount = json.getInt("currencyAmount");
            contentNumber = json.getInt("contentNumber");
            contentName = json.getString("contentName");
        } catch (Exception e) {
            showLog("解析支付数据异常：" + e.getMessage());
        }

        // orderInfoId becomes the event content id, and currencyAmount the event value and the
        // item price. Currency is always USD.
        TTPurchaseEvent event = TTPurchaseEvent.newBuilder()
                .setContentId(orderInfoId)
                .setContentType("product")
                .setValue(currencyAmount)
                .setCurrency(TTContentsEventConstants.Currency.USD)
                .setContents(TTContentParams.newBuilder()
                        .setContentId(contentId)
                        .setPrice(currencyAmount)
                        .setContentName(contentName)
                        .build()
                )
                .build();
        // The amount is passed on unscaled: currencyAmount 499 is sent as value 499 and price 499.
        TikTokBusinessSdk.trackTTEvent(event);
    }

    public static void register(String jsonData) {
        showLog("上报注册事件");
        TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION);
    }

    /**
     * Every log line from this class goes out at info level under the tag [TikTokSDK].
     */
    private static void showLog(String str) {
        String tag = "[TikTokSDK]";
        Log.i(tag, str);
    }

}
