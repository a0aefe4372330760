/*
 * Opens ImageCategory for subcategory id 11 and checks the wallpaper grid, its hand-off to
 * WallpaperDetailActivity, the refresh and back buttons, and the banner row. open() hands the
 * RecyclerView back through a one-element array so that it can also return the screen. The tap
 * test sends a real down and up event pair and then builds the detail screen from the captured
 * intent.
 */
package com.norlatia.alislam.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Wallpaper grid, wallpaper detail and the banner. */
public class ImageCategoryTest extends AppTestBase {

    private ImageCategory open(RecyclerView[] grid) {
        ImageCategory screen = Robolectric.buildActivity(ImageCategory.class, new Intent().putExtra("id", 11)).setup().get();
        grid[0] = (RecyclerView) screen.findViewById(R.id.wallpaper_grid);
        // Cells exist only after the load and a layout pass; at least two are needed because the
        // second one is tapped.
        Host.waitFor(() -> grid[0].getChildCount() > 1);
        return screen;
    }

    @Test
    public void tapOpensDetailPagerAtTheTappedWallpaper() {
        RecyclerView[] grid = new RecyclerView[1];
        open(grid);
        assertEquals(4, grid[0].getAdapter().getItemCount());
        // Two columns, so the four wallpapers fill two rows.
        assertEquals(2, ((GridLayoutManager) grid[0].getLayoutManager()).getSpanCount());
        // Raises the interstitial threshold so the tap opens the detail screen at once.
        Global.count = 100;

        // RecyclerView has no performItemClick, so the tap is a down and up event at the centre of
        // the second cell, handled by the grid's own touch handling.
        View cell = grid[0].getChildAt(1);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid[0].dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent detail = nextStarted();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped index, 1, and the pager below opens at that index
        // over the same four wallpapers.
        assertEquals(1, detail.getIntExtra("imagePosition", -1));

        WallpaperDetailActivity pagerScreen = Robolectric.buildActivity(WallpaperDetailActivity.class, detail).setup().get();
        ViewPager pager = (ViewPager) pagerScreen.findViewById(R.id.wallpaper_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void refreshReloadsBackFinishesAndBannerShows() {
        RecyclerView[] grid = new RecyclerView[1];
        ImageCategory screen = open(grid);
        LinearLayout ads = (LinearLayout) screen.findViewById(R.id.class_root_layout_for_ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The ad row is visible and holds an AdView as its first child.
        assertTrue(ads.getChildAt(0) instanceof AdView);

        RecyclerView.Adapter<?> before = grid[0].getAdapter();
        screen.findViewById(R.id.refresh).performClick();
        // Refresh installs a new adapter instead of updating the old one, so the adapter's
        // identity is compared.
        Host.waitFor(() -> grid[0].getAdapter() != before);
        assertNotSame(before, grid[0].getAdapter());
        // The refresh counts as one click towards the interstitial threshold.
        assertEquals(1, Global.clicks);

        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
