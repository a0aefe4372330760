/*
 * Robolectric tests that build the web page screen and the video player screen from a start Intent
 * and read, through the WebView's shadow, which URL each one loaded last.
 */
package com.norlatia.alislam.activities;

import android.content.Intent;
import android.webkit.WebView;

import com.norlatia.alislam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web page and video player. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private String loadedUrl(Class<? extends android.app.Activity> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so the URL it hands to
        // loadUrl while starting is already recorded on the shadow.
        WebView webView = (WebView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void webviewShowsTheLink() {
        assertEquals("http://apps.sample-vendor.example/pages/news.html", loadedUrl(WebviewActivity.class,
                new Intent().putExtra("link", "http://apps.sample-vendor.example/pages/news.html")));
    }

    @Test
    public void playerLoadsTheEmbedPageOfTheVideo() {
        // Only the prefix is checked, so the player may add parameters after the video id.
        assertTrue(loadedUrl(YouTubeFullPagePlayerActivity.class, new Intent().putExtra("videoId", "rec001"))
                .startsWith("https://www.youtube.com/embed/rec001"));
    }
}
