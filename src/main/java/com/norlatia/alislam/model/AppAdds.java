package com.norlatia.alislam.model;

/**
 * The ad settings of the main page: banner and interstitial unit ids and the tap threshold.
 */
public class AppAdds {
    private String bannered;
    private String interstialid;
    private int count;

    public String getBannered() {
        return bannered;
    }

    public String getInterstialid() {
        return interstialid;
    }

    public int getCount() {
        return count;
    }
}
