/*
 * Takes a subcategory's whole serialized wallpaper list from the bundle extra and gives its list
 * to WallpaperViewPagerAdapter. It then moves the pager to the page named by the imagePosition
 * extra.
 */
package com.norlatia.alislam.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.norlatia.alislam.R;
import com.norlatia.alislam.adapters.WallpaperViewPagerAdapter;
import com.norlatia.alislam.model.ImageCategoryData;

/**
 * Swipeable, zoomable wallpapers of one subcategory, opened at the tapped one.
 */
public class WallpaperDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        // Callers must put an ImageCategoryData under bundle, because its list is read without a
        // check.
        ImageCategoryData imageCategoryData = (ImageCategoryData) getIntent().getSerializableExtra("bundle");
        ViewPager viewPager = (ViewPager) findViewById(R.id.wallpaper_pager);
        viewPager.setAdapter(new WallpaperViewPagerAdapter(imageCategoryData.getImagecategorieslist(), this, this));
        // Defaults to 0, the first wallpaper, when the extra is absent. It runs after setAdapter
        // so that the page exists.
        viewPager.setCurrentItem(getIntent().getIntExtra("imagePosition", 0));
    }
}
