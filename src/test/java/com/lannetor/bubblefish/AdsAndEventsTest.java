/*
 * Checks the ad, analytics and support wrappers by the log lines they write and the script lines
 * that reach the game. Game.start in setUp gives each test a fresh AppActivity and an empty log,
 * so the counts start at zero. Assertions compare exact log text under each library's tag, so
 * changing a message or a field order breaks them.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndEventsTest {
    /**
     * One shared purchase payload: currencyAmount 6 appears as value 6.0 in the events, and
     * contentId with orderInfoId appears as gem100#O1 in the Facebook content.
     */
    private static final String PURCHASE =
            "{\"contentNumber\":2,\"contentId\":\"gem100\",\"orderInfoId\":\"O1\",\"currencyAmount\":6,\"contentName\":\"Gems\"}";

    @Before
    public void setUp() {
        Game.start();
    }

    @Test
    public void rewardedAdLoadsPlaysAndRewards() {
        Admob.showAd("unit-1");
        // A second call for the same unit while the first load is pending does not start another
        // load, so the load line appears once.
        Admob.showAd("unit-1");
        assertEquals(1, Collections.frequency(Game.logs("bubblefish"), "Admob广告开始加载：id为unit-1"));
        // Draining the main looper lets the load finish and the ad play; the scripts then show
        // loading, a wait tip, hide loading and success, in that order.
        Game.idle();
        List<String> scripts = Game.scripts();
        assertEquals("[Platform.getInstance().showLoading(\"Ad loading...\");,"
                + " Platform.getInstance().showTips(\"Ad is loading, please wait a moment\");,"
                + " Platform.getInstance().hideLoading();, AdSdk.getInstance().showAdSuccess();]", scripts.toString());

        // Another call after the first ad has played ends in a second success line.
        Admob.showAd("unit-1");
        Game.idle();
        assertEquals(2, Collections.frequency(Game.scripts(), "AdSdk.getInstance().showAdSuccess();"));
    }

    @Test
    public void rewardedAdLoadErrorFails() {
        // An empty unit id fails to load with code 1; the script gets both the failure code and a
        // tip with the error text.
        Admob.showAd("");
        Game.idle();
        List<String> scripts = Game.scripts();
        assertTrue(scripts.contains("AdSdk.getInstance().showAdFailed(\"1\");"));
        assertTrue(scripts.contains("Platform.getInstance().showTips(\"Ad load error：1:Invalid ad unit id\");"));
    }

    @Test
    public void facebookEventsLoggedOrSkippedOnBadData() {
        FBReporter.purchase(PURCHASE);
        FBReporter.register("google", "");
        List<String> events = Game.logs("FBAppEvents");
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("fb_mobile_purchase 6.0 "));
        assertTrue(events.get(0).contains("fb_content=gem100#O1"));
        assertTrue(events.get(1).contains("fb_mobile_complete_registration Bundle[{fb_registration_method=google}]"));

        // A payload with only contentId is skipped, so the Facebook event count stays at two.
        FBReporter.purchase("{\"contentId\":\"gem100\"}");
        assertEquals(2, Game.logs("FBAppEvents").size());
    }

    @Test
    public void adjustEventsReachAdjustOrSkippedOnBadData() {
        // Bad data writes nothing under the Adjust tag; good data reaches Adjust, which logs that
        // it is not initialized, and register adds a second line.
        AdjustReporter.purchase("{\"contentId\":\"gem100\"}");
        assertTrue(Game.logs("Adjust").isEmpty());
        AdjustReporter.purchase(PURCHASE);
        assertEquals("[Adjust not initialized, can't perform trackEvent]", Game.logs("Adjust").toString());
        AdjustReporter.register("google", "");
        assertEquals(2, Game.logs("Adjust").size());
    }

    @Test
    public void tikTokTracksEventsWithTheirFields() {
        TikTok.login("");
        TikTok.register("");
        TikTok.purchase(PURCHASE);
        // Unlike the Facebook and Adjust reporters, TikTok still tracks a payload with missing
        // fields, using value 0.0 and an empty content name.
        TikTok.purchase("{\"contentId\":\"gem100\",\"orderInfoId\":\"O2\"}");
        assertEquals("[track LOGIN , track REGISTRATION , track Purchase {content_id=O1, content_type=product, value=6.0,"
                + " currency=USD, contents=[{content_id=gem100, price=6.0, content_name=Gems}]},"
                + " track Purchase {content_id=O2, content_type=product, value=0.0,"
                + " currency=USD, contents=[{content_id=gem100, price=0.0, content_name=}]}]",
                Game.logs("TikTokBusinessSdk").toString());
    }

    @Test
    public void aiHelpOpensOnlyOnceInitialized() {
        // Before initialization show opens nothing and starts a new initialization; once the
        // looper has run it, the next show opens entrance E1.
        AIHelp.setInitialized(false);
        AIHelp.show("E1", "Hello", "");
        assertTrue(Game.logs("AIHelpSupport").isEmpty());
        assertTrue(Game.logs("[AIHelpTest]").contains("初始化失败，重新初始化"));
        Game.idle();
        AIHelp.show("E1", "Hello", "");
        assertEquals("[show entrance E1]", Game.logs("AIHelpSupport").toString());
    }
}
