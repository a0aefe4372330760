/*
 * Home screen that fetches the main page data from the server, builds one tab per main category in
 * a ViewPager, and copies ad settings and the banner list from the answer into Global for other
 * screens. onCreate finds the views and wires the drawer, then calls CallWebService when the
 * network is up or shows the offline layout otherwise. The answer leads to one of several
 * outcomes: tabs, the "nulltext" message for an empty answer, the offline layout for an
 * IOException, or a retry dialog that cannot be dismissed. The pending call is kept in a field so
 * onDestroy can cancel it. The back key and the drawer's exit item both go through a rating
 * dialog.
 */
package com.norlatia.alislam.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlatia.alislam.R;
import com.norlatia.alislam.adapters.MyPagerAdapter;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.interfaces.IAppPackage;
import com.norlatia.alislam.model.DataRequest;
import com.norlatia.alislam.model.MainPageData;
import com.norlatia.alislam.utilities.AdBanner;
import com.norlatia.alislam.utilities.ApiClient;
import com.norlatia.alislam.utilities.NetworkUtil;
import com.norlatia.alislam.utilities.Utillities;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private TabLayout mTabLayout;
    private MyPagerAdapter tabsAdapter;
    private MainPageData mainPageData;
    private Call<MainPageData> mainPageDataCall;
    ViewPager viewPager;
    IAppPackage iAppPackage;
    LinearLayout loadingProgressLayout;
    private Button retryButton;
    private TextView retryTextView;
    FrameLayout frameLayout;
    private LinearLayout rootLinearLayout;
    private LinearLayout noInternetConnectionLayout;
    ImageView refresh, drawerbtn;
    private AdBanner adBanner;
    TextView nullTextView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        noInternetConnectionLayout = (LinearLayout) findViewById(R.id.no_internet_layout);
        noInternetConnectionLayout.setVisibility(View.GONE);
        loadingProgressLayout=(LinearLayout) findViewById(R.id.loadingProgress);
        retryTextView=(TextView)findViewById(R.id.retry_text);
        retryButton=(Button)findViewById(R.id.retry_button);
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        mTabLayout=(TabLayout)findViewById(R.id.tab_layout);



        drawerbtn = (ImageView)findViewById(R.id.btn_drawer);
        refresh = (ImageView)findViewById(R.id.refresh);


        rootLinearLayout=(LinearLayout)findViewById(R.id.class_root_layout_for_ads);
        rootLinearLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar)findViewById(R.id.loadbar);

        nullTextView = (TextView)findViewById(R.id.nulltext);


        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The activity itself handles drawer item clicks in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        iAppPackage = ApiClient.getClient().create(IAppPackage.class);


        if(NetworkUtil.isNetworkConnected(getApplicationContext())) {

          CallWebService();
        }
        else
        {
            noInternetConnectionMethod();
        }


        drawerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                drawer.openDrawer(Gravity.LEFT);
            }
        });


        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Refresh restarts the screen by starting a new instance and finishing this one.
                // The fetch then runs again from the new onCreate, and this instance's onDestroy
                // cancels any call still pending.
                Intent intent = new Intent(MainActivity.this,MainActivity.class);
                startActivity(intent);
                finish();

            }
        });


    }

    private void CallWebService()
    {
        ShowLoading();
        // The request is built from two string resources and the app's package name.
        DataRequest dataRequest = new DataRequest(
                getApplicationContext().getResources().getString(R.string.domain_username),
                getApplicationContext().getResources().getString(R.string.domain_password),getPackageName());
        // Each fetch overwrites this field, so onDestroy cancels only the most recent call.
        mainPageDataCall = iAppPackage.getMainPageData(dataRequest);

        try {
            // enqueue returns at once, and the callbacks run later on the main thread, where they
            // update the views.
            mainPageDataCall.enqueue(new Callback<MainPageData>() {
                @Override
                public void onResponse(Call<MainPageData> call, Response<MainPageData> response) {

                    Log.d("status_code", "" + response.code());
                    mainPageData = response.body();

                    // A null body or a missing or empty category list shows the "nulltext" view
                    // instead of tabs.
                    if (mainPageData == null || mainPageData.getMaincategorieslist() == null
                            || mainPageData.getMaincategorieslist().isEmpty()) {
                        HideLoading();
                        nullTextView.setVisibility(View.VISIBLE);
                    } else {
                        if (mainPageData != null) {
                            HideLoading();
                            // These must be set before ImageCategory opens, because it reads the
                            // banner and interstitial ids and the click threshold in its onCreate.
                            // Without ad settings in the answer, the earlier ones stay.
                            if (mainPageData.getAppAdds() != null) {
                                Global.BannerId = mainPageData.getAppAdds().getBannered();
                                Global.Interstiald = mainPageData.getAppAdds().getInterstialid();
                                Global.count = mainPageData.getAppAdds().getCount();
                            }
                            // The banner list is assigned even when the answer lacks one, so a
                            // null here replaces any earlier list.
                            Global.banneList = mainPageData.getBannerslist();

                            // Up to five pages on each side of the current one are kept alive, so
                            // switching among nearby tabs does not rebuild their fragments.
                            viewPager.setOffscreenPageLimit(5);

                            tabsAdapter = new MyPagerAdapter(getSupportFragmentManager(), getApplicationContext(),
                                    mainPageData.getMaincategorieslist());
                            if (viewPager != null)
                                viewPager.setAdapter(tabsAdapter);
                            if (mTabLayout != null) {
                                // setupWithViewPager creates one tab per adapter page. The loop
                                // then gives each tab the adapter's custom view for the same
                                // index.
                                mTabLayout.setupWithViewPager(viewPager);

                                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                                    TabLayout.Tab tab = mTabLayout.getTabAt(i);
                                    if (tab != null)
                                        tab.setCustomView(tabsAdapter.getTabView(i));
                                }

                                // Marks the first tab's custom view selected by hand. The list
                                // holds at least one category here, so getTabAt(0) is a tab.
                                mTabLayout.getTabAt(0).getCustomView().setSelected(true);

                            }
                        }
                    }


                }

                @Override
                public void onFailure(Call<MainPageData> call, Throwable t) {
                    // Cancelled in onDestroy: the screen is gone.
                    if (call.isCanceled()) {
                        return;
                    }

                    // The spinner is hidden before either failure outcome, so it never stays up
                    // behind the offline layout or the dialog.
                    loadingProgressLayout.setVisibility(View.GONE);
                    if (t instanceof IOException) {
                        noInternetConnectionMethod();
                    } else {
                        // Any failure that is not an IOException, such as an answer that cannot be
                        // converted, opens the dialog.
                        openDialogBoxForDataFailure("Our Server is under Maintaince");
                    }

                }
            });

        }catch(Exception e){

        }
    }
    /**
     * The dialog cannot be dismissed by touch or by the back key, so the user must choose. Retry
     * checks the network again and either fetches or shows the offline layout, and Cancel closes
     * the screen.
     */
    public void openDialogBoxForDataFailure(String dialogBoxMessage)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder.setMessage(dialogBoxMessage);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Retry",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                if (NetworkUtil.isNetworkConnected(getApplicationContext()))
                {
                    CallWebService();
                }else{
                    noInternetConnectionMethod();
                }

            }
        });

        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {

                finish();
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    private void ShowLoading()
    {
        noInternetConnectionLayout.setVisibility(View.GONE);
        loadingProgressLayout.setVisibility(View.VISIBLE);
    }

    public void noInternetConnectionMethod() {

        ShowLoading();
        loadingProgressLayout.setVisibility(View.GONE);
        // ShowLoading is used to hide the offline layout's old state, then the spinner is hidden
        // and the offline layout with linked retry text is shown.
        noInternetConnectionLayout.setVisibility(View.VISIBLE);
        retryTextView.setText(Utillities.getSpannableString(getApplicationContext()));
        retryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The retry listener is replaced on every call. A tap while still offline does nothing, so
        // the offline layout stays up.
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

    private void HideLoading() {
        loadingProgressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling routes the call to onFailure, which returns early for a cancelled call, so no
        // view is touched after the screen is gone.
        if (mainPageDataCall != null) {
            mainPageDataCall.cancel();
        }
    }


    @Override
    public void onBackPressed() {

        // The back key never closes the screen directly, and the rating dialog is shown instead of
        // the default behavior.
        Utillities.showRatingDialog(MainActivity.this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        int id = item.getItemId();

        if (id == R.id.nav_exit) {

            // Exit finishes at once only when the "rating" preference is true, and otherwise shows
            // the rating dialog.
            if (Utillities.getBooleanSharedPrefernce(getApplicationContext(), Global.PREFS_FILE,"rating")){
                finish();
            }else {
                Utillities.showRatingDialog(MainActivity.this);
            }
        }
        if (id == R.id.nav_share)
        {
            // The shared text is the app name followed by the store page link built from the
            // package name.
            String sharebody=getApplicationContext().getResources().getString(R.string.app_name)+" https://play.google.com/store/apps/details?id="+getPackageName();
            Utillities.shareApp(sharebody,MainActivity.this);

        }
        if (id == R.id.nav_rate) {
            Utillities.openAppInStore(MainActivity.this);
        }
        if (id == R.id.nav_feedback) {
            Utillities.feedback(MainActivity.this);
        }

        // The drawer closes after any item, and returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}
