/*
 * Starts AppActivity once and checks by their log lines that the Admob, AIHelp and TikTok wrappers
 * finished starting and that the billing connection answers a query.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.cocos2dx.javascript.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appActivityStartsEveryWrapper() {
        // Game.start is not used here, because it clears the very log lines these checks read.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the queued main-thread work before the logs are read.
        Game.idle();
        assertTrue(Game.logs("bubblefish").contains("Admob初始化完成"));
        assertTrue(Game.logs("[AIHelpTest]").contains("SDK 初始化成功"));
        assertTrue(Game.logs("[TikTokSDK]").contains("SDK初始化成功"));
        // The billing connection is up, so the replenish query reaches the store and is answered.
        GooglePlay.checkUnCompletedPay();
        Game.idle();
        assertTrue(Game.logs("bubblefish").contains("[GooglePlay]：onQueryPurchasesResponse"));
    }
}
