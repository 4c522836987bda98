/*
 * Forwards its stored activity, message and url to Utils.showInputDialog on every click and
 * ignores which button was pressed.
 */
package app.update;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String message;
    /**
     * Held only to be passed on unchanged.
     */
    public final String url;

    public ConfirmClickListener(BrowserActivity browserActivity, String message, String url) {
        this.activity = browserActivity;
        this.message = message;
        this.url = url;
        emptyString();
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Utils.showInputDialog(this.activity, this.message, this.url);
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void skip(String str, String str2) {
    }
}
