/*
 * Sends one preview frame to the stored handler, with the width in arg1, the height in arg2 and
 * the raw bytes as obj. The handler is then cleared, so later frames are dropped until the next
 * request.
 */
package device;

import android.hardware.Camera;
import android.os.Handler;

public final class PreviewSettings implements Camera.PreviewCallback {
    public Handler handler;
    public int messageId;

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Handler target = this.handler;
        if (target != null) {
            this.handler = null;
            target.obtainMessage(this.messageId, size.width, size.height, data).sendToTarget();
        }
    }
}
