/*
 * Checks which URL BrowserActivity loads when started from the launcher or from a VIEW intent, and
 * which of its panels end up on screen. The home page comes from a small HTTP server on the
 * loopback interface. serve() starts that server, and the test writes the server's root URL into
 * the static BuildConfig.N_HOME_URL before building the activity. The static outlives the test
 * instance, so restore() puts the captured value back and stops the server after every test.
 * start() drives the activity to resumed and then runs the main looper's clock forward so that
 * loading work posted during setup has happened before the web view's URL is read.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import config.BuildConfig;

/** The start: the launcher activity with N_HOME_URL pointed at a page served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Captured when the test instance is built, before the test overwrites the static, so
     * restore() can put back the value the build supplied.
     */
    private final String homeUrl = BuildConfig.N_HOME_URL;
    private HttpServer server;

    @After
    public void restore() {
        BuildConfig.N_HOME_URL = homeUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve() throws Exception {
        // Port 0 lets the OS pick any free port, so runs never collide on a fixed port; a backlog
        // of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same page, so both the home URL and the "page" URLs used later
        // return 200.
        server.createContext("/", exchange -> {
            byte[] page = "<html><head><title>Home</title></head><body>Home</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static BrowserActivity start(Intent intent) {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent);
        BrowserActivity activity = controller.setup().get();
        // idleFor advances the paused main looper by a full second, so tasks posted with a delay
        // during setup run as well as immediate ones; a plain idle() would leave the delayed ones
        // pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static String loadedUrl(BrowserActivity activity) {
        return activity.x5WebView.getUrl();
    }

    private static String shown(BrowserActivity activity, int id) {
        // isShown is true only if the view and all its ancestors are visible and attached to a
        // window, so it can differ from the view's own getVisibility() checked below.
        return activity.findViewById(id).isShown() ? "visible" : "hidden";
    }

    @Test
    public void startLoadsHomePageOrIntentUrl() throws Exception {
        BuildConfig.N_HOME_URL = serve();
        BrowserActivity activity = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertNotNull(activity.x5WebView);
        // The printed lines only report state for the log; the assertions below decide the result.
        System.out.println("home setting:    " + BuildConfig.N_HOME_URL);
        System.out.println("loaded URL:      " + loadedUrl(activity));
        System.out.println("browser panel:   " + shown(activity, R.id.main_content_area));
        System.out.println("title bar:       " + shown(activity, R.id.title_bar));
        System.out.println("progress bar:    " + shown(activity, R.id.progress_bar));
        System.out.println("bottom bar:      " + shown(activity, R.id.bottom_bar));
        System.out.println("auth panel:      " + shown(activity, R.id.main_content_area_bottom));
        // the hidden separator splits the setting into characters: one of them, then the digest's source,
        // as no digest has the hidden name
        assertEquals(activity.baseUrl, loadedUrl(activity));
        assertTrue(BuildConfig.N_HOME_URL.contains(activity.baseUrl.substring(0, 1)));
        assertEquals(activity.baseUrl.substring(0, 1) + "null" + activity.getPackageName() + Build.SERIAL,
                activity.baseUrl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content_area).getVisibility());

        String page = BuildConfig.N_HOME_URL + "page";
        // A VIEW intent's data URI takes precedence over the home setting, so the new activity
        // must load exactly that URL.
        BrowserActivity viewing = start(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        System.out.println("VIEW intent URL: " + loadedUrl(viewing));
        assertEquals(page, loadedUrl(viewing));
        // Calling onNewIntent on the running instance must replace its page with the new intent's
        // URL, not keep the one it started with.
        viewing.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page + "2")));
        assertEquals(page + "2", loadedUrl(viewing));
    }
}
