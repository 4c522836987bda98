/*
 * Exercises the QR scanner activity under Robolectric in three ways: through a live preview frame,
 * through a picked gallery picture, and through the flash button followed by the pause teardown.
 * The test subscribes itself to the default EventBus, so every MessageEvent the scanner posts
 * lands in events. A successful scan must post exactly one event, with code 33221 and the encoded
 * text, and then finish the activity. setUp creates and starts the activity and expects the resume
 * step to throw, so each test fires the surface callbacks by hand. Decoding runs off the main
 * thread, so the helpers either poll while idling the main looper or queue a marker task behind
 * the real ones.
 */
package app.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import app.browser.R;
import app.camera.activity.CameraActivity;
import common.TaskRunner;
import device.CameraManager;
import preview.CameraThread;
import task.ShowProgressTask;
import util.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * The payload encoded into every generated code; assertPosted compares the posted data with
     * it, so decoding must give it back exactly.
     */
    private static final String TEXT = "http://127.0.0.1/scanned";
    private final List<MessageEvent> events = new ArrayList<>();
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    /**
     * Set by the test that pauses the controller itself, so tearDown does not pause a second time.
     */
    private boolean paused;

    @Subscribe
    public void on(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(CameraActivity.class).create().start();
        activity = controller.get();
        // onResume registers the surface callback, then asks for a system service whose name is hidden ("")
        assertThrows(NullPointerException.class, controller::resume);
        // The flag stays false, which shows the exception escaped before resume completed.
        assertFalse(activity.resumed);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Pausing stops the camera and its thread between tests; it is skipped when the test has
        // already paused.
        if (!paused) controller.pause();
    }

    private static BitMatrix qr(int w, int h) throws Exception {
        // The matrix has the requested width and height, so it lines up pixel for pixel with the
        // frame or image it is painted into.
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, w, h);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 500 times, 10 ms apart, for about five seconds in all. Each round idles the
        // main looper so results posted back from worker threads get delivered. The final assert
        // fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void runTasks() throws Exception {
        // An empty marker task is submitted after the real ones. Waiting on its get() relies on
        // TaskRunner running tasks in submission order, and the idle() after it then delivers what
        // those tasks posted to the main thread.
        FutureTask<Void> last = new FutureTask<>(() -> {}, null);
        TaskRunner.getInstance().execute(last);
        last.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPosted() {
        assertTrue(activity.isFinishing());
        assertEquals(1, events.size());
        assertEquals(33221, events.get(0).code);
        assertEquals(TEXT, events.get(0).data);
    }

    private Camera startPreview() {
        SurfaceView surface = activity.findViewById(R.id.preview_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never creates a surface on its own. Firing surfaceCreated on the
        // callbacks the activity registered is what opens the camera and starts the preview, and
        // CameraManager.camera is read only after that.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return CameraManager.camera;
    }

    private File picture(BitMatrix code, int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
        // The name depends on whether a code is present, so the blank picture and the coded
        // picture are different files.
        File file = new File(activity.getCacheDir(), "pic" + (code != null) + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void previewFrameWithQrCodeIsPostedAndScannerFinishes() throws Exception {
        Camera camera = startPreview();
        ShadowCamera shadow = shadowOf(camera);
        assertTrue(shadow.isPreviewing());
        assertSame(shadowOf((SurfaceView) activity.findViewById(R.id.preview_surface)).getFakeSurfaceHolder(),
                shadow.getPreviewDisplay());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 preview frame holds a full-size luminance plane plus a half-height interleaved
        // chroma plane, so it takes width*height*3/2 bytes; at 640×480 that is 460800. This frame
        // contains no code.
        shadow.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Waits until the frame has reached the decode side, which is marked by the preview
        // settings gaining a handler.
        waitFor(() -> CameraManager.instance.previewSettings.handler != null);
        // After a frame with nothing to decode, the handler is in state 1, no event has been
        // posted and the activity keeps running.
        assertEquals(1, activity.cameraHandler.state);
        assertTrue(events.isEmpty());
        assertFalse(activity.isFinishing());

        BitMatrix code = qr(size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        shadow.invokePreviewCallback(frame);
        waitFor(activity::isFinishing);
        // After a successful decode the handler moves to state 2, and the activity finishes after
        // posting.
        assertEquals(2, activity.cameraHandler.state);
        assertPosted();
    }

    @Test
    public void pickedPictureIsDecoded() throws Exception {
        activity.findViewById(R.id.pick_button).performClick();
        // The pick button and the gallery button both start a picker for a result with request
        // code 100.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The returned media-documents URI resolves to no file in this environment, so
        // selectedPath stays null. The progress dialog still opens and only closes once the queued
        // work has run.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:1")));
        assertNull(activity.selectedPath);
        assertTrue(activity.progressDialog.isShowing());
        assertEquals("", shadowOf(activity.progressDialog).getMessage().toString());
        runTasks();
        assertFalse(activity.progressDialog.isShowing());

        // Setting the path directly and queueing ShowProgressTask skips the picker. The blank
        // picture decodes to nothing, so the activity neither posts nor finishes.
        activity.selectedPath = picture(null, 300).getPath();
        TaskRunner.getInstance().execute(new ShowProgressTask(1, activity));
        runTasks();
        assertFalse(activity.isFinishing());
        assertTrue(events.isEmpty());

        // The same route with a real code in the picture must post the event and finish the
        // activity.
        activity.selectedPath = picture(qr(300, 300), 300).getPath();
        TaskRunner.getInstance().execute(new ShowProgressTask(1, activity));
        runTasks();
        assertPosted();
    }

    @Test
    public void flashTogglesAndPauseStopsCamera() throws Exception {
        Camera camera = startPreview();
        // Read before pausing because pause clears cameraHandler, and the thread is checked
        // afterwards to confirm it has ended.
        CameraThread thread = activity.cameraHandler.cameraThread;
        View flash = activity.findViewById(R.id.flash_button);
        flash.performClick();
        assertTrue(activity.flashEnabled);
        assertEquals("", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_on, shadowOf(flash.getBackground()).getCreatedFromResId());
        flash.performClick();
        assertFalse(activity.flashEnabled);
        assertEquals("off", camera.getParameters().getFlashMode());
        // The button background follows each click: flash_on while enabled and flash_off after the
        // second click.
        assertEquals(R.drawable.flash_off, shadowOf(flash.getBackground()).getCreatedFromResId());
        // A third click turns the flash back on, so pause itself has to switch it off, as the
        // asserts below check.
        flash.performClick();

        controller.pause();
        paused = true;
        assertFalse(activity.flashEnabled);
        assertEquals("off", camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        // Pause tears everything down: it releases the camera, clears the static
        // CameraManager.camera, ends the camera thread and drops the preview handler. A later
        // resume has to rebuild all of these.
        assertNull(CameraManager.camera);
        assertNull(activity.cameraHandler);
        assertFalse(thread.isAlive());
        assertFalse(CameraManager.instance.previewing);
        assertNull(CameraManager.instance.previewSettings.handler);
    }
}
