// The start command's run (README): the stub server, then SplashActivity started as the launcher
// starts it, followed into MainActivity; prints what the main screen shows.
package com.norlatia.alislam.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norlatia.alislam.R;
import com.norlatia.alislam.adapters.MyPagerAdapter;
import com.norlatia.alislam.model.Subcategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.Host;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        StubServer server = Host.start(System.getProperty("catalogue", "stubs/catalogue.json"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.norlatia.alislam", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        Host.waitFor(() -> tabs.getTabCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title);
            names.append(i == 0 ? "" : " | ").append(title.getText())
                    .append(tabs.getTabAt(i).getCustomView().isSelected() ? " (selected)" : "");
        }
        System.out.println("Tabs: " + names);

        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        CategoryFragment first = (CategoryFragment) ((MyPagerAdapter) pager.getAdapter()).getRegisteredFragment(0);
        Host.waitFor(() -> first.subCategoryData != null);
        System.out.println("First tab: " + first.categoryName + " - " + first.shortDes);
        for (Subcategory cell : first.subCategoryData.getSubcategories()) {
            System.out.println("  cell: " + cell.getName() + " (" + cell.getShortdes() + ")");
        }
        server.stop();
    }
}
