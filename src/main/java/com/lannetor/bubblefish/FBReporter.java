/*
 * Logs purchase and registration app events through a Facebook AppEventsLogger kept in a static
 * field. init must run before purchase or register, because both use logger. purchase parses a
 * JSON string for contentNumber, contentId, orderInfoId and currencyAmount, then logs
 * fb_mobile_purchase with the amount as its value in CNY. register logs the channel as the
 * registration method.
 */
package com.lannetor.bubblefish;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class FBReporter {

    private static AppEventsLogger logger;

    public static void init(AppActivity activity) {
        logger = AppEventsLogger.newLogger(activity);
    }

    public static void purchase(String msg) {
        GooglePlay.showLog("purchase:" + msg);
        String contentId = "";
        String orderInfoId = "";
        int currencyAmount = 0;
        int contentNumber = 0;
        try {
            // Any missing or mistyped key, or a malformed string, throws into the catch below, and
            // nothing is logged to Facebook; for example, a payload without contentNumber is
            // rejected.
            JSONObject data = new JSONObject(msg);
            contentNumber = data.getInt("contentNumber");
            contentId = data.getString("contentId");
            orderInfoId = data.getString("orderInfoId");
            currencyAmount = data.getInt("currencyAmount");

            Bundle params = new Bundle();
            params.putInt("fb_num_items", contentNumber);
            params.putString("fb_content_type", "product");
            // The content id and order id are joined with '#'; for example, "gem100" and "A1" give
            // "gem100#A1".
            params.putString("fb_content", contentId + "#" + orderInfoId);
            params.putString("fb_currency", "CNY");
            logger.logEvent("fb_mobile_purchase", currencyAmount, params);
            GooglePlay.showLog("上报支付事件，数据为：" + contentId + "#" + orderInfoId + "#" + currencyAmount);

        } catch (Exception e) {
            GooglePlay.showLog("上报支付数据解析异常:" + e.getMessage());
        }
    }

    public static void register(String channel, String msg) {
        Bundle params = new Bundle();
        params.putString("fb_registration_method", channel);
        logger.logEvent("fb_mobile_complete_registration", params);
        GooglePlay.showLog("上报注册事件");
    }
}
