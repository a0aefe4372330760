/*
 * Checks that NamazTimingActivity shows the six daily prayer times for the device's last known
 * network location. When the coarse location permission is missing it asks for it, and it says so
 * when there is no fix. The expected text is computed with the adhan library from the same
 * coordinates, today's date and the Muslim World League method, formatted as hh:mm a in the
 * default locale, so the expected text follows the day the test runs on. The test runs on
 * Robolectric alone, with no server.
 */
package com.norlatia.alislam.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.norlatia.alislam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prayer times for the last known location. */
@RunWith(RobolectricTestRunner.class)
public class NamazTimingActivityTest {
    /**
     * One fixed point feeds both the stored fix and the expected calculation, so the shown and
     * expected times come from identical coordinates.
     */
    private static final double LATITUDE = 21.4225, LONGITUDE = 39.8262;
    private final Application app = RuntimeEnvironment.getApplication();

    private void lastFix() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider and stores the fix as its last known location through the
        // shadow LocationManager.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private String shown(NamazTimingActivity screen) {
        return ((TextView) screen.findViewById(R.id.namaz_times)).getText().toString();
    }

    private void assertTodaysTimes(String text) {
        PrayerTimes today = new PrayerTimes(new Coordinates(LATITUDE, LONGITUDE), DateComponents.from(new Date()),
                CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters());
        DateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        // Six lines, one per time, each giving the name and the time separated by a space, joined
        // by newlines; any change in labels, order or format breaks the match.
        assertEquals("Fajr " + format.format(today.fajr) + "\nSunrise " + format.format(today.sunrise)
                + "\nDhuhr " + format.format(today.dhuhr) + "\nAsr " + format.format(today.asr)
                + "\nMaghrib " + format.format(today.maghrib) + "\nIsha " + format.format(today.isha), text);
    }

    @Test
    public void showsTodaysTimesForTheLastKnownLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        lastFix();
        assertTodaysTimes(shown(Robolectric.buildActivity(NamazTimingActivity.class).setup().get()));
    }

    @Test
    public void asksForLocationPermissionThenShowsTimes() {
        // The fix is stored but no permission is granted, so the screen requests it first and
        // shows a message that mentions permission.
        lastFix();
        NamazTimingActivity screen = Robolectric.buildActivity(NamazTimingActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shown(screen).contains("permission"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission result is delivered by hand, using the request code the activity used for
        // its own request.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTodaysTimes(shown(screen));
    }

    @Test
    public void saysSoWithoutALocationFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission is granted but no fix is stored, so the screen reports the missing fix.
        assertTrue(shown(Robolectric.buildActivity(NamazTimingActivity.class).setup().get()).startsWith("No location fix"));
    }
}
