/*
 * Runs a camera preview screen that opens the shared camera once its surface exists, lets the user
 * pick a gallery image and toggles the flash. The surfaceReady flag links the surface callbacks
 * with onResume: whichever sees a live surface first calls startPreview, which opens the camera
 * through the shared CameraManager and creates the CameraHandler once. onPause undoes this in
 * order: it turns the flash off, stops the preview and clears its handlers, ends the camera thread
 * and waits for it, then releases the camera. A gallery pick stores the resolved path in
 * selectedPath and starts a ShowProgressTask behind a progress dialog.
 */
package app.camera.activity;

import task.ShowProgressTask;

import common.TaskRunner;
import common.UpdateListener;
import common.EventHandler;

import device.CameraManager;
import device.PreviewSettings;
import device.FlashSettings;
import device.CameraUtils;

import preview.CameraHandler;
import preview.CameraThread;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import java.io.IOException;

import app.browser.R;
import app.browser.StringDecoder;
import app.scanner.core.camera.view.PreviewView;
import listener.ClickListener;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, UpdateListener {
    public final EventHandler eventHandler = new EventHandler(this);
    public PreviewView previewView;
    public String selectedPath;
    public RelativeLayout galleryButton;
    public RelativeLayout flashButton;
    public TextView pickButton;
    public CameraHandler cameraHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether to
     * start the preview at once or wait for the callback.
     */
    public boolean surfaceReady;
    public boolean resumed;
    public ProgressDialog progressDialog;
    /**
     * updateFlash applies whatever value this holds, so it must be set before that call, as
     * onPause does.
     */
    public boolean flashEnabled = false;

    /**
     * If opening the camera throws, it returns before any handler exists, leaving the screen
     * without a preview; otherwise the handler is created only on the first successful call and
     * reused afterwards.
     */
    public final void startPreview(SurfaceHolder holder) {
        try {
            CameraManager.instance.openCamera(holder);
        } catch (IOException | RuntimeException e) {
            return;
        }

        if (this.cameraHandler == null) {
            CameraHandler cameraHandler = new CameraHandler(this);
            this.cameraHandler = cameraHandler;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 100 is handled here; every result still
        // reaches the superclass below.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri selectedUri = data.getData();
            String filePath = null;
            // Any failure while resolving the path, including getDocumentId rejecting a URI that
            // is not a document URI, is swallowed and leaves filePath null.
            try {
                String documentId = DocumentsContract.getDocumentId(selectedUri);
                String[] splitIds = documentId.split("");
                if (splitIds != null) {
                    // The query uses the second piece of the split id when there is more than one,
                    // otherwise the first.
                    String imageId = splitIds.length > 1 ? splitIds[1] : splitIds[0];
                    String[] projection = {StringDecoder.decode("")};
                    String selection = StringDecoder.decode("");
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            new String[]{imageId},
                            null);
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // A query with no rows leaves the path null.
                    filePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                    cursor.close();
                }
            } catch (Exception e) {}

            // Set even when resolution failed, so later readers must accept a null path.
            this.selectedPath = filePath;

            // The dialog is built once and reused on later picks; it is shown non-cancelable
            // before the task starts.
            if (this.progressDialog == null) {
                ProgressDialog progressDialog = new ProgressDialog(this);
                this.progressDialog = progressDialog;
            }
            this.progressDialog.setMessage(StringDecoder.decode(""));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();

            TaskRunner.getInstance().execute(new ShowProgressTask(1, this));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        Application application = getApplication();
        if (CameraManager.instance == null)
            CameraManager.instance = new CameraManager(application);
        this.previewView = findViewById(R.id.preview_view);
        this.galleryButton = findViewById(R.id.gallery_button);
        this.flashButton = findViewById(R.id.flash_button);
        this.pickButton = findViewById(R.id.pick_button);

        this.galleryButton.setOnClickListener(new ClickListener(this, 0));
        this.flashButton.setOnClickListener(new ClickListener(this, 1));
        this.pickButton.setOnClickListener(new ClickListener(this, 2));

        this.surfaceReady = false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Turning the flash off while the camera is still open means the next resume starts with
        // the flash off.
        if (flashEnabled == true) {
            flashEnabled = !flashEnabled;
            updateFlash();
        }

        if (this.cameraHandler != null) {
            this.cameraHandler.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            // Stop the running preview and detach its callbacks
            if (CameraManager.camera != null) {
                if (cameraManager.previewing) {
                    if (!cameraManager.oneShotPreview)
                        CameraManager.camera.setPreviewCallback(null);
                    CameraManager.camera.stopPreview();
                    PreviewSettings previewSettings = cameraManager.previewSettings;
                    // Clearing the handlers and message ids leaves no handler referenced once the
                    // preview has stopped.
                    previewSettings.handler = null;
                    previewSettings.messageId = 0;
                    FlashSettings flashSettings = cameraManager.flashSettings;
                    flashSettings.handler = null;
                    flashSettings.messageId = 0;
                    cameraManager.previewing = false;
                }
            }

            CameraThread cameraThread = this.cameraHandler.cameraThread;
            try {
                // Waiting on readyLatch makes sure the thread's handler exists before the quit
                // message is sent to it; an interrupt just skips the wait.
                cameraThread.readyLatch.await();
            } catch (InterruptedException e) {
            }

            Message.obtain(cameraThread.handler, R.id.quit).sendToTarget();
            try {
                // Joining blocks until the thread ends, so no new result messages arrive after the
                // pending ones are removed below.
                cameraThread.join();
            } catch (InterruptedException e) {
            }

            this.cameraHandler.removeMessages(R.id.decode_succeeded);
            this.cameraHandler.removeMessages(R.id.decode_failed);
            // Dropping the handler makes the next startPreview build a fresh one.
            this.cameraHandler = null;
        }
        if (CameraManager.camera != null) {
            // When CameraUtils holds a target, its stored method is called on it with false before
            // the camera is released.
            Object obj = CameraUtils.target;
            Object[] autoFocusArgs;
            if (obj != null) {
                autoFocusArgs = new Object[]{false};
                CameraUtils.invoke(CameraUtils.method, obj, autoFocusArgs);
            }
            CameraManager.camera.release();
            // Nulling the shared reference lets updateFlash or the next open start from a new
            // camera.
            CameraManager.camera = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_surface);

        SurfaceHolder holder = surfaceView.getHolder();

        // If the surface survived the pause, the preview starts immediately; otherwise the
        // callback is registered and surfaceCreated starts it.
        if (this.surfaceReady) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        ((AudioManager) getSystemService(StringDecoder.decode(""))).getRingerMode();
        this.resumed = true;
    }

    /**
     * Updates the button image and the camera's flash mode to match flashEnabled, opening the
     * camera directly if no shared camera is held.
     */
    public final void updateFlash() {
        int flashButtonId = R.drawable.flash_off;
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;
        if (this.flashEnabled) {
            flashButtonId = R.drawable.flash_on;
            this.flashButton.setBackground(getResources().getDrawable(flashButtonId));
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(StringDecoder.decode(""));
            camera.setParameters(params);
        } else {
            this.flashButton.setBackground(getResources().getDrawable(flashButtonId));
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode("off");
            camera.setParameters(params);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!this.surfaceReady) {
            this.surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register for the callback instead of starting
        // the preview itself.
        this.surfaceReady = false;
    }
}
