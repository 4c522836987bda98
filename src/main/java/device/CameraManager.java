/*
 * Holds one camera in a static field shared by all instances, opened on first use, and feeds
 * single preview frames to a caller's Handler. openCamera must run before requestPreviewFrame,
 * because frames are only requested while a camera exists and previewing is true.
 */
package device;

import android.app.Application;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;

    public final Application application;
    public boolean previewing;
    public boolean oneShotPreview = true;
    public final PreviewSettings previewSettings = new PreviewSettings();
    public final FlashSettings flashSettings = new FlashSettings();

    public CameraManager(Application application) {
        this.application = application;
    }

    public final void openCamera(SurfaceHolder holder) throws IOException {
        // Because the camera is reused, a second openCamera only rebinds the surface and restarts
        // the preview.
        if (camera == null)
            camera = Camera.open();
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        this.previewing = true;
    }

    public final void requestPreviewFrame(Handler handler, int messageId) {
        if (camera != null && this.previewing) {
            // PreviewSettings clears its handler after one frame, so each request delivers at most
            // one message.
            this.previewSettings.handler = handler;
            this.previewSettings.messageId = messageId;
            camera.setOneShotPreviewCallback(this.previewSettings);
        }
    }
}
