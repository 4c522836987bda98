/*
 * Decodes a code from the image file at the activity's selectedPath. The text is sent to
 * eventHandler with what 0, or null when the file cannot be read as a bitmap or holds no code.
 */
package task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.google.zxing.RGBLuminanceSource;

import app.camera.activity.CameraActivity;
import preview.CameraThread;

public final class ShowProgressTask implements Runnable {
    public final int kind;
    public final CameraActivity activity;

    public ShowProgressTask(int kind, CameraActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String text = null;
        Bitmap bitmap = BitmapFactory.decodeFile(this.activity.selectedPath);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Takes one ARGB int per pixel, row by row, with the stride equal to the width; a
            // 1000x800 image fills 800,000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            text = CameraThread.decode(new RGBLuminanceSource(width, height, pixels));
        }
        Message.obtain(this.activity.eventHandler, 0, text).sendToTarget();
    }
}
