/*
 * Drives Google and Facebook login, binding and logout through GooglePlay's entry points. Each
 * started sign-in screen is answered with a set result, and the script lines that follow are
 * checked. The two Intents are result data whose extras come back as the id, name and email seen
 * in the payloads. setUp clears the Facebook token first, so each test starts signed out of
 * Facebook.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import com.facebook.AccessToken;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final Intent GOOGLE_ACCOUNT = new Intent()
            .putExtra("id", "g1").putExtra("displayName", "Ann").putExtra("email", "ann@mail");
    private static final Intent FACEBOOK_USER = new Intent()
            .putExtra("id", "f1").putExtra("name", "Bo").putExtra("email", "bo@mail");
    private AppActivity activity;

    @Before
    public void setUp() {
        // A token left by an earlier test would make the Facebook login skip its screen, and
        // answer would then find nothing started.
        AccessToken.setCurrentAccessToken(null);
        activity = Game.start();
    }

    /** The host answers the screen the activity started for result last. */
    private List<String> answer(int resultCode, Intent data) {
        // Takes the most recent screen started for a result and feeds the answer back under its
        // request code; it throws if nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        Game.idle();
        return Game.scripts();
    }

    @Test
    public void googleLoginGivesAccountOrStatus() {
        GooglePlay.loginByGoogle();
        assertTrue(answer(Activity.RESULT_OK, GOOGLE_ACCOUNT).contains(
                "GooglePlay.getInstance().setLoginData(\"google#Ann#g1#g1#ann@mail\");"));

        GooglePlay.loginByGoogle();
        // A cancelled Google screen with no data gives status 12501 behind the google tag.
        assertTrue(answer(Activity.RESULT_CANCELED, null).contains(
                "GooglePlay.getInstance().setLoginFailed(\"google#12501\");"));
    }

    @Test
    public void googleLogoutAndBind() {
        // Sign-out completes on the looper, so it must be drained before logoutSuccess can appear.
        GooglePlay.logoutByGoogle();
        Game.idle();
        assertTrue(Game.scripts().contains("GooglePlay.getInstance().logoutSuccess();"));

        // Binding signs out first and starts the sign-in screen only after that, so the looper
        // must be drained before answer can find the screen.
        GooglePlay.bindAccountByGoogle();
        Game.idle();
        assertTrue(answer(Activity.RESULT_OK, GOOGLE_ACCOUNT).contains(
                "GooglePlay.getInstance().bindAccountSuccess(\"g1#g1#Ann#ann@mail\");"));
        // A failed bind reports only the status code, with no tag.
        GooglePlay.bindAccountByGoogle();
        Game.idle();
        assertTrue(answer(Activity.RESULT_CANCELED, null).contains(
                "GooglePlay.getInstance().bindAccountFailed(\"12501\");"));
    }

    @Test
    public void facebookLoginPromptsOnlyWithoutValidToken() {
        GooglePlay.loginByFacebook();
        assertTrue(answer(Activity.RESULT_OK, FACEBOOK_USER).contains(
                "GooglePlay.getInstance().setLoginData(\"facebook#Bo#f1#f1#bo@mail\");"));

        GooglePlay.loginByFacebook();
        // The first login left a valid token, so this login starts no screen; after draining, the
        // log holds exactly two script lines.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Game.idle();
        assertEquals(2, Game.scripts().size());
    }

    @Test
    public void facebookLoginCancelOnlyTipsAndErrorFails() {
        GooglePlay.loginByFacebook();
        List<String> scripts = answer(Activity.RESULT_CANCELED, null);
        // A cancelled Facebook login only shows a tip and sends no setLoginFailed, unlike the
        // Google login.
        assertEquals("[Platform.getInstance().showTips(\"Cancel login\");]", scripts.toString());

        GooglePlay.loginByFacebook();
        // RESULT_FIRST_USER has the value 1, which appears in the failure text.
        assertTrue(answer(Activity.RESULT_FIRST_USER, null).contains(
                "GooglePlay.getInstance().setLoginFailed(\"facebook#Login failed, result 1\");"));
    }

    @Test
    public void facebookBindAndLogout() {
        GooglePlay.bindAccountByFacebook();
        // The Facebook bind result goes to Facebook.getInstance(), not GooglePlay, as
        // id#id#name#email.
        assertTrue(answer(Activity.RESULT_OK, FACEBOOK_USER).contains(
                "Facebook.getInstance().bindAccountSuccess(\"f1#f1#Bo#bo@mail\");"));

        // Facebook logout clears the token and reports at once, with no looper draining.
        GooglePlay.logoutByFacebook();
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(Game.scripts().contains("GooglePlay.getInstance().logoutSuccess();"));
    }

    @Test
    public void resultsReachOnlyTheirOwnSignIn() {
        GooglePlay.loginByFacebook();
        // A result reaches only the sign-in that started it: a Facebook answer produces no google#
        // line, and a cancelled Google screen produces no Facebook cancel tip.
        assertFalse(answer(Activity.RESULT_OK, FACEBOOK_USER).toString().contains("google#"));

        GooglePlay.loginByGoogle();
        List<String> scripts = answer(Activity.RESULT_CANCELED, null);
        assertFalse(scripts.toString().contains("Cancel login"));
    }

    @Test
    public void gotoAppStoreOpensMarketPage() {
        // The store page opens as a market details link, restricted to the com.android.vending
        // package.
        GooglePlay.gotoAppStore();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.lannetor.fishparty", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }
}
