/*
 * Wraps the Google Sign-In client so that login and account binding launch the same sign-in screen
 * and report its result to the game script. init keeps the activity and builds a client that also
 * asks for the email address. login and bindAccount set isBindAccount and start the sign-in intent
 * under RC_SIGN_IN. The result comes back through the activity and reaches onActivityResult, which
 * reads the account or the ApiException status and uses isBindAccount to pick the script function.
 * logout signs out and reports logoutSuccess once that finishes.
 */
package com.lannetor.bubblefish;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.javascript.AppActivity;

/**
 * Single shared instance, in the form of FacebookSign. init must run first, because login, logout
 * and bind use the activity and client it sets.
 */
public class GoogleSign {
    /**
     * onActivityResult uses this request code to tell its own result from those of other started
     * screens.
     */
    private static final int RC_SIGN_IN = 9001;
    private static GoogleSign instance = null;
    private AppActivity mAppActivity;
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Picks where results go. false sends them to GooglePlay setLoginData/setLoginFailed, and true
     * to GooglePlay bindAccountSuccess/bindAccountFailed.
     */
    private Boolean isBindAccount = false;

    public static GoogleSign getInstance() {
        if (instance == null) {
            instance = new GoogleSign();
        }
        return instance;
    }

    /**
     * Returns at once; the account arrives later as an activity result, not as a return value.
     */
    private void signIn() {
        mAppActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void bindAccount() {
        GooglePlay.showLog("调用账号绑定");
        // Set before the sign-out, so the answer that comes after it goes to the bind callbacks.
        isBindAccount = true;
        GooglePlay.showLog("先调用登出");
        // The sign-in screen starts only in the completion listener, and it starts whether or not
        // sign-out succeeded, because the task's outcome is not read. The listener is tied to the
        // activity, so it is dropped if the activity stops first.
        mGoogleSignInClient.signOut().addOnCompleteListener(mAppActivity, task -> signIn());
    }

    public void init(final AppActivity activity) {
        mAppActivity = activity;
        // DEFAULT_SIGN_IN supplies the id and basic profile; without requestEmail, getEmail on the
        // account would return null.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mAppActivity, options);
    }

    public void login() {
        GooglePlay.showLog("login");
        // Reset here, because an earlier bindAccount leaves the flag true.
        isBindAccount = false;
        signIn();
    }

    public void logout() {
        GooglePlay.showLog("logout");
        // The listener ignores the task's outcome, so logoutSuccess is sent even if sign-out
        // failed.
        mGoogleSignInClient.signOut().addOnCompleteListener(mAppActivity,
                task -> Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "logoutSuccess"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests, such as Facebook's login, are not ours.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GooglePlay.showLog("onActivityResult");
        // In the tests, a cancelled screen with null data ends in the catch with status 12501.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String id = account.getId();
            String name = account.getDisplayName();
            String email = account.getEmail();
            GooglePlay.showLog("登录成功：" + id);
            // For id g1, name Ann and email ann@mail the login call carries
            // google#Ann#g1#g1#ann@mail. A null name or email is concatenated as the text null.
            if (!isBindAccount) {
                // Login payload order is google#name#id#id#email, as Facebook's.
                Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "setLoginData",
                        GooglePlay.TAG_GOOGLE + "#" + name + "#" + id + "#" + id + "#" + email);
            } else {
                // The bind payload has no tag and puts the id first, as in g1#g1#Ann#ann@mail.
                Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "bindAccountSuccess",
                        id + "#" + id + "#" + name + "#" + email);
            }
        } catch (ApiException e) {
            GooglePlay.showLog("登录失败，错误码是：" + e.getStatusCode());
            if (!isBindAccount) {
                // A cancelled Google screen gives google#12501.
                Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "setLoginFailed",
                        GooglePlay.TAG_GOOGLE + "#" + e.getStatusCode());
            } else {
                // Only the bare status code is sent, turned into a string by concatenation.
                Utils.evalStringInJSWithClass(GooglePlay.EvalHead, "bindAccountFailed", e.getStatusCode() + "");
            }
        }
    }
}
