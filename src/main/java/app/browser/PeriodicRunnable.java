/*
 * Self-rescheduling task: each run updates the browser's navigation button alpha and posts itself
 * back on the same handler 2000 ms later. Once started, it repeats every two seconds until it is
 * removed from the handler, and both kind branches behave the same way.
 */
package app.browser;

import android.os.Handler;

public final class PeriodicRunnable
implements Runnable {
    public final int kind;
    public final BrowserActivity activity;
    public final Handler handler;

    public PeriodicRunnable(BrowserActivity browserActivity, Handler handler, int kind) {
        this.kind = kind;
        this.activity = browserActivity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.activity.updateNavButtonAlpha();
                this.handler.postDelayed(this, 2000L);
                return;
            }
            case 0:
        }
        this.activity.updateNavButtonAlpha();
        this.handler.postDelayed(this, 2000L);
    }
}
