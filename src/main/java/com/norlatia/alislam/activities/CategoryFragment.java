/*
 * Shows one category's subcategories in a grid fetched from the server and routes each tap by its
 * app type id. onViewCreated reads the category from the arguments and checks the network. It then
 * either loads the data or shows the offline panel with a retry button. For types 1 to 3, a tap
 * stores its target Intent in the intent field and either starts it at once or shows the
 * interstitial, whose close handler starts that stored Intent. Load failures show the offline
 * panel or a retry dialog, and the pending request is cancelled when the view is destroyed.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norlatia.alislam.R;
import com.norlatia.alislam.adapters.GridAdapter;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.interfaces.IAppPackage;
import com.norlatia.alislam.model.DataRequest;
import com.norlatia.alislam.model.SubCategoryData;
import com.norlatia.alislam.utilities.ApiClient;
import com.norlatia.alislam.utilities.NetworkUtil;
import com.norlatia.alislam.utilities.Utillities;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the subcategories of one category in a grid, loaded from the server. A tap opens a screen
 * chosen by app type, and sometimes shows an interstitial ad first.
 */
public class CategoryFragment extends Fragment {


    private TextView namtxt, destxt;
    private InterstitialAd mInterstitialAd;
    private Button retryButton;
    private TextView retryTextView;
    private LinearLayout noInternetConnectionLayout;
    /**
     * The screen chosen by the last tap. onAdClosed starts it after the ad, so it must be set
     * before show is called.
     */
    Intent intent;
    /**
     * Defaults are used only when no arguments are set; onViewCreated replaces them from the
     * arguments.
     */
    public int categoryId=1;
    public String categoryName="",shortDes;
    private GridView gridView;
    /**
     * categoryId, shortDes and categoryName also go into the arguments, which the system hands back
     * when it recreates this fragment through the no-arg constructor.
     */
    public CategoryFragment( int categoryId, String shortDes, String categoryName){
        this.categoryId=categoryId;
        this.shortDes=shortDes;
        this.categoryName=categoryName;

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, categoryId);
        args.putString("des", shortDes);
        args.putString("nam", categoryName);
        setArguments(args);
    }
    public CategoryFragment(){

    };
    /**
     * Bundle key under which categoryId is stored.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    GridAdapter gridAdapter;
IAppPackage iAppPackage;
    LinearLayout loadingProgressLayout;
    SubCategoryData subCategoryData;
    /**
     * Kept so onDestroyView can cancel the request still in flight.
     */
    Call<SubCategoryData> subPageDataCall;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.categories, container, false);

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments take precedence over the constructor's fields, which are lost when the system
        // recreates the fragment through the no-arg constructor.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_PAGE);
            shortDes = getArguments().getString("des");
            categoryName = getArguments().getString("nam");
        }
        namtxt =(TextView) view.findViewById(R.id.nam_text);
        destxt =(TextView) view.findViewById(R.id.des_text);
        gridView=(GridView)view.findViewById(R.id.gridView);
        retryTextView = (TextView)view.findViewById(R.id.retry_text);
        retryButton = (Button)view.findViewById(R.id.retry_button);
        noInternetConnectionLayout = (LinearLayout)view.findViewById(R.id.no_internet_layout);
        // Hidden at start; only noInternetConnectionMethod shows it.
        noInternetConnectionLayout.setVisibility(View.GONE);
        loadingProgressLayout = (LinearLayout) view.findViewById(R.id.loadingProgress);

        // One interstitial per view, with its unit id from Global. Loading starts at once so an ad
        // can be ready by the first tap.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(Global.Interstiald);
        requestNewInterstitial();
        iAppPackage = ApiClient.getClient().create (IAppPackage.class);
        namtxt.setText(categoryName);
        destxt.setText(shortDes);

        // Offline at start means no request is sent; the offline panel's retry button sends it
        // later.
        if(NetworkUtil.isNetworkConnected(getContext())) {
            CallWebService();
        }else{
            noInternetConnectionMethod();
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Global.clicks is shared across screens. When an ad is loaded, the tap whose
                // count reaches Global.count shows the ad instead of the screen. Say Global.count
                // is 3: taps 1 and 2 open directly, tap 3 shows the ad, and closing the ad resets
                // the count and opens the tapped screen.
                Global.clicks++;
                // Type 2 opens the video screen, passing the whole subcategory as a Serializable
                // plus its grid position.
                if(subCategoryData.getSubcategories().get(position).getAppTyprId()==2) {
                    intent = new Intent(getContext(), VideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle", subCategoryData.getSubcategories().get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("position", position);
                    // Returns at once when an ad is ready, so it never drops the ad about to be
                    // checked below.
                    requestNewInterstitial();
                    if (mInterstitialAd.isLoaded()) {
                        if(Global.clicks>=Global.count){
                            mInterstitialAd.show();

                        }else
                            startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                }
                else if(subCategoryData.getSubcategories().get(position).getAppTyprId()==1)
                {
                    // Type 1 passes only the subcategory id to ImageCategory.
                    intent=new Intent(getContext(), ImageCategory.class);
                    intent.putExtra( "id", subCategoryData.getSubcategories().get(position).getId() );
                    requestNewInterstitial();
                    if(mInterstitialAd.isLoaded()){
                        if(Global.clicks>=Global.count){
                            mInterstitialAd.show();

                        }else
                            startActivity(intent);
                    }else{
                        startActivity(intent);
                    }
                }
                else if (subCategoryData.getSubcategories().get(position).getAppTyprId()==3) {
                    // Type 3 passes the subcategory's url to WebviewActivity as "link".
                    intent = new Intent(getContext(), WebviewActivity.class);

                    intent.putExtra("link", subCategoryData.getSubcategories().get(position).getUrl());

                    requestNewInterstitial();
                    if (mInterstitialAd.isLoaded()) {
                        if(Global.clicks>=Global.count){
                            mInterstitialAd.show();

                        }else
                            startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                }
                else if (subCategoryData.getSubcategories().get(position).getAppTyprId()==4) {
                    // Type 4 opens another app's store page with no ad. Ids other than 1 to 4 only
                    // raise the click count.
                    try {
                        // If no app handles the market scheme, startActivity throws
                        // ActivityNotFoundException and the web store page opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + subCategoryData.getSubcategories().get(position).getRedirectPackageid())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + subCategoryData.getSubcategories().get(position).getRedirectPackageid())));
                    }
                }
            }
        });

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reset before starting the screen, so the next ad needs another full run of
                // Global.count taps.
                Global.clicks=0;
                requestNewInterstitial();
                // Starts the Intent stored by the tap that showed the ad.
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load is left alone. isLoaded stays false, so taps open screens directly
                // until a later requestNewInterstitial succeeds.
                super.onAdFailedToLoad(i);
            }
        });
    }
    /**
     * Loads the subcategories of this category and fills the grid. A null body, which Retrofit gives
     * for non-2xx codes, only hides the loading view.
     */
    private void CallWebService(){
        ShowLoading();
        // The request body carries only the category id.
        DataRequest dataRequest= new DataRequest( categoryId );
        subPageDataCall= iAppPackage.getSubPageData( dataRequest );
        subPageDataCall.enqueue(new Callback<SubCategoryData>(){

            @Override
            public void onResponse(Call<SubCategoryData> call, Response<SubCategoryData> response) {
                Log.d( "status_code",""+response.code() );
                // Kept in a field because the tap handler reads subcategories from it by grid
                // position, in the same order as the adapter's list.
                subCategoryData = response.body();
                HideLoading();
                if (subCategoryData != null) {
                    gridAdapter = new GridAdapter(getActivity(), subCategoryData.getSubcategories());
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
                // An IOException means network trouble such as no connection or a timeout, and
                // shows the offline panel. Any other error shows the retry dialog.
                if ( t instanceof IOException) {
                    noInternetConnectionMethod();
                } else {
                    openDialogBoxForDataFailure ( "Our Server is under Maintaince" );
                }
            }
        });
    }

    public void openDialogBoxForDataFailure(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(message);
        // Not cancelable, so the user must choose Retry or Cancel.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Retry",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Retry checks connectivity again, so a still-offline device gets the
                        // offline panel rather than another failing call.
                        if( NetworkUtil.isNetworkConnected(getContext()) ) {
                            CallWebService();
                        } else {
                            noInternetConnectionMethod();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the whole host activity, not only this fragment.
                    getActivity().finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    private void ShowLoading() {
        noInternetConnectionLayout.setVisibility( View.GONE );
        loadingProgressLayout.setVisibility(View.VISIBLE);
    }
    public void noInternetConnectionMethod() {
        // ShowLoading hides the offline panel, and the progress view is hidden again right away.
        // Only the offline panel then shows.
        ShowLoading();
        loadingProgressLayout.setVisibility(View.GONE);
        noInternetConnectionLayout.setVisibility(View.VISIBLE);
        retryTextView.setText(Utillities.getSpannableString(getContext()));
        // Clickable spans in the retry text only react to taps with LinkMovementMethod set.
        retryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the device is still offline, a tap does nothing and the panel stays up.
                if( NetworkUtil.isNetworkConnected( getContext() ) ) {
                    ShowLoading();
                    CallWebService();
                }
            }
        } );
    }
    private void HideLoading() {
        // Only the progress view is hidden; the grid shows whatever adapter it has.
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
     * Starts an ad load unless one is loaded: a new load would drop the ready ad before a tap
     * could show it. Called on every grid tap and after every close.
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
