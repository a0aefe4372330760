/*
 * Launches MainActivity against the served catalogue and checks the tab row and the ad settings it
 * copies into Global. It also checks the offline layout shown when the server is stopped, and that
 * refresh restarts the activity. Each tab has a custom view whose title TextView holds the
 * category name.
 */
package com.norlatia.alislam.activities;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Main screen and refresh. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void showsOneTabPerCategoryAndStoresAdSettings() {
        MainActivity main = launchMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        String[] names = {"Wallpapers", "Lectures", "Other"};
        // One tab per category, three in all; only the first is selected at launch.
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.title)).getText().toString());
            assertEquals(i == 0, tab.isSelected());
        }
        assertEquals("stub-banner-unit", Global.BannerId);
        assertEquals("stub-interstitial-unit", Global.Interstiald);
        // count is the interstitial threshold, 3, that the tap tests elsewhere rely on; banneList
        // holds the three served banners.
        assertEquals(3, Global.count);
        assertEquals(3, Global.banneList.size());
        assertTrue(page(main, 0) instanceof CategoryFragment);
        // Pages 0 and 2 differ in type: a category page first, OtherFragment last.
        assertTrue(page(main, 2) instanceof OtherFragment);
    }

    @Test
    public void stoppedServerShowsOfflineLayout() {
        // With the server stopped the load fails, so the offline layout appears and the progress
        // bar is hidden.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View offline = main.findViewById(R.id.no_internet_layout);
        Host.waitFor(() -> offline.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.loadingProgress).getVisibility());
    }

    @Test
    public void refreshRelaunchesMainActivity() {
        MainActivity main = launchMain();
        main.findViewById(R.id.refresh).performClick();
        // Refresh starts a new MainActivity and finishes this one.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
