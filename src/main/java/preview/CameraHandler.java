/*
 * Runs the decode loop on the main looper. The constructor starts a CameraThread, waits until its
 * handler exists, and asks the camera for one frame. A failed decode requests another frame while
 * state is 1. The first success sets state to 2, which stops further requests, and forwards the
 * text to the activity's eventHandler.
 */
package preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.browser.R;
import app.camera.activity.CameraActivity;
import device.CameraManager;

public final class CameraHandler extends Handler {
    public final CameraActivity activity;
    public final CameraThread cameraThread;
    public int state;

    public CameraHandler(CameraActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraThread = new CameraThread(this);
        this.cameraThread.start();
        this.state = 1;
        requestFrame();
    }

    private void requestFrame() {
        try {
            // The await blocks until CameraThread.run has created its handler; otherwise
            // requestPreviewFrame could receive null.
            this.cameraThread.readyLatch.await();
        } catch (InterruptedException e) {
            return;
        }
        CameraManager.instance.requestPreviewFrame(this.cameraThread.handler, CameraThread.DECODE);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == R.id.decode_succeeded) {
            this.state = 2;
            Message.obtain(this.activity.eventHandler, msg.what, msg.obj).sendToTarget();
        } else if (msg.what == R.id.decode_failed && this.state == 1) {
            requestFrame();
        }
    }
}
