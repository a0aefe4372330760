/*
 * Plain public statics with no synchronization. Every value lives as long as the process and is
 * shared by any code that assigns it. The test base resets clicks before each test because the
 * statics outlive a single test.
 */
package com.norlatia.alislam.global;

import com.norlatia.alislam.model.AppBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by every screen: the ad settings and banners from the main page, the tap counter
 * for interstitials, and the server's and YouTube's addresses.
 */
public class Global {
    public static String BannerId = "";
    public static String Interstiald = "";
    /**
     * count matches the tap threshold field of AppAdds. clicks starts at 0 and is set back to 0 by
     * the test base.
     */
    public static int count;
    public static int clicks;
    public static List<AppBanner> banneList = new ArrayList<>();

    public static String PREFS_FILE = "com.norlatia.alislam.prefs";
    public static String ServiceUrl = "NorlaTiaServices/";

    /**
     * Each image folder ends with a slash, so a file name from the server can be appended to it
     * directly.
     */
    public static String pathcategoryimag = "http://apps.sample-vendor.example/Images/Category/";
    public static String pathsubcategoryimag = "http://apps.sample-vendor.example/Images/SubCategory/";
    public static String pathmainimag = "http://apps.sample-vendor.example/Images/Wallpaper/";
    public static String Banner_Image_path = "http://apps.sample-vendor.example/Images/Banner/";

    /**
     * Each request template holds brace placeholders such as {playlistId}, {query}, {Key} and
     * {maxResults}, which callers replace before sending the request.
     */
    public static String YouTubePlaylistUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId={playlistId}&key={Key}&maxResults={maxResults}";
    public static String YouTubeSearchKeywordUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&q={query}&key={Key}&maxResults={maxResults}";
    public static String YoutubeApiKey = "YOUTUBE_API_KEY";
    public static String YouTubeVideoThumbUrl = "https://i.ytimg.com/vi/";
}
