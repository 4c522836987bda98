/*
 * Forwards the autofocus success flag, boxed as the message object, to the stored handler once.
 * The handler is cleared first, so later callbacks send nothing.
 */
package device;

import android.hardware.Camera;
import android.os.Handler;

public final class FlashSettings implements Camera.AutoFocusCallback {
    public Handler handler;
    public int messageId;

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        Handler target = this.handler;
        if (target != null) {
            this.handler = null;
            target.obtainMessage(this.messageId, success).sendToTarget();
        }
    }
}
