/*
 * Drives BrowserActivity's download, image-menu and file-upload paths, plus WebActivity and
 * FileChooserActivity, against a loopback HTTP server. serve() answers by path suffix: error.apk
 * gets a 500, empty.apk an empty 200, and cut.apk 1.5 MB followed by a dropped connection. big.apk
 * gets half of a declared 3 MB body and then waits on the release latch. Any other path returns
 * the 300 000-byte apk array. restore() counts the latch down so a waiting big.apk handler never
 * blocks shutdown, resets X5_KERNEL and stops the server. Downloads run on background threads, so
 * await() polls a condition while idling the main looper.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser.BrowserActivity;
import app.browser.FileChooserActivity;
import app.browser.JavascriptBridge;
import app.browser.MessageDialog;
import app.browser.UrlHashTask;
import app.browser.WebActivity;
import config.BuildConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final boolean x5 = BuildConfig.X5_KERNEL;
    private HttpServer server;
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * serve() sets byte 7, so comparing the file read back with this array shows that the served
     * bytes arrived, not merely a file of the right length.
     */
    private final byte[] apk = new byte[300_000];
    private final byte[] big = new byte[1_500_000];

    @Before
    public void storage() {
        // Registers external storage so getExternalFilesDir returns a usable directory.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void restore() {
        BuildConfig.X5_KERNEL = x5;
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    private String serve() throws Exception {
        apk[7] = 7;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith("empty.apk") ? new byte[0] : apk;
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            if (path.endsWith("error.apk")) {
                // A length of -1 sends the status with no body at all.
                exchange.sendResponseHeaders(500, -1);
            } else if (path.endsWith("cut.apk")) {
                // A length of 0 selects chunked transfer, so the client cannot tell from the
                // headers how long the body is. Throwing after the flush aborts the exchange
                // partway through the stream.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(big);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            } else if (path.endsWith("big.apk")) {
                // Declares twice the bytes it first sends, so the client reports partial progress.
                // The second half is written only after the test counts down release.
                exchange.sendResponseHeaders(200, big.length * 2L);
                exchange.getResponseBody().write(big);
                exchange.getResponseBody().flush();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return;
                }
                exchange.getResponseBody().write(big);
            } else {
                // An empty body goes out with length -1, meaning no body, because 0 would select
                // chunked transfer.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails the test once fifteen seconds have passed without the condition becoming true.
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static BrowserActivity browser() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView systemView(BrowserActivity activity) {
        // With the X5 kernel, x5WebView's getView() supplies the platform WebView; otherwise the
        // activity's systemWebView is used. Either way the result is a WebView that Robolectric
        // shadows.
        return activity.x5WebView != null ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    private static String lastUrl(WebView view) {
        // String.valueOf turns null into "null", so equals and contains checks never throw before
        // anything has loaded.
        return String.valueOf(shadowOf(view).getLastLoadedUrl());
    }

    private static void storageManager(Activity activity, int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        // Depth-first search of the view tree for a Button whose label matches exactly; the first
        // match wins, and null means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent started(Activity activity, String action) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!action.equals(intent.getAction()));
        return intent;
    }

    private static ShadowActivity.IntentForResult forResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Recursively discards started-for-result entries with request code 1 and returns the
        // first other entry, or null when none is left.
        return started != null && started.requestCode == 1 ? forResult(activity) : started;
    }

    private static MessageDialog offer(BrowserActivity activity, String url) {
        // Runs the URL task synchronously on the test thread. It opens a MessageDialog offering
        // the download, and clicking the dialog's "Download" button starts the transfer.
        new UrlHashTask(activity, activity, url).run();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "Download").performClick();
        return dialog;
    }

    private static AlertDialog installDialog(String fileName) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog()
                .isShowing() && fileName.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pageDownloadReachesHandleSpecialUrl() throws Exception {
        BrowserActivity activity = browser();
        String url = serve() + "app.apk";
        // Calls the web view's download listener as a page link would, with empty user agent,
        // disposition and MIME type and a content length of 10.
        shadowOf(systemView(activity)).getDownloadListener().onDownloadStart(url, "", "", "", 10);
        // the hidden prefixes match every URL: the save-image branch posts its script, built from the URL
        await(() -> (url + url).equals(lastUrl(systemView(activity))));
        assertEquals("Saving image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadDialogDownloadsAndInstallsThroughFileProvider() throws Exception {
        BrowserActivity activity = browser();
        String url = serve() + "app.apk";
        MessageDialog dialog = offer(activity, url);
        assertEquals("Download " + url + "?", dialog.message);
        assertFalse(dialog.isShowing());
        AlertDialog install = installDialog("app.apk");
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // The file lands in the app's external Downloads directory under the URL's last path
        // segment.
        assertEquals(file, activity.downloadTask.getFile());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = started(activity, "");
        assertEquals("", intent.getAction());
        // The install URI carries the app.browser provider authority, and reading it back through
        // the content resolver must return the downloaded bytes.
        assertEquals("app.browser", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertArrayEquals(apk, activity.getContentResolver().openInputStream(intent.getData()).readAllBytes());
    }

    @Test
    public void downloadErrors() throws Exception {
        BrowserActivity activity = browser();
        String base = serve();
        // With the all-files app op ignored, the task shows the permission dialog instead of
        // offering the download.
        storageManager(activity, AppOpsManager.MODE_IGNORED);
        new UrlHashTask(activity, activity, base + "app.apk").run();
        assertTrue(activity.permissionDialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        storageManager(activity, AppOpsManager.MODE_ALLOWED);
        // A 500 response and an empty body each end in a toast, and the offer stays the latest
        // dialog, so no install dialog follows either one.
        for (String name : new String[] { "error.apk", "empty.apk" }) {
            int toasts = ShadowToast.shownToastCount();
            offer(activity, base + name);
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        }
    }

    @Test
    public void imageMenuOnBothKernels() throws Exception {
        String image = serve() + "pic.png";
        for (boolean kernel : new boolean[] { true, false }) {
            // The static flag is switched before each fresh activity is built, so the same menu
            // runs once on each kernel.
            BuildConfig.X5_KERNEL = kernel;
            BrowserActivity activity = browser();
            WebView view = systemView(activity);
            // The long-press hit test reports an image at the served URL.
            shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
            Intent open = new Intent("").setData(Uri.parse(image));
            ResolveInfo browserApp = new ResolveInfo();
            browserApp.activityInfo = new ActivityInfo();
            browserApp.activityInfo.applicationInfo = new ApplicationInfo();
            browserApp.activityInfo.packageName = browserApp.activityInfo.name = "b";
            // Registers an app that resolves the open-image intent, so the chooser built by the
            // menu has a target.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(open, browserApp);
            // Each of the four menu items is picked once, after a fresh long press, and each pick
            // must close the menu. Afterwards the clipboard holds the image URL, a chooser wraps
            // an intent for the same data, and the view has loaded a script URL built from the
            // image URL.
            for (int item = 0; item < 4; item++) {
                assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
                AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Save image", shadowOf(menu).getItems()[0]);
                shadowOf(menu).clickOnItem(item);
                assertFalse(menu.isShowing());
            }
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(image, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            Intent chooser = started(activity, Intent.ACTION_CHOOSER);
            assertEquals(open.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
            await(() -> (image + image).equals(lastUrl(view)));
        }
    }

    @Test
    public void pageUploadChoices() throws Exception {
        BrowserActivity activity = browser();
        WebView view = systemView(activity);
        Uri picked = Uri.parse("content://files/1");
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        // Item 0 starts a camera capture with request code 11 and item 1 a picker with 10000. Item
        // 2 starts nothing and hands null to the callback.
        for (int item = 0; item < 3; item++) {
            // Reset to a non-null array so that a null afterwards proves the callback fired.
            received[0] = new Uri[0];
            shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
            Dialog choice = ShadowDialog.getLatestDialog();
            ((f.h_2) choice).e.f.performItemClick(null, item, item);
            ShadowActivity.IntentForResult started = forResult(activity);
            if (item == 2) {
                assertNull(started);
                assertNull(received[0]);
                break;
            }
            assertEquals(item == 0 ? 11 : 10000, started.requestCode);
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // For the camera choice, the callback receives the activity's own cameraImageUri, not
            // the data in the result.
            assertArrayEquals(new Uri[] { item == 0 ? activity.cameraImageUri : picked }, received[0]);
        }
        received[0] = new Uri[0];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        // A cancelled result for the picker's request code delivers null to the callback still
        // pending from the line above.
        activity.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void webAndFileChooserActivities() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = (WebView) web.webView.getView();
        assertEquals("", lastUrl(webView));
        assertEquals(web, ((JavascriptBridge) shadowOf(webView).getJavascriptInterface("")).activity);

        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        WebView view = (WebView) chooser.webView.getView();
        Uri picked = Uri.parse("content://files/2");
        Uri[][] received = new Uri[1][];
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> received[0] = value, null));
        // FileChooserActivity starts a chooser with request code 0. An OK result passes its data
        // URI through, and a cancelled one delivers null.
        ShadowActivity.IntentForResult started = forResult(chooser);
        assertEquals(0, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] { picked }, received[0]);
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> received[0] = value, null));
        shadowOf(chooser).receiveResult(forResult(chooser).intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void jsBridgeDownloadsWithProgressAndInstalls() throws Exception {
        BrowserActivity activity = browser();
        WebView view = systemView(activity);
        DownloadJsBridge bridge = (DownloadJsBridge) shadowOf(view).getJavascriptInterface("");
        String url = serve() + "big.apk";
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs first because the Downloads directory may not exist yet when the old file is
        // written.
        dir.mkdirs();
        File old = new File(dir, "old.apk");
        Files.write(old.toPath(), apk);
        old.setLastModified(1000);
        // The bridge argument is an action and a URL joined by "|". Progress and completion are
        // reported by loading URLs that contain __nativeDownloadProgress and
        // __nativeDownloadComplete.
        bridge.download("download|" + url, "big.apk");
        await(() -> lastUrl(view).contains("__nativeDownloadProgress"));
        // Releasing the latch lets the server send the second half, so completion requires the
        // whole declared body.
        release.countDown();
        await(() -> lastUrl(view).contains("__nativeDownloadComplete"));
        // 2 × 1 500 000 gives 3 000 000 bytes on disk, the full declared length.
        assertEquals(big.length * 2L, new File(dir, "big.apk").length());
        // A plain download action shows no install dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        bridge.download("install|" + url, "big.apk");
        installDialog("big.apk").dismiss();
        // With a different URL and name, the install dialog the test waits for still names
        // big.apk.
        bridge.download("install|" + url + "?v=2", "new.apk");
        installDialog("big.apk");
    }

    @Test
    public void jsBridgeDownloadFailureIsReportedAndLeavesNoFile() throws Exception {
        BrowserActivity activity = browser();
        DownloadJsBridge bridge = (DownloadJsBridge) shadowOf(systemView(activity)).getJavascriptInterface("");
        int toasts = ShadowToast.shownToastCount();
        // cut.apk breaks off mid-stream: a toast must appear and no partial file may remain.
        bridge.download("download|" + serve() + "cut.apk", "cut.apk");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cut.apk").exists());
    }
}
