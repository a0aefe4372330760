/*
 * Covers what MainActivity, a standalone wallpaper CategoryFragment and ImageCategory do when
 * there is no network, or when the server answers empty, partial or wrongly shaped data. The
 * network state is switched through the shadow ConnectivityManager, and offlineThenRetry checks
 * the offline panel that all three screens share. serveChanged edits a copy of
 * stubs/catalogue.json and restarts the server on it, so each test gets its own answer.
 * maintenanceThenRetry expects the maintenance dialog, restores the shipped catalogue, then checks
 * that the dialog's Retry loads.
 */
package com.norlatia.alislam.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlatia.alislam.AppTestBase;
import com.norlatia.alislam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Offline and failure paths of the main screen, a category tab and the wallpaper grid. */
public class OfflineAndFailureTest extends AppTestBase {

    /**
     * A null active network is what the screens read as no connection; passing up installs a
     * connected Wi-Fi network instead.
     */
    private void network(boolean up) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The offline panel shows with its settings link; Retry loads only once the network is back. */
    private void offlineThenRetry(View screen, BooleanSupplier loaded) {
        View offline = screen.findViewById(R.id.no_internet_layout);
        assertEquals(View.VISIBLE, offline.getVisibility());
        TextView text = (TextView) screen.findViewById(R.id.retry_text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());

        // Retry while still offline must leave the panel shown.
        screen.findViewById(R.id.retry_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, offline.getVisibility());
        network(true);
        screen.findViewById(R.id.retry_button).performClick();
        // The caller decides what counts as loaded for its screen: three tabs, or a grid with an
        // adapter.
        Host.waitFor(loaded);
        assertEquals(View.GONE, offline.getVisibility());
    }

    private CategoryFragment wallpapersTab() {
        // A bare FragmentActivity hosts the tab, so the fragment runs without MainActivity;
        // commitNow attaches it synchronously, so getView() is ready on return.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryFragment tab = new CategoryFragment(1, "Islamic wallpapers", "Wallpapers");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void offlineMainScreenRetries() {
        // The network goes down before the screen is built, so its very first load finds no
        // connection.
        network(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        offlineThenRetry(main.getWindow().getDecorView(), () -> tabs.getTabCount() == 3);
    }

    @Test
    public void offlineCategoryTabRetries() {
        network(false);
        CategoryFragment tab = wallpapersTab();
        GridView grid = (GridView) tab.getView().findViewById(R.id.gridView);
        offlineThenRetry(tab.getView(), () -> grid.getAdapter() != null);
    }

    @Test
    public void offlineWallpaperGridRetries() {
        network(false);
        ImageCategory screen = Robolectric.buildActivity(ImageCategory.class, new Intent().putExtra("id", 11)).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.wallpaper_grid);
        offlineThenRetry(screen.getWindow().getDecorView(), () -> grid.getAdapter() != null);
    }

    /** Serves a changed copy of the shipped catalogue. */
    private void serveChanged(Consumer<JsonObject> change) throws Exception {
        // The path is relative to the working directory the tests run in.
        File shipped = new File("stubs/catalogue.json");
        JsonObject catalogue = new JsonParser().parse(new String(Files.readAllBytes(shipped.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(catalogue);
        // A fresh temp file per call; deleteOnExit removes it when the JVM ends.
        File changed = File.createTempFile("catalogue", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped and the field reassigned, so later calls in the same test
        // use the new instance.
        server.stop();
        server = Host.start(changed.getPath());
    }

    /** The maintenance dialog (Gson can't read the answer) shows; its Retry, once the server answers right, loads. */
    private void maintenanceThenRetry(BooleanSupplier loaded) throws Exception {
        // The failure shows up asynchronously, so the test waits until a dialog exists.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Our Server is under Maintaince",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing has loaded while the dialog is up.
        assertFalse(loaded.getAsBoolean());
        server.stop();
        // The shipped file is back before Retry is pressed, so the retried request gets a
        // well-shaped answer.
        server = Host.start("stubs/catalogue.json");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(loaded);
    }

    @Test
    public void emptyAnswerForAnUnknownAppOrNoCategoriesShowsNullText() throws Exception {
        // Two answers are tried: one whose account names another package, and one with no
        // categories or banners. Both must end with the nulltext view shown and no tabs.
        for (Consumer<JsonObject> change : Arrays.<Consumer<JsonObject>>asList(
                catalogue -> catalogue.getAsJsonObject("account").addProperty("packageName", "com.example.other"),
                catalogue -> {
                    catalogue.add("categories", new JsonArray());
                    catalogue.add("banners", new JsonArray());
                })) {
            // Each iteration restarts the server on its own changed copy and builds a new
            // activity.
            serveChanged(change);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View nullText = main.findViewById(R.id.nulltext);
            Host.waitFor(() -> nullText.getVisibility() == View.VISIBLE);
            assertEquals(0, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        }
    }

    @Test
    public void answerWithoutAdSettingsStillBuildsTabs() throws Exception {
        // With appAdds removed the tabs still build, so the ad settings are optional in the
        // answer.
        serveChanged(catalogue -> catalogue.remove("appAdds"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        Host.waitFor(() -> tabs.getTabCount() == 3);
    }

    @Test
    public void wrongShapedMainPageShowsMaintenanceDialog() throws Exception {
        // A string where the first category's id was, so the main answer can no longer be read.
        serveChanged(catalogue -> catalogue.getAsJsonArray("categories").get(0).getAsJsonObject()
                .addProperty("id", "first"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        maintenanceThenRetry(() -> tabs.getTabCount() == 3);
    }

    @Test
    public void wrongShapedCategoryShowsMaintenanceDialog() throws Exception {
        // A string for the first subcategory's appTyprId, so only the category answer is
        // malformed.
        serveChanged(catalogue -> catalogue.getAsJsonArray("categories").get(0).getAsJsonObject()
                .getAsJsonArray("subcategories").get(0).getAsJsonObject().addProperty("appTyprId", "wallpapers"));
        CategoryFragment tab = wallpapersTab();
        GridView grid = (GridView) tab.getView().findViewById(R.id.gridView);
        maintenanceThenRetry(() -> grid.getAdapter() != null);
    }
}
