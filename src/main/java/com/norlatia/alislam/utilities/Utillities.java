/*
 * Stateless static helpers. Each builds an intent or a dialog for the activity or context passed
 * in and returns at once. The rating dialog ties two of them together: it writes the rating flag
 * that getBooleanSharedPrefernce reads back, then opens the store through openAppInStore. Both
 * helpers use the preferences file named in Global.
 */
package com.norlatia.alislam.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norlatia.alislam.R;
import com.norlatia.alislam.global.Global;

/**
 * Helpers shared by the screens and the messaging service.
 */
public class Utillities {

    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            // Only whether the lookup succeeds matters; the flag just selects what the returned
            // info includes. An unknown package throws NameNotFoundException, which turns into
            // false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The offline text; its "network settings" part opens the device's network settings.
     */
    public static SpannableString getSpannableString(final Context context) {
        String link = "network settings";
        String text = "No internet connection. Check your " + link + " and try again.";
        SpannableString spannable = new SpannableString(text);
        // start is the index of the link phrase in the full text. Here it is 35, so the span
        // covers exactly the phrase's 16 characters, from 35 to 51.
        int start = text.indexOf(link);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // NEW_TASK is required because the context may not be an activity. The span only
                // reacts to taps when the TextView showing it uses a link movement method.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Rating records "rating" = true and opens the store listing; the other button leaves.
     */
    public static void showRatingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background. A read of the rating key through
                        // getBooleanSharedPrefernce right afterwards already sees true.
                        activity.getSharedPreferences(Global.PREFS_FILE, Context.MODE_PRIVATE).edit()
                                .putBoolean("rating", true).apply();
                        openAppInStore(activity);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing with Back or a touch outside the dialog runs neither button,
                        // so nothing is saved and the activity stays open.
                        activity.finish();
                    }
                })
                .show();
    }

    public static boolean getBooleanSharedPrefernce(Context context, String file, String key) {
        // A missing file or key reads as false, the same as a stored false.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void shareApp(String body, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser is shown every time, even when the user has set a default share target.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void openAppInStore(Activity activity) {
        // The market address opens the store app. With no store app installed, startActivity
        // throws ActivityNotFoundException and the web listing opens instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static void feedback(Activity activity) {
        // SENDTO with a bare mailto: limits the targets to email apps and leaves the recipient for
        // the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }
}
