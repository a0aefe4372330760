/*
 * Wraps a Google Mobile Ads AdView so callers can set its size and ad unit once and then request a
 * banner with a default, unparameterised AdRequest.
 */
package com.norlatia.alislam.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBanner {
    private AdView adView;
    private Context context;

    /**
     * Leaves the size and ad unit untouched, so loading relies on whatever the view already
     * carries.
     */
    public AdBanner(AdView adView) {
        this.adView = adView;
    }

    public AdBanner(AdView adView, Context context, String ad_unit_id, AdSize adSize) {
        this.adView = adView;
        this.context = context;
        this.adView.setAdSize(adSize);
        this.adView.setAdUnitId(ad_unit_id);
    }

    /**
     * Each call builds a fresh request and asks the same view to load again.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
