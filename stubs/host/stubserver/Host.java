// The host's part of a run under Robolectric (what Android and the device's network do): starts
// the stub server, points the app's network at it, and drives the main looper.
package stubserver;

import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.norlatia.alislam.global.Global;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static boolean platformChosen;

    /**
     * Starts a stub server on a free port with the catalogue, routes the vendor's host to it as the
     * http proxy and YouTube's URLs (Global) to it directly.
     */
    public static StubServer start(String cataloguePath) throws IOException {
        SoLoader.setInTestMode();
        chooseAndroidPlatform();
        StubServer server = new StubServer(cataloguePath, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Global.YouTubePlaylistUrl = Global.YouTubePlaylistUrl.replaceFirst("^https?://[^/]+", server.base());
        Global.YouTubeSearchKeywordUrl = Global.YouTubeSearchKeywordUrl.replaceFirst("^https?://[^/]+", server.base());
        Global.YouTubeVideoThumbUrl = Global.YouTubeVideoThumbUrl.replaceFirst("^https?://[^/]+", server.base());
        return server;
    }

    /**
     * Retrofit delivers callbacks on the main looper, as on a device, only when it takes the
     * virtual machine for Dalvik the first time it looks.
     */
    private static void chooseAndroidPlatform() {
        if (platformChosen) {
            return;
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Retrofit.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        platformChosen = true;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
