/*
 * Shows one category page: a grid of subcategories fetched from the server with a Retrofit call,
 * under an auto-scrolling banner pager filled from Global.banneList when that list is not empty.
 * onViewCreated wires the views, starts loading an interstitial ad, and then either calls
 * CallWebService or, with no network, shows the retry layout. The response fills the grid through
 * OtherGridAdapter. A grid tap increments the shared Global.clicks and builds an Intent for the
 * tapped item's type, which it either starts at once or defers by showing the ad; the ad listener
 * then resets the count and starts the stored intent on close. onDestroyView cancels the pending
 * call, so onFailure returns early instead of touching a dead view.
 */
package com.norlatia.alislam.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.viewpagerindicator.CirclePageIndicator;
import com.norlatia.alislam.R;
import com.norlatia.alislam.adapters.OtherGridAdapter;
import com.norlatia.alislam.adapters.TopAppBannerAdapter;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.interfaces.IAppPackage;
import com.norlatia.alislam.model.DataRequest;
import com.norlatia.alislam.model.SubCategoryData;
import com.norlatia.alislam.model.Subcategory;
import com.norlatia.alislam.utilities.ApiClient;
import com.norlatia.alislam.utilities.NetworkUtil;
import com.norlatia.alislam.utilities.Utillities;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherFragment extends Fragment {

    /**
     * Argument key under which the one-argument constructor stores categoryId and from which
     * onViewCreated reads it back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    public int categoryId = 1;

    IAppPackage iAppPackage;

    /**
     * Set from each response body, null included; the click handler looks up tapped positions in
     * its subcategory list, the same list handed to OtherGridAdapter.
     */
    SubCategoryData subCategoryData;
    /**
     * Kept so onDestroyView can cancel the request that is still in flight.
     */
    Call<SubCategoryData> subPageDataCall;

    OtherGridAdapter gridAdapter;
    TopAppBannerAdapter topAppBannerAdapter;

    private GridView gridView;
    private TextView retryTextView;
    private Button retryButton;
    private LinearLayout noInternetConnectionLayout;
    LinearLayout loadingProgressLayout;

    /**
     * Milliseconds before the banner pager starts scrolling itself, passed to startAutoScroll.
     */
    private int sliderAutoDelay = 3000;
    /**
     * Milliseconds between automatic page changes, passed to setInterval.
     */
    private int sliderChangeTime = 3000;
    /**
     * Passed to setScrollDurationFactor, which scales how long each automatic page change
     * animates.
     */
    private double sliderAnimationTime = 5.0;

    RelativeLayout topBannerLayout;
    AutoScrollViewPager topBannerPager;
    CirclePageIndicator mIndicator;

    private InterstitialAd mInterstitialAd;
    /**
     * Target of the latest tap, shared with the ad listener, which starts it when the interstitial
     * closes; each tap overwrites it before the ad can show.
     */
    Intent intent;

    /**
     * Used when the system recreates the fragment; categoryId then comes from the saved arguments
     * in onViewCreated.
     */
    public OtherFragment() {

    }

    public OtherFragment(int categoryId) {
        this.categoryId = categoryId;
        // The system hands the arguments back when it recreates this fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, categoryId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.othercategory, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments win over the field, so a fragment rebuilt through the empty constructor still
        // loads its own category.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_PAGE);
        }
        gridView = (GridView) view.findViewById(R.id.gridView);
        retryTextView = (TextView) view.findViewById(R.id.retry_text);
        retryButton = (Button) view.findViewById(R.id.retry_button);
        noInternetConnectionLayout = (LinearLayout) view.findViewById(R.id.no_internet_layout);
        // Stays hidden until a load fails on the network or the device is found offline.
        noInternetConnectionLayout.setVisibility(View.GONE);
        loadingProgressLayout = (LinearLayout) view.findViewById(R.id.loadingProgress);
        topBannerPager = (AutoScrollViewPager) view.findViewById(R.id.bannerPager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Colours for the unselected dots, the selected dot and the dot outline.
        mIndicator.setPageColor(getResources().getColor(R.color.dotUnSelectedColor));
        mIndicator.setFillColor(getResources().getColor(R.color.dotSelectedColor));
        mIndicator.setStrokeColor(getResources().getColor(R.color.dotSelectedColor));

        topBannerLayout = (RelativeLayout) view.findViewById(R.id.banner);

        // The ad starts loading here so it may be ready by the first tap that reaches the
        // threshold.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(Global.Interstiald);
        requestNewInterstitial();

        iAppPackage = ApiClient.getClient().create(IAppPackage.class);

        // The banner is wired only when there are banners; with an empty list the pager gets no
        // adapter and the indicator is not attached.
        if (Global.banneList.size() > 0) {
            topAppBannerAdapter = new TopAppBannerAdapter(getContext(), Global.banneList);
            topBannerPager.setAdapter(topAppBannerAdapter);
            mIndicator.setViewPager(topBannerPager);
            // With the defaults, scrolling begins after 3000 ms, pages change every 3000 ms, and
            // each change animates with a factor of 5.0.
            topBannerPager.startAutoScroll(sliderAutoDelay);
            topBannerPager.setInterval(sliderChangeTime);
            topBannerPager.setScrollDurationFactor(sliderAnimationTime);
        }

        // Checking first shows the offline layout at once, instead of waiting for the request to
        // fail.
        if(NetworkUtil.isNetworkConnected(getContext())) {
            CallWebService();
        }else {
            noInternetConnectionMethod();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             Global.clicks=Global.clicks+1;
              // The interstitial is shown only once enough clicks have accumulated;
              // the target activity is then started when the ad is closed.
              if(position==0){
                         // Position 0 opens NamazTimingActivity whatever the server put in that
                         // slot; the type id of the first item is never consulted.
                         intent = new Intent(getContext(), NamazTimingActivity.class);

                         // Loads only if no ad is loaded, so the isLoaded check below sees an ad
                         // that was already ready.
                         requestNewInterstitial();

                         if (mInterstitialAd.isLoaded()) {
                             // Example: with Global.count at 3 and an ad loaded, the first two
                             // taps open their screens directly; the third shows the ad, and the
                             // screen opens when the ad closes.
                             if (Global.clicks >= Global.count) {
                                 mInterstitialAd.show();
                             } else {
                                 startActivity(intent);
                             }
                         } else {
                             startActivity(intent);
                         }

                     } else if(subCategoryData.getSubcategories().get(position).getAppTyprId()==2) {

                         // The tapped Subcategory goes under "bundle", as VideoActivity reads it,
                         // along with the tapped position.
                         intent = new Intent(getContext(), VideoActivity.class);
                         Bundle bundle = new Bundle();
                         bundle.putSerializable("bundle", subCategoryData.getSubcategories().get(position));
                         intent.putExtras(bundle);
                         intent.putExtra("position", position);

                         requestNewInterstitial();

                         if (mInterstitialAd.isLoaded()) {
                             if (Global.clicks >= Global.count) {
                                 mInterstitialAd.show();
                             } else {
                                 startActivity(intent);
                             }
                         } else {
                             startActivity(intent);
                         }

                     } else if(subCategoryData.getSubcategories().get(position).getAppTyprId()==1) {
                         // Type 1 passes only the subcategory id, under the "id" extra.
                         intent = new Intent(getContext(), ImageCategory.class);

                         intent.putExtra("id", subCategoryData.getSubcategories().get(position).getId());

                         requestNewInterstitial();

                         if (mInterstitialAd.isLoaded()) {
                             if (Global.clicks >= Global.count) {
                                 mInterstitialAd.show();
                             } else {
                                 startActivity(intent);
                             }
                         } else {
                             startActivity(intent);
                         }
                     }else if(subCategoryData.getSubcategories().get(position).getAppTyprId()==3){
                     // Type 3 hands the item's url to WebviewActivity under the "link" extra.
                     intent = new Intent(getContext(), WebviewActivity.class);
                     intent.putExtra("link", subCategoryData.getSubcategories().get(position).getUrl());

                     requestNewInterstitial();

                     if (mInterstitialAd.isLoaded()) {
                         if (Global.clicks >= Global.count) {
                             mInterstitialAd.show();
                         } else {
                             startActivity(intent);
                         }
                     } else {
                         startActivity(intent);
                     }

                 }else if(subCategoryData.getSubcategories().get(position).getAppTyprId()==4){
                   // Type 4 never shows the interstitial, though the tap was still counted above;
                   // the market: scheme asks a store app for the package page. Any other type id
                   // only counts the click.
                   try {
                       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + subCategoryData.getSubcategories().get(position).getRedirectPackageid())));
                   }

                     catch (ActivityNotFoundException anfe) {
                    // Without an app that handles market: links, the same package page opens as a
                    // web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + subCategoryData.getSubcategories().get(position).getRedirectPackageid())));
                  }

                 }


            }
        });

        // Set once per view; it reads the fragment's intent field when the ad closes, so it starts
        // whatever the latest tap stored.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The count restarts only once an ad has actually been seen and closed.
                Global.clicks = 0;
                // Loads the next ad before leaving, because an interstitial that has been shown
                // cannot be shown again.
                requestNewInterstitial();
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load leaves isLoaded false, so taps open their screens directly until a
                // later requestNewInterstitial succeeds.
                super.onAdFailedToLoad(i);

            }
        });
    }

    private void CallWebService() {
        // Shows the spinner and hides the offline layout before the request goes out.
        ShowLoading();
        // categoryId selects which page of subcategories the server returns; it is 1 unless the
        // one-argument constructor set it, or its arguments did.
        DataRequest dataRequest = new DataRequest(categoryId);
        subPageDataCall = iAppPackage.getSubPageData(dataRequest);
        subPageDataCall.enqueue(new Callback<SubCategoryData>() {
            @Override
            public void onResponse(Call<SubCategoryData> call, Response<SubCategoryData> response) {

                Log.d("status_code",response.code()+"");
                // An error status makes body() null; the spinner still hides and the grid is left
                // as it was.
                subCategoryData=response.body();
                HideLoading();
                if(subCategoryData!=null) {
                    gridAdapter = new OtherGridAdapter(getActivity(), subCategoryData.getSubcategories());
                    gridView.setAdapter(gridAdapter);
                }
            }

            @Override
            public void onFailure(Call<SubCategoryData> call, Throwable t) {
                // Cancelled with the view: there is nothing left to show the failure on.
                if (call.isCanceled()) {
                    return;
                }
                loadingProgressLayout.setVisibility(View.GONE);
                // Retrofit reports network trouble as IOException, which gets the offline layout
                // with its retry button; any other throwable, such as a parse error, gets the
                // server dialog.
                if(t instanceof IOException){
                    noInternetConnectionMethod();
                }else
                    openDialogBoxForDataFailure("Our Server is under Maintaince");

            }
        });

    }
    /**
     * The dialog cannot be dismissed by touching outside it, so the user must either retry or
     * close the host activity.
     */
    public void openDialogBoxForDataFailure(String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Retry checks connectivity again and falls back to the offline layout rather than
                // sending a request without a network.
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    CallWebService();
                }else {
                    noInternetConnectionMethod();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancel finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
    private void ShowLoading() {
        noInternetConnectionLayout.setVisibility(View.GONE);
        loadingProgressLayout.setVisibility(View.VISIBLE);
    }

    public void noInternetConnectionMethod() {
        // ShowLoading resets the offline layout; the two lines after it then switch the spinner
        // off and the offline layout on.
        ShowLoading();
        loadingProgressLayout.setVisibility(View.GONE);
        noInternetConnectionLayout.setVisibility(View.VISIBLE);
        // The spannable text carries links; LinkMovementMethod makes them respond to taps.
        retryTextView.setText(Utillities.getSpannableString(getContext()));
        retryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener is replaced on each call, so repeated failures never stack handlers.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With still no connection, a tap does nothing and the offline layout stays.
                if (NetworkUtil.isNetworkConnected(getContext())) {
                    ShowLoading();
                    CallWebService();
                }
            }
        });
    }
    private void HideLoading() {
        // Only the spinner is hidden; the offline layout keeps whatever visibility it had.
        loadingProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated loads again if the view comes back.
        if (subPageDataCall != null) {
            subPageDataCall.cancel();
        }
    }
    /**
     * Starts a new load on the same InterstitialAd unless one is loaded: a new load would drop the
     * ready ad before a tap could show it. It is called on every tap and after every close.
     */
    private void requestNewInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
