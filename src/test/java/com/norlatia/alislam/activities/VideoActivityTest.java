/*
 * Opens VideoActivity with a Subcategory read from JSON by Gson and checks the list built from the
 * video answers served through Host. A Subcategory is either a playlist, with playlist and
 * playlistcode, or a keyword search that hitcount caps when limtcount is set. The failure tests
 * rewrite the host or path of Global.YouTubeSearchKeywordUrl to get no network, an error status,
 * or an answer that never comes. The list's row 0 is a header, so videos start at position 1.
 */
package com.norlatia.alislam.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.Subcategory;
import com.norlatia.alislam.model.Video;
import com.norlatia.alislam.utilities.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Video list against the YouTube stand-in. */
public class VideoActivityTest extends AppTestBase {

    private Intent lectures() {
        // Gson's fromJson reads leniently, so the unquoted keys and single quotes here parse.
        return new Intent().putExtra("bundle", new Gson().fromJson("{name:'Lectures',keyword:'lecture'}", Subcategory.class));
    }

    private ListView open(String subcategoryJson) {
        Subcategory subcategory = new Gson().fromJson(subcategoryJson, Subcategory.class);
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("bundle", subcategory)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.video_list_view);
        // The adapter is set only when the answer has been handled.
        Host.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private Video row(ListView list, int position) {
        return (Video) list.getAdapter().getItem(position);
    }

    @Test
    public void playlistListsItsVideosAndRowOpensPlayer() {
        ListView list = open("{name:'Recitations',shortdes:'Quran recitations',playlist:true,playlistcode:'PLRECITE'}");
        assertEquals("Recitations", ((TextView) list.findViewById(R.id.header_title)).getText().toString());
        assertEquals("Quran recitations", ((TextView) list.findViewById(R.id.header_desc)).getText().toString());
        // One header row plus three playlist videos.
        assertEquals(1 + 3, list.getAdapter().getCount());
        assertEquals("Surah Al-Fatiha recitation", row(list, 1).getTitle());
        // The thumbnail is the base URL followed by the video id and mqdefault.jpg.
        assertEquals(Global.YouTubeVideoThumbUrl + "rec001/mqdefault.jpg", row(list, 1).getImage());

        Global.count = 100;
        list.performItemClick(null, 0, 0);
        // Tapping the header row starts nothing.
        assertNull(nextStarted());
        // Position 2 is the second video, rec002, whose id goes to the player as videoId.
        list.performItemClick(null, 2, 2);
        Intent player = nextStarted();
        assertEquals(YouTubeFullPagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("rec002", player.getStringExtra("videoId"));
    }

    @Test
    public void keywordSearchIsCutAtHitcount() {
        ListView list = open("{name:'Nasheeds',keyword:'nasheed',limtcount:true,hitcount:2}");
        // The search answer is cut to hitcount 2 videos, plus the header row.
        assertEquals(1 + 2, list.getAdapter().getCount());
        assertEquals("nas001", row(list, 1).getId());
        assertEquals("nas002", row(list, 2).getId());
    }

    @Test
    public void offlineDeviceReportsNoInternet() {
        // No name resolves (stubs/hosts), as on a device without a network.
        Global.YouTubeSearchKeywordUrl = Global.YouTubeSearchKeywordUrl.replaceFirst("^https?://[^/]+", "https://www.googleapis.com");
        Robolectric.buildActivity(VideoActivity.class, lectures()).setup();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Failing to reach the host is reported as no internet, unlike the error status in the
        // next test.
        assertEquals("Please check your internet connection!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void errorStatusReportsServerMaintenance() {
        // An answer without a body, as for an exhausted quota.
        Global.YouTubeSearchKeywordUrl = Global.YouTubeSearchKeywordUrl.replace("/youtube/v3/search", "/youtube/v3/quota");
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, lectures()).setup().get();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Server is under maintenance!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The progress bar is hidden once the error is reported.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingProgress).getVisibility());
    }

    @Test
    public void leavingWhileTheListLoadsShowsNoDialog() throws Exception {
        // The dispatcher of the app's shared OkHttp client, used to tell when the pending call has
        // ended.
        Dispatcher calls = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Takes the request and never answers; closing it fails a request still running.
            Global.YouTubeSearchKeywordUrl = Global.YouTubeSearchKeywordUrl.replaceFirst("^https?://[^/]+",
                    "http://127.0.0.1:" + silent.getLocalPort());
            // The activity is paused, stopped and destroyed while its request is still waiting;
            // leaving the try block closes the socket and fails that request.
            Robolectric.buildActivity(VideoActivity.class, lectures()).setup().pause().stop().destroy();
        }
        // Waits for the failed call to finish, then idles so its posted callback runs; the
        // destroyed screen must show no dialog.
        Host.waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
