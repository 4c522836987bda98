/*
 * Keeps the URL given at construction. When a button is pressed, kind 2 hands that URL to the
 * browser activity's loadUrl, and every other kind does nothing.
 */
package listener;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

/** Kind 2: the ad dialog's positive button, loads the ad's click URL in the web view. */
public final class UrlOpenListener implements DialogInterface.OnClickListener {
    public final String url;
    public final int kind;
    public final BrowserActivity activity;

    public UrlOpenListener(String url, int kind, BrowserActivity activity) {
        this.url = url;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            activity.loadUrl(url);
        }
    }
}
