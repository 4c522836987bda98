/*
 * Starts BrowserActivity under Robolectric with different BuildConfig switches. It checks
 * navigation, menu actions, startup window options, the ad dialog, the auth panel's server retry,
 * pull to refresh, mixed content and video full screen on both web kernels. Each test saves every
 * public static BuildConfig field before it runs and writes them back after. It also unregisters
 * started activities from the default EventBus and stops any local server, so settings from one
 * test never leak into the next. Some tests use a real loopback socket, either a server that
 * answers or a closed port, and poll while background work runs.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.config.RefreshView;
import app.web.browser.view.SystemWebViewContainer;
import config.BuildConfig;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import util.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    /**
     * Only compared as a string; nothing in these tests listens on port 1.
     */
    private static final String PAGE = "http://127.0.0.1:1/page";
    /**
     * Maps each field to its value, filled in save and replayed in restore.
     */
    private final Map<Field, Object> settings = new HashMap<>();
    /**
     * Every activity created through start, so that restore can unregister each one from EventBus.
     */
    private final List<BrowserActivity> started = new ArrayList<>();
    private HttpServer server;

    @Before
    public void save() throws Exception {
        // getFields returns the public fields, which covers all of BuildConfig's static switches.
        for (Field f : BuildConfig.class.getFields()) {
            settings.put(f, f.get(null));
        }
        // The reset keeps a back press in one test from counting as a second press after an
        // earlier test.
        BrowserActivity.lastBackPressTime = 0;
    }

    @After
    public void restore() throws Exception {
        for (Map.Entry<Field, Object> e : settings.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        for (BrowserActivity a : started) {
            EventBus.getDefault().unregister(a);
        }
        // Entering video full screen sets this static flag, and nothing else clears it between
        // tests.
        AppState.videoFullscreen = false;
        if (server != null) {
            server.stop(0);
        }
    }

    private BrowserActivity start(Intent intent) {
        // setup drives the activity through create, start and resume; the short idle then runs
        // messages queued meanwhile, such as UiHandler's.
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        started.add(a);
        idle(10);
        return a;
    }

    /** Starts a home server on this machine that answers at once and points N_HOME_URL at it. */
    private void serveHome() throws Exception {
        // Port 0 lets the system choose a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // Status 204 with length -1 sends no body, so every request is answered and closed at
            // once.
            x.sendResponseHeaders(204, -1);
            x.close();
        });
        server.start();
        BuildConfig.N_HOME_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points N_HOME_URL at a port of this machine that nothing listens on. */
    private static void closedHome() throws Exception {
        // The socket closes at the end of the try block, which leaves a port with nothing
        // listening, so connects to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            BuildConfig.N_HOME_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    private static void idle(long ms) {
        // Advances the paused main looper clock by ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 tries of 20 ms each, about 10 seconds, for work on other threads. Each round
        // also runs pending main-looper tasks, so posted results get applied.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last try.
        assertTrue(done.getAsBoolean());
    }

    private static WebView engine(BrowserActivity a) {
        // With X5 the engine is the view the holder returns, cast to the platform WebView;
        // otherwise it is the system view itself.
        return a.x5WebView != null ? (WebView) a.x5WebView.getView() : a.systemWebView;
    }

    private static String url(BrowserActivity a) {
        return engine(a).getUrl();
    }

    private static void click(BrowserActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void clickMenu(BrowserActivity a, int id) {
        // The logo opens the menu popup, and an item click must also close it.
        click(a, R.id.logo_image);
        assertTrue(a.menuPopup.isShowing());
        a.menuPopup.getContentView().findViewById(id).performClick();
        assertFalse(a.menuPopup.isShowing());
    }

    /**
     * A minimal ResolveInfo, so that the shadow package manager can report pkg as an app for a
     * given intent.
     */
    private static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }

    @Test
    public void systemKernelStartsNavigatesFollowsLinksAndRefreshes() {
        // Forces the system kernel; restore puts the setting back afterwards.
        BuildConfig.X5_KERNEL = false;
        BrowserActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        assertTrue(a.currentWebView instanceof SystemWebViewContainer);
        assertSame(a.systemWebView, a.currentWebView);
        assertSame(a.findViewById(R.id.web_container), a.systemWebView.getParent());
        assertEquals(PAGE, url(a));
        // A new VIEW intent on a running screen loads its URL in the same web view.
        a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE + "0")));
        assertEquals(PAGE + "0", url(a));

        ShadowWebView engine = shadowOf(a.systemWebView);
        // Fires the client's start and finish callbacks. The history entries pushed below give
        // back and forward something to move between.
        engine.performSuccessfulPageLoadClientCallbacks();
        engine.pushEntryToHistory(PAGE);
        // The go button here lands on PAGE, not on the PAGE0 that the second intent just loaded.
        click(a, R.id.go_button);
        assertEquals(PAGE, url(a));
        a.urlInput.setText(PAGE + "2");
        click(a, R.id.go_button);
        assertEquals(PAGE + "2", url(a));
        engine.pushEntryToHistory(PAGE + "2");
        // Running the looper lets the progress animation finish, so the bar reads 100 and the end
        // listener hides it.
        idle(0);
        assertEquals(100, a.progressBar.getProgress());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        click(a, R.id.back_button);
        assertEquals(PAGE, url(a));
        // Alpha 255 marks an enabled button and 120 a disabled one. After going back, forward is
        // possible; after going forward to the last entry, it is not.
        assertEquals(255, a.forwardNavButton.getImageAlpha());
        click(a, R.id.forward_button);
        assertEquals(PAGE + "2", url(a));
        assertEquals(120, a.forwardNavButton.getImageAlpha());
        assertEquals(255, a.backNavButton.getImageAlpha());
        click(a, R.id.refresh_button);
        assertEquals(1, engine.getReloadInvocations());
        click(a, R.id.home_button);
        // The home button goes to the activity's baseUrl.
        assertEquals(a.baseUrl, url(a));

        WebView view = a.systemWebView;
        // A non-web scheme is still loaded in the view and no outside app is started, so the page
        // client counts it as supported.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", url(a));
        assertNull(shadowOf(a).getNextStartedActivity());

        RefreshView ptr = a.findViewById(R.id.refresh_view);
        // The refresh view keeps its handler in a private field. Reading it by reflection lets the
        // test drive a refresh without a touch gesture.
        PtrHandler handler = ReflectionHelpers.getField(ptr, "mPtrHandler");
        assertTrue(handler.checkCanDoRefresh(ptr, ptr.getContentView(), ptr.getHeaderView()));
        List<String> ui = new ArrayList<>();
        // A dynamic proxy records the name of every UI callback, to confirm that the header was
        // told the refresh completed.
        ptr.addPtrUIHandler((PtrUIHandler) Proxy.newProxyInstance(PtrUIHandler.class.getClassLoader(),
                new Class<?>[] { PtrUIHandler.class }, (p, m, args) -> ui.add(m.getName())));
        ptr.setDurationToCloseHeader(0); // the paused clock never ends a timed scroll
        // Beginning a refresh loads the home URL.
        handler.onRefreshBegin(ptr);
        assertEquals(a.baseUrl, url(a));
        idle(1000);
        assertTrue(ui.contains("onUIRefreshComplete"));
    }

    @Test
    public void backKeyGoesBackThenAsksToExit() {
        BrowserActivity a = start(new Intent(Intent.ACTION_MAIN));
        // History holds baseUrl and then PAGE, so the first back press returns to baseUrl.
        shadowOf(engine(a)).pushEntryToHistory(a.baseUrl);
        a.loadUrl(PAGE);
        shadowOf(engine(a)).pushEntryToHistory(PAGE);
        a.onBackPressed();
        assertEquals(a.baseUrl, url(a));
        // With nowhere left to go back, this press only shows the exit hint toast, and the screen
        // stays open.
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // With exit confirmation on, a back press shows a dialog instead; its negative button
        // closes the dialog and leaves the screen running.
        BuildConfig.EXIT_CONFIRM = true;
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void menuCopiesUrlAndOpensItInABrowser() {
        BrowserActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        // Copying puts the current address on the clipboard as its first item.
        clickMenu(a, R.id.copy_url);
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clickMenu(a, R.id.open_in_browser);
        // With no app able to answer the view intent, nothing is started.
        assertNull(shadowOf(a).getNextStartedActivity());
        // the view intent's action is a hidden string: an app answering the empty action gets the URL
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent("").setData(Uri.parse(PAGE)), app("some.browser"));
        clickMenu(a, R.id.open_in_browser);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Once an app answers, the URL goes out through a chooser that wraps the view intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(PAGE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    }

    @Test
    public void startupOptionsAndAd() {
        // Turns on every startup option at once. The ad cannot be cancelled, and its click URL is
        // PAGE.
        BuildConfig.FULLSCREEN = true;
        BuildConfig.O_STATUSBAR_COLOR = "#102030";
        BuildConfig.O_ORIENTATION = "landscape";
        BuildConfig.Y_SCREEN_ROTATION = false;
        BuildConfig.T_TITLE_BAR = false;
        BuildConfig.BOTTOM_TOOL_BAR = true;
        BuildConfig.REQUEST_PERMISSIONS = true;
        BuildConfig.PERMISSIONS_CONFIG = "true";
        BuildConfig.E_AD_ENABLED = true;
        BuildConfig.E_AD_CONTENT_URL = "Ad";
        BuildConfig.E_AD_CLICK_URL = PAGE;
        BuildConfig.E_AD_IS_CAN_CEL = false;
        BrowserActivity a = start(new Intent(Intent.ACTION_MAIN));
        int flags = a.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Under these settings the window also carries FLAG_SECURE and FLAG_KEEP_SCREEN_ON.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(Color.parseColor("#102030"), a.getWindow().getStatusBarColor());
        // The landscape setting becomes a fixed landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_bar).getVisibility());
        // the hidden separator splits the switches into single characters: none is "true", nothing is asked
        assertNull(shadowOf(a).getLastRequestedPermission());

        // The ad's content string is shown as the dialog message, and E_AD_IS_CAN_CEL false makes
        // the dialog not cancelable.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad", shadowOf(ad).getMessage().toString());
        assertFalse(shadowOf(ad).isCancelable());
        // The positive button loads E_AD_CLICK_URL in the web view.
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(PAGE, url(a));
    }

    @Test
    public void authPanelRetriesTheServerAndOpensApps() throws Exception {
        BuildConfig.AUTH = true;
        // Nothing listens at the home URL, so the tip appears, the panel stays visible and no page
        // is loaded.
        closedHome();
        BrowserActivity a = start(new Intent(Intent.ACTION_MAIN));
        View panel = a.findViewById(R.id.main_content_area_bottom);
        waitFor(() -> a.tipView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(url(a));

        // Now a server answers. Reload retries the check, the panel hides, the main area shows and
        // home loads.
        serveHome();
        click(a, R.id.reload);
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_content_area).getVisibility());
        assertEquals(a.baseUrl, url(a));

        click(a, R.id.menu);
        assertTrue(a.menuPopup.isShowing());
        click(a, R.id.exit);
        assertEquals(a.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());

        // The QQ button starts the launcher activity of ClickHandler.QQ_PACKAGE when the package
        // manager can resolve it.
        Intent qq = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ClickHandler.QQ_PACKAGE);
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(qq, app(ClickHandler.QQ_PACKAGE));
        click(a, R.id.qq);
        assertEquals(ClickHandler.QQ_PACKAGE, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        // No app is registered for the wx button, so it starts nothing and shows exactly one more
        // toast.
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.wx);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void authPanelLoadsHomeWhenTheServerAnswersBeforeTheWebViewIsBuilt() throws Exception {
        BuildConfig.AUTH = true;
        serveHome();
        // Only create runs, so the web view has not been built when the server answers.
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();
        started.add(a);
        // The check runs off the main thread. Polling without running the looper lets message 2
        // queue behind message 1.
        for (int i = 0; i < 500 && !a.uiHandler.hasMessages(2); i++) {
            Thread.sleep(20);
        }
        // Building (1) and loading home (2) are pending together. Running them in order must still
        // end with home loaded and the panel gone.
        assertTrue(a.uiHandler.hasMessages(2) && a.uiHandler.hasMessages(1));
        idle(10);
        assertEquals(View.GONE, a.findViewById(R.id.main_content_area_bottom).getVisibility());
        assertEquals(a.baseUrl, url(a));
    }

    @Test
    public void pullToRefreshBeforeAnyPageLoadsHomeOnBothKernels() throws Exception {
        BuildConfig.AUTH = true;
        closedHome();
        // Runs the same scenario on the X5 kernel and then on the system kernel.
        for (boolean kernel : new boolean[] { true, false }) {
            BuildConfig.X5_KERNEL = kernel;
            BrowserActivity a = start(new Intent(Intent.ACTION_MAIN));
            // With the server closed no page has loaded yet, so the refresh must fall back to
            // baseUrl.
            assertNull(url(a));
            RefreshView ptr = a.findViewById(R.id.refresh_view);
            ReflectionHelpers.<PtrHandler>getField(ptr, "mPtrHandler").onRefreshBegin(ptr);
            assertEquals(a.baseUrl, url(a));
        }
    }

    @Test
    public void bothKernelsBlockInsecureContentInSecurePages() {
        for (boolean kernel : new boolean[] { true, false }) {
            BuildConfig.X5_KERNEL = kernel;
            BrowserActivity a = start(new Intent(Intent.ACTION_MAIN));
            // On both kernels, the settings must refuse HTTP content inside HTTPS pages.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, engine(a).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void destroyedScreenLeavesTheEventBus() {
        // Destroying the screen must unregister it, or EventBus would keep a destroyed activity.
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }

    @Test
    public void x5VideoFullScreenLinksAndMessages() {
        BrowserActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        WebView engine = engine(a);
        shadowOf(engine).pushEntryToHistory(PAGE);
        // The X5 kernel treats the scheme as the system kernel does: the link loads in place and
        // no app is started.
        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", a.x5WebView.getUrl());
        shadowOf(engine).pushEntryToHistory("weixin://dl/chat");
        assertNull(shadowOf(a).getNextStartedActivity());

        View video = new View(a);
        boolean[] hidden = { false };
        // The page's custom view goes into the full-screen container, and the callback records
        // when the page is told to leave full screen.
        shadowOf(engine).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        View box = a.findViewById(R.id.fullscreen_container);
        assertSame(box, video.getParent());
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(AppState.videoFullscreen);
        assertEquals(View.GONE, a.findViewById(R.id.title_bar).getVisibility());
        // Back during full screen is consumed. It leaves full screen and restores the title bar
        // without navigating back.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(AppState.videoFullscreen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_bar).getVisibility());
        assertEquals(PAGE, url(a));
        // Hiding the custom view calls the page's callback, hides the container and detaches the
        // video.
        shadowOf(engine).getWebChromeClient().onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, box.getVisibility());
        assertNull(video.getParent());

        shadowOf(engine).performSuccessfulPageLoadClientCallbacks();
        // An EventBus message with code 33221 loads its data in the web view.
        EventBus.getDefault().post(new MessageEvent(33221, PAGE + "2"));
        assertEquals(PAGE + "2", url(a));
        // A second of clock time lets the progress animation reach 100 and hide the bar.
        idle(1000);
        assertEquals(100, a.progressBar.getProgress());
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }
}
