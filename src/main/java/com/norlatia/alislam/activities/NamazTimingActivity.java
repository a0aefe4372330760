/*
 * Shows today's six prayer times, computed by the adhan library from the newest cached location of
 * any enabled provider. onCreate computes them at once when coarse location is already granted;
 * otherwise it shows a notice and asks for the permission, and onRequestPermissionsResult computes
 * them once the grant comes back. showTimes writes either an error line or all six times into the
 * single timesText view.
 */
package com.norlatia.alislam.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.norlatia.alislam.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's prayer times for the device's last known location.
 */
public class NamazTimingActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult; a result carrying any other code is
     * ignored.
     */
    private static final int REQUEST_LOCATION = 1;
    private TextView timesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namaz_timing);
        timesText = (TextView) findViewById(R.id.namaz_times);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            showTimes();
        } else {
            // The notice stays on screen if the user denies, because the result callback acts only
            // on a grant.
            timesText.setText("Location permission is needed to compute the prayer times.");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled, so the length is checked before
        // index 0 is read.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showTimes();
        }
    }

    private void showTimes() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers. Among their cached fixes the one with
        // the largest getTime wins: a network fix stamped 1000 ms beats a GPS fix stamped 900 ms.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // None of the providers had a cached fix. No live update is requested, so the screen has
        // to be reopened after location is turned on.
        if (location == null) {
            timesText.setText("No location fix yet. Turn on location and open this screen again.");
            return;
        }
        // Times are for the device's current date at that position, using the Muslim World League
        // parameters.
        PrayerTimes times = new PrayerTimes(new Coordinates(location.getLatitude(), location.getLongitude()),
                DateComponents.from(new Date()), CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters());
        // 12-hour clock with an AM/PM marker, in the default locale and time zone, for example
        // 05:12 AM.
        DateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        timesText.setText("Fajr " + format.format(times.fajr)
                + "\nSunrise " + format.format(times.sunrise)
                + "\nDhuhr " + format.format(times.dhuhr)
                + "\nAsr " + format.format(times.asr)
                + "\nMaghrib " + format.format(times.maghrib)
                + "\nIsha " + format.format(times.isha));
    }
}
