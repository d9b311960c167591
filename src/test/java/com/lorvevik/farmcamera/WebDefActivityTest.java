/*
 * Builds WebDefActivity with a URL extra and checks, through Robolectric's WebView shadow, the URL
 * it loads, the title it takes from the chrome client, and how back moves through history before
 * finishing. It also checks that the activity is registered as the page's "android" script bridge.
 * A share call from a background thread must show a chooser listing two targets.
 */
package com.lorvevik.farmcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDefActivityTest {

    /**
     * Robolectric's WebView only records this URL and fetches nothing.
     */
    private static final String URL = "https://static.example/html/privacy-policy.htm";

    @Test
    public void loadsTitlesGoesBackAndShares() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDefActivity.class)
                .putExtra("ACTIVITY_AUGMENT_WEB_URL_KEY", URL);
        WebDefActivity activity = Robolectric.buildActivity(WebDefActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.id_web_view);
        TextView title = activity.findViewById(R.id.id_tv_title);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "隐私政策");
        assertEquals("隐私政策", title.getText().toString());
        // A title that looks like a URL is ignored, and the previous title stays.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "https://static.example/a.htm");
        assertEquals("隐私政策", title.getText().toString());

        // Two history entries: the first back press goes back in the WebView instead of finishing.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory("https://static.example/html/next.htm");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(webView.canGoBack());
        activity.onBackPressed();
        // With no history left, back finishes the activity.
        assertTrue(activity.isFinishing());

        assertSame(activity, shadowOf(webView).getJavascriptInterface("android"));
        // The page's script calls the bridge on a thread of its own.
        Thread bridge = new Thread(() -> activity.wechatShare("https://static.example/share.htm"));
        bridge.start();
        bridge.join();
        // Idling the main looper runs the work the bridge thread posted, so the chooser is showing
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        ListView platforms = board.getListView();
        // Exactly two share targets, in this order.
        assertEquals(2, platforms.getAdapter().getCount());
        assertEquals("微信", platforms.getAdapter().getItem(0).toString());
        assertEquals("微信朋友圈", platforms.getAdapter().getItem(1).toString());
    }
}
