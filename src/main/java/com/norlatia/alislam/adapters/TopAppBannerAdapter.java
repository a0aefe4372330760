/*
 * Pages banner images for a ViewPager and turns a tap on a banner into navigation chosen by its
 * subcategory's app type id. instantiateItem inflates a page and loads its image with Universal
 * Image Loader, or shows a default when the image name is empty. It then wires a click listener
 * and an interstitial ad. Taps raise the shared Global.clicks counter. For types 1 to 3, a loaded
 * interstitial is shown instead of the target once clicks reaches Global.count, and closing the ad
 * resets the counter and starts the stored intent. Type 4 opens a store page with no ad.
 */
package com.norlatia.alislam.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlatia.alislam.R;
import com.norlatia.alislam.activities.ImageCategory;
import com.norlatia.alislam.activities.VideoActivity;
import com.norlatia.alislam.activities.WebviewActivity;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.AppBanner;

import java.util.ArrayList;
import java.util.List;

public class TopAppBannerAdapter extends PagerAdapter{
    private List<AppBanner> topBannersList = new ArrayList<>();
    private String imgPath,hdImagePath,imgName;
    private Context mContext;
    private Activity mActivity;
    private InterstitialAd mInterstitialAd;
    /**
     * Shared by all pages. Each tap of type 1 to 3 stores its target here, and the ad-closed
     * listener starts whichever intent was stored last.
     */
    Intent intent;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public TopAppBannerAdapter(Context context,List<AppBanner> topBannersList)    {
        mContext = context;
        this.topBannersList=topBannersList;
        imageLoader = ImageLoader.getInstance();
        // Images are cached on disk, scaled exactly to the view and decoded as RGB_565, which
        // takes 2 bytes a pixel against 4 for ARGB_8888. EXIF orientation is honoured, and images
        // fade in over 800 ms.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(800))
                .build();
    }

    @Override
    public int getCount() {
        return topBannersList.size();
    }
    //Handling of top banners
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.top_banner_item, container, false);
        final ImageView bannerImageView = (ImageView) view.findViewById(R.id.bannerImg);
        //Interstitial ad shown before opening banner content
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(Global.Interstiald);
        requestNewInterstitial();
        //Getting image from server
        imgPath = Global.Banner_Image_path + topBannersList.get(position).getImage();
        // init has to run before displayImage below. The loader threads run at NORM_PRIORITY - 2,
        // that is priority 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .build();
        imageLoader.init(config);
        // getImage must be non-null. An empty name shows the bundled default banner stretched with
        // FIT_XY and makes no network request.
        if(topBannersList.get(position).getImage().isEmpty())
        {
            bannerImageView.setImageResource(R.mipmap.ic_defult_banner_image);
            bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }else
        {
            imageLoader.displayImage(imgPath, bannerImageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is set and stretched with FIT_XY to fill the banner. The failure
                    // and cancel callbacks change nothing on the view.
                    bannerImageView.setImageBitmap(loadedImage);
                    bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        container.addView(view);
        //Content flow by app type id: 1 = image flow, 2 = video flow, 3 = website flow, 4 = Play Store page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Global.count at 3 and an ad loaded, taps 1 and 2 open the content and tap 3
                // shows the ad. Closing the ad resets clicks to 0 and then opens the content.
                // While no ad is loaded, every tap opens the content directly and clicks keeps
                // rising.
                Global.clicks=Global.clicks+1;
                if(topBannersList.get(position).getSubcategory().getAppTyprId()==2)
                {
                    intent = new Intent(mContext, VideoActivity.class);
                    Bundle args = new Bundle();
                    args.putSerializable("bundle",topBannersList.get(position).getSubcategory());
                    intent.putExtras(args);
                    intent.putExtra("position",position);
                    // This starts a load only when no ad is ready, because requestNewInterstitial
                    // returns early otherwise. The isLoaded check below sees the state before that
                    // load completes.
                    requestNewInterstitial();
                    if(mInterstitialAd.isLoaded())
                    {
                        if(Global.clicks>=Global.count)
                        {
                            mInterstitialAd.show();
                        }else
                        {
                            mContext.startActivity(intent);
                        }
                    }else
                    {
                        mContext.startActivity(intent);
                    }
                }else if (topBannersList.get(position).getSubcategory().getAppTyprId()==1) {
                    intent = new Intent(mContext, ImageCategory.class);
                    intent.putExtra("id",topBannersList.get(position).getSubcategory().getId());
                    requestNewInterstitial();
                    if(mInterstitialAd.isLoaded())
                    {
                        if(Global.clicks>=Global.count)
                        {
                            mInterstitialAd.show();
                        }else
                        {
                            mContext.startActivity(intent);
                        }
                    }else
                    {
                        mContext.startActivity(intent);
                    }
                }
                else if (topBannersList.get(position).getSubcategory().getAppTyprId()==3) {
                    intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("link",topBannersList.get(position).getSubcategory().getUrl());
                    requestNewInterstitial();
                    if(mInterstitialAd.isLoaded())
                    {
                        if(Global.clicks>=Global.count)
                        {
                            mInterstitialAd.show();
                        }else
                        {
                            mContext.startActivity(intent);
                        }
                    }else
                    {
                        mContext.startActivity(intent);
                    }
                }else if (topBannersList.get(position).getSubcategory().getAppTyprId()==4)
                {
                    // The market: URI opens the store app. If no activity handles it, the
                    // ActivityNotFoundException falls back to the web page for the same package
                    // id. This path skips the ad even though clicks was already incremented.
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + topBannersList.get(position).getSubcategory().getRedirectPackageid())));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + topBannersList.get(position).getSubcategory().getRedirectPackageid())));
                    }
                }
            }
        });

        // Attached to the ad made for this page. When the ad closes, the listener requests the
        // next ad and starts the intent stored by the latest tap. A failed load only calls super,
        // so the next tap finds no ad and opens the content directly.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();                                  // Call activity when the ad close
                Global.clicks=0;
                requestNewInterstitial();
                mContext.startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }
        });

        return view;
    }
    //Load a new interstitial ad, unless one is loaded: a new load would drop it before a tap
    //could show it.
    private void requestNewInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Removes the page view that instantiateItem returned. The container must be a ViewPager or
     * the cast throws.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is saved and restoreState ignores its input, so after recreation the pages
     * are rebuilt from the list.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
