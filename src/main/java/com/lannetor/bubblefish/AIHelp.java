/*
 * Static wrapper that starts the AIHelp support SDK and opens its help window. init stores the
 * activity and its application context, calls AIHelpSupport.init, and then registers the callback
 * whose result sets isInit. show depends on that flag: until a successful callback, it calls
 * AIHelpSupport.init again instead of opening the window, so the caller has to call show again
 * later. init must run first so that mContext is set.
 */
package com.lannetor.bubblefish;

import android.content.Context;
import android.util.Log;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.cocos2dx.javascript.AppActivity;

public class AIHelp {

    /**
     * Within this class it is written only by the initialization callback. It stays false until
     * the SDK reports success and returns to false on a failed result.
     */
    private static boolean isInit = false;

    private static String appId = "YOUR_AIHELP_APP_ID";
    private static String appKey = "YOUR_AIHELP_APP_KEY";
    private static String domainId = "helpdesk.example";

    private static AppActivity mActivity;
    private static Context mContext;

    static void setInitialized(boolean initialized) {
        isInit = initialized;
    }

    static void log(String message) {
        showLog(message);
    }

    public static void init(AppActivity activity) {
        showLog("初始化");
        mActivity = activity;
        mContext = activity.getApplicationContext();
        AIHelpSupport.init(mContext, appKey, domainId, appId);
        registerInitListener();
    }

    private static void registerInitListener() {
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized(boolean success, String info) {
                log(success ? "SDK 初始化成功" : "SDK 初始化失败");
                setInitialized(success);
            }
        });
    }

    /**
     * Only domainTag is passed to the SDK; domainName appears only in the log line.
     */
    public static void show(String domainTag, String domainName, String customInfo) {
        if (!isInit) {
            showLog("初始化失败，重新初始化");
            AIHelpSupport.init(mContext, appKey, domainId, appId);
        } else {
            showLog("打开AIHelp服务窗口ID：" + domainTag + ", 欢迎语：" + domainName + "");
            AIHelpSupport.show(domainTag);
        }
    }

    private static void showLog(String text) {
        Log.i("[AIHelpTest]", text);
    }
}
