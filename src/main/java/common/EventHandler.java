/*
 * Runs on the main looper. Every message first closes the camera screen's progress dialog, if one
 * exists. A String payload is then posted on the default EventBus with code 33221 and the screen
 * finishes. A null payload, as sent after a failed image decode, only closes the dialog.
 */
package common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;

import app.camera.activity.CameraActivity;
import util.MessageEvent;

public final class EventHandler extends Handler {
    public final CameraActivity activity;

    public EventHandler(CameraActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activity.progressDialog != null)
            this.activity.progressDialog.dismiss();
        if (msg.obj instanceof String) {
            EventBus.getDefault().post(new MessageEvent(33221, (String) msg.obj));
            this.activity.finish();
        }
    }
}
