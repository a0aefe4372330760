/*
 * Checks the last tab, OtherFragment: its auto-scrolling banner pager, where a banner tap leads,
 * the interstitial on the count-th tap, and the grid whose first cell opens prayer times.
 * Main-looper time is advanced by hand to drive the pager's timer. Global.count and Global.clicks
 * are set directly to decide whether a tap opens its target at once or after the interstitial.
 */
package com.norlatia.alislam.activities;

import android.content.Intent;
import android.widget.GridView;

import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.Subcategory;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;

import java.time.Duration;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import stubserver.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The other tab: banner pager and the grid with the prayer-times cell. */
public class OtherFragmentTest extends AppTestBase {

    @Test
    public void bannersScrollByThemselvesAndTapsRoute() {
        OtherFragment other = page(launchMain(), 2);
        AutoScrollViewPager banners = (AutoScrollViewPager) other.getView().findViewById(R.id.bannerPager);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(0, banners.getCurrentItem());
        // Just over three seconds of looper time moves the pager from page 0 to page 1, one
        // auto-scroll step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, banners.getCurrentItem());

        Global.count = 100;
        // The banner tap opens ImageCategory with that banner's id, 22 here.
        banners.getChildAt(0).performClick();
        Intent ramadan = nextStarted();
        assertEquals(ImageCategory.class.getName(), ramadan.getComponent().getClassName());
        assertEquals(22, ramadan.getIntExtra("id", -1));

        CirclePageIndicator indicator = (CirclePageIndicator) other.getView().findViewById(R.id.indicator);
        // Setting the indicator's page moves the pager to the same page.
        indicator.setCurrentItem(2);
        assertEquals(2, banners.getCurrentItem());
    }

    @Test
    public void countthBannerTapShowsInterstitialAndTargetOpensWhenItCloses() {
        OtherFragment other = page(launchMain(), 2);
        AutoScrollViewPager banners = (AutoScrollViewPager) other.getView().findViewById(R.id.bannerPager);
        // Lets pending layout and posted work finish before the tap.
        shadowOf(getMainLooper()).idle();
        // One click short of the threshold, so this tap is the count-th: with count 3, clicks
        // starts at 2 and the tap shows the interstitial.
        Global.clicks = Global.count - 1;
        banners.getChildAt(0).performClick();
        assertNull(nextStarted());
        // clicks returns to 0 when the ad closes, and the banner's target starts after that.
        Host.waitFor(() -> Global.clicks == 0);
        assertEquals(ImageCategory.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstCellOpensPrayerTimesAndVideoCellItsList() {
        OtherFragment other = page(launchMain(), 2);
        GridView grid = (GridView) other.getView().findViewById(R.id.gridView);
        Host.waitFor(() -> grid.getAdapter() != null);
        Global.count = 100;

        grid.performItemClick(null, 0, 0);
        // Cell 0 is the prayer-times cell and opens NamazTimingActivity.
        assertEquals(NamazTimingActivity.class.getName(), nextStarted().getComponent().getClassName());

        grid.performItemClick(null, 1, 0);
        Intent videos = nextStarted();
        assertEquals(VideoActivity.class.getName(), videos.getComponent().getClassName());
        // The video cell passes its Subcategory to VideoActivity, the same way the category tabs
        // do.
        assertEquals("Kids videos", ((Subcategory) videos.getSerializableExtra("bundle")).getName());
    }
}
