/*
 * Passes a dialog's cancel event to the browser activity, which drops any pending file-chooser
 * request through cancelFileChooser.
 */
package app.browser;

import android.content.DialogInterface;

public final class DialogCancelListener
implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public DialogCancelListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.cancelFileChooser();
    }
}
