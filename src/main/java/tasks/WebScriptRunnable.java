/*
 * Passes the stored string to the activity's loadUrl when run, so a caller can post it to a
 * Handler or a thread.
 */
package tasks;

import app.browser.BrowserActivity;

public final class WebScriptRunnable implements Runnable {
    public final BrowserActivity activity;
    public final int kind;
    public final String script;

    public WebScriptRunnable(BrowserActivity activity, int kind, String script) {
        this.activity = activity;
        this.kind = kind;
        this.script = script;
    }

    @Override
    public final void run() {
        activity.loadUrl(script);
    }
}
