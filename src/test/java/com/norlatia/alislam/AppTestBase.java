/*
 * Base for Robolectric tests. Before each test it starts a StubServer loaded with the catalogue
 * stub and resets Global.clicks; after each test it stops that server. launchMain fully sets up
 * MainActivity and waits for its tabs, after which page reaches the pager's fragments and
 * nextStarted reads the activities the application started.
 */
package com.norlatia.alislam;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norlatia.alislam.activities.MainActivity;
import com.norlatia.alislam.adapters.MyPagerAdapter;
import com.norlatia.alislam.global.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Host;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stub server with the shipped catalogue. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.start("stubs/catalogue.json");
        // Global statics outlive a single test in the same process, so the tap counter is zeroed
        // for each one.
        Global.clicks = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        // Blocks in Host.waitFor until the tab layout has at least one tab.
        Host.waitFor(() -> tabs.getTabCount() > 0);
        return main;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Returns the fragment that MyPagerAdapter registered for that position. The cast is
        // unchecked, so asking for the wrong type fails where the result is used.
        return (T) ((MyPagerAdapter) pager.getAdapter()).getRegisteredFragment(position);
    }

    protected Intent nextStarted() {
        // Removes and returns the next intent started through the application. Successive calls
        // return successive starts, and null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
