/*
 * Drives the first and third tabs of MainActivity against the served catalogue. Taps on grid cells
 * must start the screen that matches each subcategory. A tap that reaches the count set in Global
 * must wait for an interstitial to close before its target starts. Pages restored after an
 * activity recreate must still hold their own categories. firstTabGrid is the shared entry point:
 * it checks the tab title, then waits until the grid's adapter is set, because the adapter only
 * appears once the tab's load has finished.
 */
package com.norlatia.alislam.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.model.Subcategory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A category tab, interstitial gating on its taps, and the other tab when both are recreated. */
public class CategoryFragmentTest extends AppTestBase {

    private GridView firstTabGrid(MainActivity main) {
        CategoryFragment first = page(main, 0);
        assertEquals("Wallpapers", ((TextView) first.getView().findViewById(R.id.nam_text)).getText().toString());
        GridView grid = (GridView) first.getView().findViewById(R.id.gridView);
        // Blocks until the load fills the grid; before that getAdapter() can still be null.
        Host.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void tapOpensTheScreenOfItsAppType() {
        GridView grid = firstTabGrid(launchMain());
        // The first category of the served catalogue has six subcategories; the taps below use
        // positions 0, 2, 4 and 5, which lead to four different targets.
        assertEquals(6, grid.getAdapter().getCount());
        // Raises the interstitial threshold far above the four taps made here, so each tap starts
        // its target at once instead of waiting for an ad.
        Global.count = 100;

        grid.performItemClick(null, 0, 0);
        Intent wallpapers = nextStarted();
        assertEquals(ImageCategory.class.getName(), wallpapers.getComponent().getClassName());
        // The image screen gets the subcategory's numeric id, 11, rather than the subcategory
        // object.
        assertEquals(11, wallpapers.getIntExtra("id", -1));

        grid.performItemClick(null, 2, 0);
        Intent videos = nextStarted();
        assertEquals(VideoActivity.class.getName(), videos.getComponent().getClassName());
        // The video screen gets the whole Subcategory, serialized under the key bundle.
        assertEquals("Recitations", ((Subcategory) videos.getSerializableExtra("bundle")).getName());

        grid.performItemClick(null, 4, 0);
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://apps.sample-vendor.example/pages/hadith.html", web.getStringExtra("link"));

        grid.performItemClick(null, 5, 0);
        // The last cell leads to a store listing, checked through its market URI alone.
        assertEquals("market://details?id=com.norlatia.quran", nextStarted().getDataString());
    }

    @Test
    public void countthTapShowsInterstitialAndTargetOpensWhenItCloses() {
        GridView grid = firstTabGrid(launchMain());
        // The served ad settings make the threshold 3. Taps 1 and 2 open the web page directly;
        // tap 3 starts nothing until the interstitial closes.
        assertEquals(3, Global.count);
        for (int tap = 1; tap < 3; tap++) {
            grid.performItemClick(null, 4, 0);
            assertEquals(WebviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        grid.performItemClick(null, 4, 0);
        assertNull(nextStarted());
        // Global.clicks going back to 0 marks the interstitial's close, and only after that is the
        // web page started.
        Host.waitFor(() -> Global.clicks == 0);
        assertEquals(WebviewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recreatedTabsKeepTheirCategories() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the tabs before recreating, so the fragments are restored from a fully loaded
        // activity.
        Host.waitFor(() -> ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabCount() > 0);
        controller.recreate();
        MainActivity main = controller.get();
        Host.waitFor(() -> ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() > 0);
        // After recreate, pages are looked up on the new activity instance; page 1 must still be
        // Lectures and page 2 must keep its own grid.
        CategoryFragment lectures = page(main, 1);
        assertEquals("Lectures", ((TextView) lectures.getView().findViewById(R.id.nam_text)).getText().toString());
        GridView lecturesGrid = (GridView) lectures.getView().findViewById(R.id.gridView);
        GridView otherGrid = (GridView) page(main, 2).getView().findViewById(R.id.gridView);
        Host.waitFor(() -> lecturesGrid.getAdapter() != null && otherGrid.getAdapter() != null);
        // Two and five cells tell the two restored grids apart.
        assertEquals(2, lecturesGrid.getAdapter().getCount());
        assertEquals(5, otherGrid.getAdapter().getCount());
    }
}
