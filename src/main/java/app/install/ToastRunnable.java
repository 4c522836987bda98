/*
 * Shows a toast when run, so code on a worker thread can post it to the main thread. The duration
 * should be Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package app.install;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String text;
    public final int duration;

    public ToastRunnable(Activity activity, String text, int duration) {
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.text, this.duration).show();
    }
}
