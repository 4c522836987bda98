/*
 * A looper thread that decodes camera frames with ZXing. run creates a Handler bound to this
 * thread and only then counts down readyLatch, so a caller that waits on the latch can rely on
 * handler being set. Any message other than quit is treated as a frame. The result goes back to
 * the CameraHandler as decode_succeeded with the text, or as decode_failed.
 */
package preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.CountDownLatch;

import app.browser.R;

public final class CameraThread extends Thread {
    public static final int DECODE = 1;

    public final CameraHandler cameraHandler;
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public Handler handler;

    public CameraThread(CameraHandler cameraHandler) {
        this.cameraHandler = cameraHandler;
    }

    public static String decode(LuminanceSource source) {
        try {
            // Returns the text of the first code that any supported format finds. ReaderException,
            // raised when no code is found or on checksum and format errors, and any runtime error
            // all give null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.quit) {
                    Looper.myLooper().quit();
                    return;
                }
                byte[] data = (byte[]) msg.obj;
                // The crop covers the whole frame: left 0, top 0, width arg1, height arg2, with no
                // horizontal flip. For example, a 640x480 frame is read as its full 640x480
                // luminance plane, so data must hold at least width times height bytes.
                String text = decode(new PlanarYUVLuminanceSource(data, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false));
                if (text != null)
                    Message.obtain(cameraHandler, R.id.decode_succeeded, text).sendToTarget();
                else
                    Message.obtain(cameraHandler, R.id.decode_failed).sendToTarget();
            }
        };
        this.readyLatch.countDown();
        Looper.loop();
    }
}
