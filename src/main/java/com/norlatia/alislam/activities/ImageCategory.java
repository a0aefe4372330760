/*
 * Shows a two-column grid of images for one category, fetched from the server by the int "id"
 * extra of the launching intent, and opens a detail screen when an image is tapped. onCreate wires
 * the views, a banner and an interstitial, then either calls CallWebService or shows the offline
 * layout when no network is found. The whole response is kept in imageCategoryData and passed,
 * with the tapped position and the category id, to WallpaperDetailActivity. Taps and refreshes
 * raise the shared Global.clicks counter, and once it reaches Global.count with a loaded
 * interstitial, the ad shows first and the detail screen opens only when the ad closes, using the
 * intent stored in a field.
 */
package com.norlatia.alislam.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norlatia.alislam.R;
import com.norlatia.alislam.adapters.WallpaperRVAdapter;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.interfaces.IAppPackage;
import com.norlatia.alislam.model.DataRequest2;
import com.norlatia.alislam.model.ImageCategoryData;
import com.norlatia.alislam.model.SubCategoryData;
import com.norlatia.alislam.utilities.AdBanner;
import com.norlatia.alislam.utilities.ApiClient;
import com.norlatia.alislam.utilities.NetworkUtil;
import com.norlatia.alislam.utilities.RecyclerItemClickListener;
import com.norlatia.alislam.utilities.Utillities;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageCategory extends AppCompatActivity
{
    private RecyclerView wallpaperRv;
    private WallpaperRVAdapter wallpaperRVAdapter;
    public static final String EXTRA_CAT_POSITION = "category_position";
    private int categoryPosition = -1;
    ImageCategoryData imageCategoryData;
    SubCategoryData subCategoryData;
    IAppPackage iAppPackage;
    LinearLayout loadingProgressLayout;
    private Button retryButton;
    private TextView retryTextView;
    private LinearLayout rootLinearLayout;
    private LinearLayout noInternetConnectionLayout;
    ImageView refresh,back;
    private AdBanner adBanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagecategory_layout);

        // One Retrofit service is built per activity, and every fetch, including retries and
        // refreshes, goes through it.
        iAppPackage = ApiClient.getClient().create(IAppPackage.class);

        wallpaperRv = (RecyclerView) findViewById(R.id.wallpaper_grid);
        rootLinearLayout=(LinearLayout)findViewById(R.id.class_root_layout_for_ads);
        loadingProgressLayout=(LinearLayout) findViewById(R.id.loadingProgress);
        // The ad container stays hidden until onAdLoaded puts the banner into it, so nothing shows
        // for it while no ad has loaded.
        rootLinearLayout.setVisibility(View.GONE);
        noInternetConnectionLayout=(LinearLayout)findViewById(R.id.no_internet_layout);
        noInternetConnectionLayout.setVisibility(View.GONE);
        retryTextView=(TextView)findViewById(R.id.retry_text);
        retryButton=(Button)findViewById(R.id.retry_button);


        refresh=(ImageView)findViewById(R.id.refresh);
        back=(ImageView)findViewById(R.id.back);


        AdView adView = new AdView(this);
        adBanner = new AdBanner(adView, this, Global.BannerId, AdSize.SMART_BANNER);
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
                // onAdLoaded can fire again when the banner reloads, and clearing the container
                // first keeps a single child instead of adding the same view twice.
                if (rootLinearLayout != null)
                    rootLinearLayout.removeAllViews();
                rootLinearLayout.setVisibility(View.VISIBLE);
                rootLinearLayout.addView(adView);
            }
        });


        // This is the category id sent to the server and forwarded to the detail screen, and it is
        // 1 when the extra is absent.
        id=getIntent().getIntExtra("id",1);



        // The interstitial starts loading before any tap, so it can be ready by the time the click
        // threshold is reached.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Global.Interstiald);
        requestNewInterstitial();


        if (NetworkUtil.isNetworkConnected(getApplicationContext()))
        {
            CallWebService();
        }
        else
        {
            noInternetConnectionMethod();
        }

        wallpaperRv.addOnItemTouchListener(new RecyclerItemClickListener(this, wallpaperRv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The count grows on every tap, whether or not an ad is ready, and is reset only
                // when an interstitial closes.
                Global.clicks++;
                intent = new Intent(ImageCategory.this, WallpaperDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole category response goes along, so the detail screen gets the full list
                // and not just the tapped item.
                bundle.putSerializable("bundle", imageCategoryData);
                intent.putExtras(bundle);
                intent.putExtra("imagePosition",position);
                intent.putExtra("catPosition",id);

                // With Global.count at 3, the first two taps open the detail screen at once and
                // the third shows the ad if it is loaded. If the ad is not loaded yet, taps keep
                // opening the screen directly and the count keeps climbing until one does load.
                if (mInterstitialAd.isLoaded()) {
                    if (Global.clicks >= Global.count) {
                        mInterstitialAd.show();

                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {


            }
        }));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After an ad closes, the next ad needs Global.count more clicks and a newly
                // loaded interstitial. The detail screen opens only here, from the intent built by
                // the tap that showed the ad.
                Global.clicks=0;
                requestNewInterstitial();
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    // A refresh also counts toward the ad threshold, and it reloads the whole
                    // grid.
                    Global.clicks++;
                    CallWebService();
                } else {
                    noInternetConnectionMethod();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


    }
    int id;
    /**
     * This intent is shared between the item click listener and the interstitial close listener,
     * so it must be set before the ad is shown.
     */
    Intent intent;


    private void CallWebService()
    {


        // ShowLoading also hides the offline layout, so a retry from that layout replaces it with
        // the spinner.
        ShowLoading();

        // The request carries only the category id taken from the intent.
        DataRequest2 dataRequest2=new DataRequest2(id);
        Call<ImageCategoryData> imagePageDataCall = iAppPackage.getImagePageData(dataRequest2);
        imagePageDataCall.enqueue(new Callback<ImageCategoryData>() {
            @Override
            public void onResponse(Call<ImageCategoryData> call, Response<ImageCategoryData> response) {

                Log.d("status_code", "" + response.code());
                // Retrofit gives a null body for a non-2xx answer. In that case only the spinner
                // is hidden, and the grid keeps its earlier adapter or stays empty.
                imageCategoryData = response.body();

                HideLoading();
                if (imageCategoryData != null) {


                    // Each successful answer builds a new adapter and layout manager, so a refresh
                    // replaces the grid contents instead of appending to them.
                    wallpaperRVAdapter = new WallpaperRVAdapter(imageCategoryData.getImagecategorieslist(), ImageCategory.this);

                    GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                    wallpaperRv.setLayoutManager(layoutManager);
                    wallpaperRv.setHasFixedSize(true);
                    wallpaperRv.setAdapter(wallpaperRVAdapter);
                }

            }

            @Override
            public void onFailure(Call<ImageCategoryData> call, Throwable t) {

                // Only IOException switches to the offline layout. Any other failure only hides
                // the spinner, and refresh loads again.
                HideLoading();
                if(t instanceof IOException) {
                    noInternetConnectionMethod();
                }

            }
        });

    }

    private InterstitialAd mInterstitialAd;

    /**
     * Each load uses a fresh request. It is called once at start and again after every closed ad,
     * because a shown interstitial is loaded anew before it can be shown again.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void ShowLoading()
    {
        noInternetConnectionLayout.setVisibility(View.GONE);
        loadingProgressLayout.setVisibility(View.VISIBLE);
    }
    private void HideLoading()
    {
        loadingProgressLayout.setVisibility(View.GONE);
    }

    public void noInternetConnectionMethod() {
        // ShowLoading is used here to hide the offline layout's state first, then the spinner is
        // hidden and the offline layout with the linked retry text is shown.
        ShowLoading();
        loadingProgressLayout.setVisibility(View.GONE);
        noInternetConnectionLayout.setVisibility(View.VISIBLE);
        retryTextView.setText(Utillities.getSpannableString(getApplicationContext()));
        retryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener is replaced on each call. A tap while still offline does nothing, and the
        // offline layout stays up.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    ShowLoading();
                    CallWebService();
                }

            }
        });
    }
}
