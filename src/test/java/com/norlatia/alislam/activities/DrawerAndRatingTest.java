/*
 * Checks the navigation drawer of MainActivity and the rating dialog that sits in front of leaving
 * the app. Menu entries are fired through the NavigationView's menu, and each started intent is
 * read back in order. The exit entry shows the rating dialog while the rating preference is false,
 * and finishes directly once it is true. Back shows the dialog: its positive button rates and
 * stays, its negative button leaves.
 */
package com.norlatia.alislam.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, and back with the rating dialog. */
public class DrawerAndRatingTest extends AppTestBase {

    /**
     * Runs the item's action by its id, the same handler a tap in the drawer reaches.
     */
    private void select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private AlertDialog ratingDialog() {
        // getLatestDialog is the dialog created most recently; the assert fails if it was never
        // shown or was dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void drawerItemsShareRateMailAndExit() {
        MainActivity main = launchMain();
        main.findViewById(R.id.btn_drawer).performClick();
        // The drawer opens with an animation; one second of main-looper time lets it run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.computeScroll(); // what the next frame's draw does: the slide has ended
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));

        select(main, R.id.nav_share);
        // Share goes through a chooser, so the send intent sits inside it under EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Al Islam https://play.google.com/store/apps/details?id=com.norlatia.alislam",
                share.getStringExtra(Intent.EXTRA_TEXT));
        select(main, R.id.nav_rate);
        assertEquals("market://details?id=com.norlatia.alislam", nextStarted().getDataString());
        select(main, R.id.nav_feedback);
        // Feedback opens a SENDTO intent, the mail route.
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());

        select(main, R.id.nav_exit);
        // With no rating stored yet, exit shows the dialog and keeps the activity alive.
        ratingDialog();
        assertFalse(main.isFinishing());
        // commit() writes synchronously, so the next exit already reads rating as true.
        main.getSharedPreferences(Global.PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean("rating", true).commit();
        select(main, R.id.nav_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsRatingDialogThatRatesOrLeaves() {
        MainActivity main = launchMain();
        main.onBackPressed();
        ratingDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted to the main looper before the preference
        // and the intent are checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getSharedPreferences(Global.PREFS_FILE, Context.MODE_PRIVATE).getBoolean("rating", false));
        assertEquals("market://details?id=com.norlatia.alislam", nextStarted().getDataString());
        // Rating keeps the app open; only the negative button below finishes it.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ratingDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
