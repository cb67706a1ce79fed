/*
 * Opens WebViewActivity through its start helper and follows a single flow: title, back icon,
 * first page load, progress bar, in-page links, and back navigation through history and then out
 * of the activity.
 */
package com.jalrorio.privacylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannetor.bubblefish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "https://agreement.example/archives/privacy-policy";

    @Test
    public void showsPageWithTitleProgressAndHistoryBack() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(caller, "Privacy", URL);
        // start only fires an intent from the caller; the activity is then built from that
        // captured intent, so the title and URL extras arrive as they would on a real start.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Privacy", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ImageView back = activity.findViewById(R.id.backButton);
        assertNotNull(back.getDrawable());
        assertEquals("Back", back.getContentDescription());
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        assertEquals(URL, page.getLastLoadedUrl());

        ProgressBar progress = activity.findViewById(R.id.progressBar);
        // Progress comes through the WebChromeClient the activity installed: 40 shows on the bar,
        // and 100 hides the bar as GONE.
        page.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        page.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // A true result means the activity's client loads the link itself in the same WebView, so
        // the last loaded URL becomes the #terms one.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, URL + "#terms"));
        assertEquals(URL + "#terms", page.getLastLoadedUrl());
        // While the page has history, the back icon calls goBack once and the activity stays open.
        page.setCanGoBack(true);
        back.performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // With no history left, the system back press finishes the activity.
        page.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
