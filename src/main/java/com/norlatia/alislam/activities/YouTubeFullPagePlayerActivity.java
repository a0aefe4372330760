package com.norlatia.alislam.activities;

/**
 * Plays the video of the "videoId" extra full page, through YouTube's embed page.
 */
public class YouTubeFullPagePlayerActivity extends WebviewActivity {

    @Override
    protected String pageUrl() {
        return "https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId") + "?autoplay=1";
    }
}
