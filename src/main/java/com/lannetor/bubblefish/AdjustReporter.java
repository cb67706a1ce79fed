/*
 * Sends purchase and registration events to Adjust through static calls. purchase parses a JSON
 * string, requires contentId, orderInfoId and currencyAmount, and tracks one revenue event in CNY;
 * contentId and orderInfoId go only into the log. register tracks an event under a fixed token.
 */
package com.lannetor.bubblefish;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;

public class AdjustReporter {
    public static void purchase(String msg) {
        GooglePlay.showLog("上报adjust付费事件");
        String contentId = "";
        String orderInfoId = "";
        int currencyAmount = 0;
        try {
            // A missing key or a wrong type throws, and the catch below logs it, so no event is
            // tracked. For example, a payload without currencyAmount is only logged.
            JSONObject data = new JSONObject(msg);
            contentId = data.getString("contentId");
            orderInfoId = data.getString("orderInfoId");
            currencyAmount = data.getInt("currencyAmount");
            AdjustEvent adjustEvent = new AdjustEvent("YOUR_PURCHASE_EVENT_TOKEN");
            // The amount comes from getInt, so a fractional JSON value is cut to an int before it
            // is widened to a double; for example, 9.99 is sent as 9.
            adjustEvent.setRevenue(currencyAmount, "CNY");
            Adjust.trackEvent(adjustEvent);
            GooglePlay.showLog("上报支付事件，数据为：" + contentId + "#" + orderInfoId + "#" + currencyAmount);
        } catch (Exception e) {
            GooglePlay.showLog("上报支付数据解析异常:" + e.getMessage());
        }
    }

    public static void register(String channel, String msg) {
        GooglePlay.showLog("上报adjust注册事件");
        AdjustEvent adjustEvent = new AdjustEvent("YOUR_REGISTER_EVENT_TOKEN");
        Adjust.trackEvent(adjustEvent);
    }
}
