/*
 * Drives the app's messaging services the way the platform would. deliver resolves the manifest
 * service for a messaging or token action and starts it with the given extras, keeping one
 * controller per service class across calls. message and messageOverShade turn key/value pairs
 * into that data bundle and wait until the notification under the given id changes. tapTarget
 * unwraps the intent behind a notification's content PendingIntent. The tests check notification
 * text and style, where a tap leads for each kind of redirect link, that each notification keeps
 * its own target and picture, and that a token refresh registers with the server.
 */
package com.norlatia.alislam.FirebaseServices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

import stubserver.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications and token registration, delivered as the host delivers them. */
public class FirebaseServicesTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records posted notifications, so a test can look them up by id.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * One created controller per service class, so repeated deliveries reach the same instance, as
     * a running service would receive them.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** Starts the service that the manifest registers for the action (once), with the extras. */
    @SuppressWarnings("unchecked")
    private void deliver(String action, Bundle extras) throws ClassNotFoundException {
        // setPackage limits resolution to this app's own services, so the manifest entry for the
        // action decides which class runs.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtras(extras);
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        // resolveService returns null when no service handles the action, so this line fails for
        // an unregistered action; a listed class that cannot be loaded throws
        // ClassNotFoundException.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
        // The first delivery creates the service. Every delivery, the first included, then calls
        // onStartCommand with the new intent, flags 0 and start id 1.
        running.computeIfAbsent(type, started -> Robolectric.buildService(type, intent).create())
                .withIntent(intent).startCommand(0, 1);
    }

    private Notification message(int id, String... keysAndValues) throws ClassNotFoundException {
        // Clearing the shade first makes the earlier notification null, so the wait ends at the
        // first notification posted under that id.
        notifications.cancelAll();
        return messageOverShade(id, keysAndValues);
    }

    /** Delivers a message while earlier notifications stay in the shade. */
    private Notification messageOverShade(int id, String... keysAndValues) throws ClassNotFoundException {
        // Captured before delivery so the wait below can tell a new post from the one already
        // shown; reposting under the same id stores a different Notification object.
        Notification earlier = shadowOf(notifications).getNotification(id);
        Bundle data = new Bundle();
        // Arguments alternate key and value, so ("title", "Jumuah", "body", "x") gives two
        // entries. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        deliver("com.google.firebase.MESSAGING_EVENT", data);
        // Compares by identity, so even a repost with identical content counts as a change.
        Host.waitFor(() -> shadowOf(notifications).getNotification(id) != earlier);
        return shadowOf(notifications).getNotification(id);
    }

    private Intent tapTarget(Notification notification) {
        // Robolectric keeps the Intent each PendingIntent was built from, so this is the intent a
        // tap on the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messagesBecomeNotifications() throws Exception {
        // A message with a title and a body but no link opens the splash screen with no url extra.
        Notification plain = message(0, "title", "Jumuah", "body", "Friday prayer at 1 pm");
        assertEquals("Jumuah", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Friday prayer at 1 pm", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), tapTarget(plain).getComponent().getClassName());
        assertNull(tapTarget(plain).getStringExtra("url"));

        Notification picture = message(1, "body", "Eid wallpapers are here",
                "BannerImage", "http://apps.sample-vendor.example/Images/Banner/eid.png");
        // Without a title, the notification uses the app's name, and a BannerImage switches it to
        // big-picture style.
        assertEquals("Al Islam", picture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void tapRoutesByRedirectLink() throws Exception {
        // Installs a package with one launcher activity in the shadow package manager, so that the
        // package's launch intent can be resolved.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo quran = new PackageInfo();
        quran.packageName = "com.norlatia.quran";
        packages.installPackage(quran);
        ComponentName quranMain = new ComponentName("com.norlatia.quran", "com.norlatia.quran.Main");
        packages.addActivityIfNotPresent(quranMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(quranMain, launcher);

        // A redirect link that is a web address goes through the splash screen and is carried as
        // its url extra.
        Intent link = tapTarget(message(0, "title", "News", "RedirectLink", "http://apps.sample-vendor.example/pages/news.html"));
        assertEquals(SplashActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://apps.sample-vendor.example/pages/news.html", link.getStringExtra("url"));

        // A link naming an installed package launches that package's launcher activity. A link
        // naming a package that is not installed opens its store page through a market URI.
        assertEquals(quranMain, tapTarget(message(0, "title", "Quran", "RedirectLink", "com.norlatia.quran")).getComponent());
        assertEquals("market://details?id=com.norlatia.qibla",
                tapTarget(message(0, "title", "Qibla", "RedirectLink", "com.norlatia.qibla")).getDataString());
    }

    @Test
    public void eachNotificationInTheShadeOpensItsOwnTarget() throws Exception {
        // Id 0 is posted and then reposted over itself, and the replacement must carry the new
        // link rather than the first one.
        message(0, "title", "Welcome");
        Intent replacing = tapTarget(messageOverShade(0, "title", "News", "RedirectLink", "http://apps.sample-vendor.example/pages/news.html"));
        assertEquals("http://apps.sample-vendor.example/pages/news.html", replacing.getStringExtra("url"));

        // Notifications under ids 0 and 1 sit in the shade together, and both open the splash
        // screen with a url extra. Each tap must still deliver its own link.
        Notification picture = message(1, "title", "Eid", "RedirectLink", "http://apps.sample-vendor.example/pages/eid.html",
                "BannerImage", "http://apps.sample-vendor.example/Images/Banner/eid.png");
        Notification plain = messageOverShade(0, "title", "Lecture", "RedirectLink", "http://apps.sample-vendor.example/pages/lecture.html");
        assertEquals("http://apps.sample-vendor.example/pages/eid.html", tapTarget(picture).getStringExtra("url"));
        assertEquals("http://apps.sample-vendor.example/pages/lecture.html", tapTarget(plain).getStringExtra("url"));
    }

    @Test
    public void eachBannerMessageShowsItsOwnPicture() throws Exception {
        // Two banner addresses posted in turn under id 1 must give pictures that differ at pixel
        // (0,0). This shows the second message does not reuse the first one's bitmap.
        Bitmap eid = message(1, "BannerImage", "http://apps.sample-vendor.example/Images/Banner/eid.png")
                .extras.getParcelable(Notification.EXTRA_PICTURE);
        Bitmap ramadan = messageOverShade(1, "BannerImage", "http://apps.sample-vendor.example/Images/Banner/ramadan.png")
                .extras.getParcelable(Notification.EXTRA_PICTURE);
        assertNotEquals(eid.getPixel(0, 0), ramadan.getPixel(0, 0));
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() throws Exception {
        // An empty bundle starts the token service, and the registered token is then compared with
        // the one FirebaseInstanceId reports.
        deliver("com.google.firebase.INSTANCE_ID_EVENT", new Bundle());
        // Waits for the first registration form to be posted, then checks all four fields: the
        // fixed user name and password, the app's package name, and the token.
        Host.waitFor(() -> !server.registrations().isEmpty());
        Map<String, String> registration = server.registrations().get(0);
        assertEquals("alislam", registration.get("userName"));
        assertEquals("alislam-password", registration.get("password"));
        assertEquals("com.norlatia.alislam", registration.get("packageName"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.get("token"));
    }
}
