/*
 * Handles Facebook login, logout and account binding, and reports results to the script side as
 * '#'-joined strings. A lazily created single instance keeps the activity and the CallbackManager
 * set by init, which must run before login or bindAccount. The activity must forward its
 * onActivityResult here so the SDK can deliver the login result. login reuses a current, unexpired
 * token and goes straight to requestAuthInfo; otherwise it starts a read-permission login whose
 * success callback also ends in requestAuthInfo. isBindAccount, set by login or bindAccount,
 * decides whether results go to the GooglePlay login handlers or the Facebook bind handlers.
 */
package com.lannetor.bubblefish;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class FacebookSign {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static FacebookSign instance = null;
    private AppActivity mAppActivity;
    private CallbackManager mCallbackManager = null;
    /**
     * false for login, true for bindAccount. Each call overwrites it, so callbacks are routed by
     * the most recent call.
     */
    private Boolean isBindAccount = false;

    public static FacebookSign getInstance() {
        if (instance == null) {
            instance = new FacebookSign();
        }
        return instance;
    }

    // 检查是否授权
    private boolean isAuthorization() {
        // A missing token counts as unauthorized, and so does an expired one.
        GooglePlay.showLog("isAuthorization");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) { // 未授权
            return false;
        } else { // 已经授权
            return !accessToken.isExpired();
        }
    }

    /**
     * Expects AccessToken.getCurrentAccessToken() to be non-null. login calls this only after
     * isAuthorization passes; the other caller is the login success callback.
     */
    private void requestAuthInfo() {
        GooglePlay.showLog("requestAuthInfo");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The token's user id is read now and sent along with the Graph id, so the script receives
        // both.
        String uid = accessToken.getUserId();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (!isBindAccount) {
                    // The error is checked before the object, so an error response reports its
                    // message even when no object came back.
                    if (response.getError() != null) {
                        Utils.evalStringInJSWithClass("GooglePlay", "setLoginFailed", "facebook#" + response.getError().getErrorMessage());
                        return;
                    }
                    if (object == null) {
                        Utils.evalStringInJSWithClass("GooglePlay", "setLoginFailed", "facebook#object=null");
                        return;
                    }
                    GooglePlay.showLog("requestAuthInfo onCompleted object = " + object.toString() + " response = " + response.toString());
                    String userId = object.optString("id");
                    String name = object.optString("name");
                    String email = object.optString("email");
                    // Login payload order is facebook#name#graphId#tokenUserId#email. optString
                    // gives "" for a missing field, so name Ann, id 123 and no email yield
                    // facebook#Ann#123#123#.
                    Utils.evalStringInJSWithClass("GooglePlay", "setLoginData", "facebook#" +
                            name +
                            "#" +
                            userId +
                            "#" +
                            uid +
                            "#" +
                            email);
                } else {
                    if (response.getError() != null) {
                        Utils.evalStringInJSWithClass("Facebook", "bindAccountFailed", response.getError().getErrorMessage());
                        return;
                    }
                    if (object == null) {
                        Utils.evalStringInJSWithClass("Facebook", "bindAccountFailed", "#object=null");
                        return;
                    }
                    GooglePlay.showLog("bindAccount : requestAuthInfo onCompleted object = " + object.toString() + " response = " + response.toString());
                    String userId = object.optString("id");
                    String name = object.optString("name");
                    String email = object.optString("email");
                    // The bind payload uses a different order, graphId#tokenUserId#name#email,
                    // with no facebook prefix.
                    Utils.evalStringInJSWithClass("Facebook", "bindAccountSuccess", userId +
                            "#" +
                            uid +
                            "#" +
                            name +
                            "#" +
                            email);
                }
            }
        });
        Bundle params = new Bundle();
        // Fields requested from the Graph /me call; the callback reads only id, name and email.
        params.putString("fields", "id,name,gender,email,picture");
        request.setParameters(params);
        request.executeAsync();
    }

    public void bindAccount() {
        GooglePlay.showLog("调用账号绑定");
        // Set before logging out so the login callbacks that follow report to the bind handlers.
        isBindAccount = true;
        GooglePlay.showLog("先调用登出");
        // Logging out and clearing the token forces a fresh login even when a valid token exists,
        // so the account to bind is chosen again.
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
        List<String> permissionNeeds = Arrays.asList("public_profile", "email"); //这里是权限列表，这里是获取用户名和邮箱的权限
        LoginManager.getInstance().logInWithReadPermissions(mAppActivity, permissionNeeds);
    }

    public void init(final AppActivity activity) {
        mAppActivity = activity;
        // The login callback is tied to this CallbackManager, so onSuccess, onCancel and onError
        // fire only when onActivityResult passes results into it.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            // 处理登录成功
            public void handleLoginSuccess(LoginResult loginResult) {
                GooglePlay.showLog("登录成功：" + loginResult.toString());
                requestAuthInfo();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginSuccess(loginResult);
            }

            // 处理登录取消
            @Override
            public void onCancel() {
                GooglePlay.showLog("登录取消");
                // A cancel only shows a tip, and neither mode sends anything to the script side.
                Utils.showTips(isBindAccount ? "Cancel Bind" : "Cancel login");
            }

            // 处理登录失败
            @Override
            public void onError(FacebookException error) {
                GooglePlay.showLog("登录失败，错误码是：" + error.toString());
                if (!isBindAccount) {
                    Utils.evalStringInJSWithClass("GooglePlay", "setLoginFailed", "facebook#" + error.toString());
                } else {
                    Utils.evalStringInJSWithClass("Facebook", "bindAccountFailed", error.toString());
                }
            }
        });
    }

    public void login() {
        GooglePlay.showLog("login");
        // Resets bind mode so that results go to the login handlers.
        isBindAccount = false;
        if (isAuthorization()) {
            requestAuthInfo();
        } else {
            List<String> permissionNeeds = Arrays.asList("public_profile", "email"); //这里是权限列表，这里是获取用户名和邮箱的权限
            LoginManager.getInstance().logInWithReadPermissions(mAppActivity, permissionNeeds);
        }
    }

    public void logout() {
        GooglePlay.showLog("logout");
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
        // Reported to the script right after the local logout, without waiting for any SDK
        // callback.
        Utils.evalStringInJSWithClass("GooglePlay", "logoutSuccess");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GooglePlay.showLog("onActivityResult");
        // mCallbackManager is null before init, and results that arrive then are dropped.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
