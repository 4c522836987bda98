/*
 * Kind 1 toggles the camera screen's flash flag and applies it through updateFlash. Every other
 * kind opens the system content picker limited to images, with request code 100 for the result.
 */
package listener;

import android.content.Intent;
import android.view.View;

import app.camera.activity.CameraActivity;

public final class ClickListener implements View.OnClickListener {
    public final CameraActivity activity;
    public final int kind;

    public ClickListener(CameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 1) {
            this.activity.flashEnabled = !this.activity.flashEnabled;
            this.activity.updateFlash();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        this.activity.startActivityForResult(intent, 100);
    }
}
