/*
 * Covers the start-up work BrowserActivity does depending on static BuildConfig switches: the
 * update check, the licence prompt, the expiry dialog and the storage-permission dialog. It also
 * covers the Utils helpers for permissions and toasts. Each test sets the switches before building
 * the activity, and restore() writes back the values captured when the test instance was built,
 * because the statics persist across tests in the same JVM. Dialog chains are followed by clicking
 * a button, idling the main looper and taking the newest AlertDialog, which must be a different
 * instance from the one clicked. A dialog's negative listener is read by reflection so its kind
 * can be checked.
 */
package app.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser.BrowserActivity;
import app.browser.R;
import app.webview.MessageClickListener;
import com.sun.net.httpserver.HttpServer;
import config.BuildConfig;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LicenceUpdateTest {
    /**
     * Snapshot of the static switches, taken before any test changes them.
     */
    private final boolean update = BuildConfig.W_UPDATE, valid = BuildConfig.V2_VALID_USE;
    private final String updateUrl = BuildConfig.U_UPDATE_URL, msg = BuildConfig.CH_V2_VALID_MSG;
    private HttpServer server;

    @After
    public void restore() {
        BuildConfig.W_UPDATE = update;
        BuildConfig.V2_VALID_USE = valid;
        BuildConfig.U_UPDATE_URL = updateUrl;
        BuildConfig.CH_V2_VALID_MSG = msg;
        if (server != null) server.stop(0);
    }

    private static BrowserActivity start() {
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Idling runs tasks posted during setup, such as showing dialogs, so the getLatest lookups
        // below can see them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static AlertDialog click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        // Proves the click actually opened a new dialog rather than leaving the clicked one as the
        // newest.
        assertNotSame(d, next);
        return next;
    }

    private static Object listener(AlertDialog d, String button) {
        // AlertDialog keeps its AlertController in mAlert, and the controller stores each button's
        // click as a Message whose obj is the listener. These are platform field names, so this
        // lookup depends on the SDK's internals.
        return ((Message) ReflectionHelpers.getField(ReflectionHelpers.getField(d, "mAlert"), button)).obj;
    }

    private static void assertRefused(AlertDialog d, int kind) {
        assertFalse(shadowOf(d).isCancelable());
        // A refusal must not be cancelable, and its negative listener's kind tells the rounds
        // apart: the loop below expects 4 after a submitted code and 5 after a cancel.
        assertEquals(kind, ((MessageClickListener) listener(d, "mButtonNegativeMessage")).kind);
    }

    @Test
    public void updateCheckFetchesTheFileFromStart() throws Exception {
        // Synchronized because the server's handler thread appends while the test thread reads.
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch fetched = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            // The body starts with a U+FEFF byte order mark before the XML, so the check has to
            // parse a body that begins with one.
            byte[] body = "\uFEFF<update><version>99</version></update>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            fetched.countDown();
        });
        server.start();
        BuildConfig.W_UPDATE = true;
        // Points the update check at the loopback server; exactly one request for /update.xml is
        // expected.
        BuildConfig.U_UPDATE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
        BrowserActivity a = start();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] { "", "" }, request.requestedPermissions);
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        // Waits up to 500×20 ms, about ten seconds, while any thread's stack still contains an
        // UpdateChecker frame. This makes sure the check has fully ended before the dialog
        // assertion. It stops early once no such frame remains and does not fail on timeout.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.stream(s)
                .anyMatch(e -> e.getClassName().equals(UpdateChecker.class.getName()))); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("/update.xml"), paths);
        // the hidden tag names find no element, so the thread ends without an update dialog
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void licenceCheckRefusesWrongEmptyAndCancelledCodes() {
        BuildConfig.V2_VALID_USE = true;
        BuildConfig.CH_V2_VALID_MSG = "licence";
        BrowserActivity a = start();
        AlertDialog validity = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("licence", shadowOf(validity).getMessage().toString());
        assertFalse(shadowOf(validity).isCancelable());
        // Three rounds: a wrong code, an empty code, and null, which means the input dialog is
        // cancelled instead of submitted.
        for (String code : new String[] { "abcdef", "", null }) {
            // Each round clicks positive on the original validity dialog again to get a fresh
            // input dialog.
            AlertDialog input = click(validity, DialogInterface.BUTTON_POSITIVE);
            LinearLayout layout = (LinearLayout) shadowOf(input).getView();
            // Child 2 of the input layout shows the device id from Utils.getDeviceId, and child 4
            // is the field where the code is typed.
            assertEquals(Utils.getDeviceId(a), ((EditText) layout.getChildAt(2)).getText().toString());
            if (code != null) {
                ((EditText) layout.getChildAt(4)).setText(code);
            }
            assertRefused(click(input, code != null ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE),
                    code != null ? 4 : 5);
        }
        // No refused attempt may write anything into the activity's preferences.
        assertTrue(a.getPreferences(0).getAll().isEmpty());
    }

    @Test
    public void expiredLicenceShowsTheExpiryDialogOnly() {
        BuildConfig.V2_VALID_USE = true;
        BuildConfig.CH_V2_VALID_MSG = "licence";
        // Activity.getPreferences reads a file named after the activity class, so writing to
        // "BrowserActivity" seeds what the activity reads at start. The stored timestamp lies in
        // the past.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserActivity", 0).edit()
                .putString("", "Sat Jan 01 00:00:00 GMT 2000").commit();
        start();
        AlertDialog expiry = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly one dialog is shown: the expiry dialog appears without the licence prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("", shadowOf(expiry).getMessage().toString());
        assertFalse(shadowOf(expiry).isCancelable());
        assertTrue(listener(expiry, "mButtonNegativeMessage") instanceof ConfirmClickListener);
    }

    @Test
    public void storagePermissionDialogOpensAllFilesAccessOrCancels() {
        // Registers an external storage directory so the storage checks have a root to look at.
        ShadowEnvironment.addExternalDir("sdcard");
        BrowserActivity a = start();
        // Under the default app-op mode the check passes. Setting MANAGE_EXTERNAL_STORAGE to
        // errored makes it fail and open the permission dialog.
        assertTrue(a.checkStoragePermission());
        shadowOf(a.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                a.getApplicationInfo().uid, a.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(a.checkStoragePermission());
        f.h_2 dialog = a.permissionDialog;
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.request_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the positive button: it dismisses the dialog and opens the all-files access
        // settings screen.
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(a.checkStoragePermission());
        // Each failed check builds a new dialog instead of reshowing the previous one.
        assertNotSame(dialog, a.permissionDialog);
        // button2, the negative button, only closes the dialog and starts no activity.
        a.permissionDialog.findViewById(android.R.id.button2).performClick();
        assertFalse(a.permissionDialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void storagePermissionDialogBeforeAndroid11AsksForWriteStorage() {
        BrowserActivity a = start();
        // Forcing API 29 takes the pre-Android 11 branch. The finally block sets the value to 35
        // so later code does not keep seeing the lower level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertFalse(a.checkStoragePermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // On that branch the dialog has no negative button; its positive button requests
        // WRITE_EXTERNAL_STORAGE at runtime.
        assertNull(a.permissionDialog.findViewById(android.R.id.button2));
        a.permissionDialog.findViewById(android.R.id.button1).performClick();
        assertFalse(a.permissionDialog.isShowing());
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionsCountAsGrantedOnlyWhenAllAre() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // One missing permission out of two makes the whole result false.
        assertFalse(Utils.hasPermissions(app, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA }));
        assertTrue(Utils.hasPermissions(app, new String[] { Manifest.permission.CAMERA }));
    }

    @Test
    public void toastFromAWorkerThreadShowsWithoutHangingIt() throws Exception {
        // Clears the static cached toast so showToast builds a new one; the field is shared across
        // tests.
        Utils.toast = null;
        Thread worker = new Thread(() -> Utils.showToast(RuntimeEnvironment.getApplication(), "saved"));
        // A daemon thread, so a worker that hangs cannot keep the JVM alive after the test.
        worker.setDaemon(true);
        worker.start();
        // The worker must finish while the main looper is not running. showToast therefore has to
        // hand the toast to the main thread rather than wait for it, and the idle() afterwards
        // lets the posted toast appear.
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
