// Stand-in for the Google Mobile Ads SDK (not rebuilt: no ad network here).
package com.google.android.gms.ads;

/**
 * A banner size; SMART_BANNER spans the screen's width.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
