/*
 * Shows the YouTube videos for one subcategory passed in the starting intent, fetched from either
 * a playlist or a keyword search, with a banner ad and an occasional interstitial ad. onCreate
 * builds the request URL from a template and starts the call if the device is online. The
 * invokeService callback hands the response body to ParsingService, which parses it off the main
 * thread and then fills the shared videoArrayList behind the adapter. Tapping a row opens the
 * player, sometimes after an interstitial whose close handler starts the saved intent. Failures
 * show a retry dialog or the no-connection layout, and both retry with the same ApiCallUrl.
 */
package com.norlatia.alislam.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norlatia.alislam.R;
import com.norlatia.alislam.adapters.VideoListAdapter;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.Subcategory;
import com.norlatia.alislam.model.Video;
import com.norlatia.alislam.model.VideoList;
import com.norlatia.alislam.utilities.AdBanner;
import com.norlatia.alislam.utilities.ApiClient;
import com.norlatia.alislam.utilities.NetworkUtil;
import com.norlatia.alislam.utilities.Utillities;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class VideoActivity extends AppCompatActivity {
    private ListView videoListView;
    private LinearLayout rootLinearLayout;
    Intent intent;
    /**
     * Both are set once in onCreate. parsingType is "Playlist" or "search", and
     * ParseServiceResponse uses it to choose where each item keeps its video id.
     */
    private String ApiCallUrl = "", parsingType = "";
    private Button retryButton;
    private TextView retryTextView;
    /**
     * The adapter holds this same list object, so onPostExecute changes it in place instead of
     * replacing it.
     */
    private ArrayList<Video> videoArrayList;
    private LinearLayout loadingProgressLayout, noInternetConnectionLayout;
    private AdBanner adBanner;
    ImageView back, refresh;
    /**
     * maxResults defaults to "50" and is replaced by the subcategory's hit count when that
     * subcategory is limited.
     */
    private String maxResults = "50", PlayListCode = "", KeyWord = "";
    TextView title, description;
    private boolean loading = false;
    private String nextPageToken = "", searchPageToken = "";
    private Subcategory subcategory;
    /**
     * Inflated once in onCreate and added to the list at most once, in onPostExecute.
     */
    View header;
    private VideoListAdapter videoListAdapter;

    private InterstitialAd mInterstitialAd;
    /**
     * Holds the latest call so that onDestroy can cancel it.
     */
    private Call<String> youTubeResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoactivity_layout);
        videoListView = (ListView) findViewById(R.id.video_list_view);
        header = getLayoutInflater().inflate(R.layout.header_view, null);
        title = (TextView) header.findViewById(R.id.header_title);
        description = (TextView) header.findViewById(R.id.header_desc);
        noInternetConnectionLayout = (LinearLayout) findViewById(R.id.no_internet_layout);
        noInternetConnectionLayout.setVisibility(View.GONE);
        retryTextView = (TextView) findViewById(R.id.retry_text);
        retryButton = (Button) findViewById(R.id.retry_button);
        loadingProgressLayout = (LinearLayout) findViewById(R.id.loadingProgress);
        refresh = (ImageView) findViewById(R.id.refresh);
        back = (ImageView) findViewById(R.id.back);

        // The interstitial is requested up front so it can be ready by the time a row is tapped.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Global.Interstiald);
        requestNewInterstitial();
        rootLinearLayout = (LinearLayout) findViewById(R.id.class_root_layout_for_ads);
        // The ad container stays hidden until the banner has loaded.
        rootLinearLayout.setVisibility(View.GONE);
        final AdView adView = new AdView(VideoActivity.this);
        adBanner = new AdBanner(adView, VideoActivity.this, Global.BannerId, AdSize.SMART_BANNER);
        adBanner.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // removeAllViews runs first because adding a view that already has this parent
                // would throw, and onAdLoaded can fire again when the banner refreshes.
                if (rootLinearLayout != null) {
                    rootLinearLayout.removeAllViews();
                }
                rootLinearLayout.setVisibility(View.VISIBLE);
                rootLinearLayout.addView(adView);

            }

        });
        Intent i = getIntent();
        // The extras must hold a Subcategory under "bundle". The refresh button restarts this
        // screen with the same key.
        subcategory = (Subcategory) i.getExtras().getSerializable("bundle");
        title.setText(subcategory.getName());
        description.setText(subcategory.getShortdes());
        if (subcategory.isLimtcount()) {
            // For example, a limited subcategory with a hit count of 10 makes maxResults "10".
            maxResults = String.valueOf(subcategory.getHitcount());
        }
        if (subcategory.isPlaylist()) {
            PlayListCode = subcategory.getPlaylistcode();
            // The {playlistId}, {Key} and {maxResults} placeholders in the template are filled by
            // plain text replacement.
            ApiCallUrl = Global.YouTubePlaylistUrl.replace("{playlistId}", PlayListCode).replace("{Key}", Global.YoutubeApiKey).replace("{maxResults}", maxResults);
            parsingType = "Playlist";
        } else {

            KeyWord = subcategory.getKeyword();
            ApiCallUrl = Global.YouTubeSearchKeywordUrl.replace("{query}", KeyWord).replace("{Key}", Global.YoutubeApiKey).replace("{maxResults}", maxResults);
            parsingType = "search";
        }

        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            ShowLoading();
            invokeService(ApiCallUrl);
        } else {
            noInternetConnectionMethod();

        }
        // The list and adapter are created after the call is enqueued. This works because the
        // Retrofit callback, and so onPostExecute, runs only after onCreate has returned.
        videoArrayList = new ArrayList<>();
        videoListAdapter = new VideoListAdapter(videoArrayList, VideoActivity.this);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the header row has no video behind it
                if (i < videoListView.getHeaderViewsCount()) {
                    return;
                }
                // The counter lives in Global, so taps on other screens that use it also count
                // toward the next interstitial.
                Global.clicks++;
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    intent = new Intent(VideoActivity.this, YouTubeFullPagePlayerActivity.class);
                    // Positions include the header. With one header, tapping position 3 opens
                    // videoArrayList index 2.
                    intent.putExtra("videoId", videoArrayList.get(i - videoListView.getHeaderViewsCount()).getId());
                    if (mInterstitialAd.isLoaded()) {
                        // The ad is shown only when it has loaded and the tap count has reached
                        // Global.count. Otherwise the player opens at once. After the ad,
                        // onAdClosed opens the player using the saved intent.
                        if (Global.clicks >= Global.count) {
                            mInterstitialAd.show();
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An interstitial can be shown only once, so the counter is reset and a fresh ad
                // is requested before the player opens.
                Global.clicks = 0;
                requestNewInterstitial();
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }


        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    // Refresh starts a new copy of this screen with the same subcategory and
                    // finishes this one, so onCreate rebuilds the URL, the ads and the list from
                    // scratch.
                    Intent i = new Intent(VideoActivity.this, VideoActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("bundle", subcategory);
                    i.putExtras(b);
                    startActivity(i);
                    finish();
                } else {
                    noInternetConnectionMethod();
                }
            }
        });

    }


    void invokeService(String Url) {
        // The full URL is passed to getVideoResponse and the body comes back as a raw string.
        youTubeResponse = ApiClient.getiResponseCallBack().getVideoResponse(Url);
        youTubeResponse.enqueue(new retrofit2.Callback<String>() { // make Asynchronous Call to Retrofit
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-success status, such as an exhausted quota or a wrong key, has no body.
                if (response.body() == null) {
                    HideLoading();
                    showErrorDialog("Server Maintenance!", "Server is under maintenance!").show();
                    return;
                }
                // Parsing runs on a background thread. The views are updated in onPostExecute.
                new ParsingService().execute(response.body());

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Cancelled in onDestroy: the screen is gone.
                if (call.isCanceled()) {
                    return;
                }
                HideLoading();
                // Retrofit hands an IOException for a connection problem. Any other failure is
                // shown as server maintenance.
                if (t instanceof IOException) {

                    showErrorDialog("No Internet Connection!", "Please check your internet connection!").show();

                } else {


                    showErrorDialog("Server Maintenance!", "Server is under maintenance!").show();

                }
            }
        });
    }

    /**
     * Returns the builder, and callers call show(). The dialog can't be cancelled, so the user has
     * to press Retry or Back. Retry while still offline shows a new dialog from this same builder.
     */
    AlertDialog.Builder showErrorDialog(String Title, String Description) {
        final AlertDialog.Builder b = new AlertDialog.Builder(VideoActivity.this);
        b.setTitle(Title);
        b.setMessage(Description);
        b.setCancelable(false);
        b.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    ShowLoading();
                    invokeService(ApiCallUrl);
                } else {
                    b.show();
                }
            }
        });

        b.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Back only closes the dialog. The screen stays open with its loading indicator
                // hidden.
                dialog.dismiss();

            }
        });

        return b;
    }

    /**
     * Always returns a list with exactly one VideoList. If a JSONException is thrown partway
     * through, the videos parsed before it are kept. A missing pageInfo object throws before the
     * loop runs, which gives an empty video list.
     */
    private ArrayList<VideoList> ParseServiceResponse(String responseData) {
        Log.d("TAG", responseData);
        ArrayList<VideoList> videosResultList = new ArrayList<>();
        VideoList videoComObj = new VideoList();
        ArrayList<Video> vidItemsList = new ArrayList<>();
        try {
            JSONObject jsonResponseObject = new JSONObject(responseData);
            videoComObj.setNextPageToken(jsonResponseObject.optString("nextPageToken"));
            videoComObj.setTotalPages(jsonResponseObject.getJSONObject("pageInfo").optString("totalResults"));
            JSONArray videosItems = jsonResponseObject.optJSONArray("items");
            for (int i = 0; i < videosItems.length(); i++) {
                JSONObject itemsChildNode = videosItems.getJSONObject(i);

                Video videoObj = new Video();
                JSONObject snippetNode = itemsChildNode.getJSONObject("snippet");

                videoObj.setTitle(snippetNode.optString("title"));

                videoObj.setDescripion(snippetNode.optString("description"));
                videoObj.setYouTubeData(true);
                // Search results keep the id under items[].id.videoId, and playlist items keep it
                // under snippet.resourceId.videoId.
                if (parsingType.equalsIgnoreCase("search")) {
                    videoObj.setId(itemsChildNode.getJSONObject("id").optString("videoId"));
                } else {
                    videoObj.setId(snippetNode.getJSONObject("resourceId").optString("videoId"));
                }
                // optString returns "" when videoId is absent, for example for a search hit that
                // is a channel. Such items are left out of the list.
                if (!videoObj.getId().isEmpty()) {
                    // For id abc the thumbnail URL becomes YouTubeVideoThumbUrl followed by
                    // "abc/mqdefault.jpg".
                    videoObj.setImage(Global.YouTubeVideoThumbUrl + videoObj.getId() + "/" + "mqdefault.jpg");
                    vidItemsList.add(videoObj);
                }
                Log.d("Loop", i + " " + videoObj.getTitle());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG", responseData);

        }
        Log.d("Loop", "Firstly ");
        videoComObj.setVideoList(vidItemsList);
        Log.d("Loop", "Videos  " + videoComObj.getVideoList().size());
        videosResultList.add(videoComObj);
        Log.d("Loop", "Videos List  " + videosResultList.size());
        return videosResultList;
    }

    /**
     * doInBackground runs ParseServiceResponse away from the main thread. onPostExecute runs on
     * the main thread, where views may be touched.
     */
    class ParsingService extends AsyncTask<String, Void, ArrayList<VideoList>> {


        @Override
        protected ArrayList<VideoList> doInBackground(String... strings) {

            return ParseServiceResponse(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoList> videoLists) {
            HideLoading();
            loading = false;
            // Index 0 always exists because ParseServiceResponse always adds one VideoList.
            nextPageToken = videoLists.get(0).getNextPageToken();
            // A later load (Retry after going offline) replaces the list.
            videoArrayList.clear();
            videoArrayList.addAll(videoLists.get(0).getVideoList());
            // The header is added once, before the adapter is set, so it sits above the video rows.
            // This is the offset the click listener subtracts.
            if (videoListView.getHeaderViewsCount() == 0) {
                videoListView.addHeaderView(header);
            }
            videoListView.setAdapter(videoListAdapter);

        }


    }


    private void requestNewInterstitial() {
        // A default request with no targeting options.
        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mInterstitialAd.loadAd(adRequest);

    }


    /**
     * Hides the no-connection layout whenever loading starts, so the two never show together.
     */
    private void ShowLoading() {
        noInternetConnectionLayout.setVisibility(View.GONE);
        loadingProgressLayout.setVisibility(View.VISIBLE);

    }

    private void HideLoading() {
        loadingProgressLayout.setVisibility(View.GONE);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled call still reaches onFailure, where isCanceled makes it return without
        // touching the views.
        if (youTubeResponse != null) {
            youTubeResponse.cancel();
        }
    }

    public void noInternetConnectionMethod() {
        // ShowLoading is called for its side effect of hiding the no-connection layout. The
        // spinner is hidden again on the next line, and the no-connection layout is shown.
        ShowLoading();
        loadingProgressLayout.setVisibility(View.GONE);
        noInternetConnectionLayout.setVisibility(View.VISIBLE);
        retryTextView.setText(Utillities.getSpannableString(getApplicationContext()));
        retryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button does nothing while the device is still offline, and the layout
                // stays as it is.
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    ShowLoading();
                    invokeService(ApiCallUrl);
                }
            }
        });


    }
}
