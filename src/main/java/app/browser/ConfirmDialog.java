/*
 * Holds the texts and listeners of a two-button alert as public fields that callers set before
 * calling show. Each call to show builds a new AlertDialog from those fields.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A two-button question. */
public final class ConfirmDialog {
    public final Activity activity;
    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public final void show() {
        // A null listener still gives a button, and like every AlertDialog button it closes the
        // dialog. Fields changed after show do not affect a dialog already on screen.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create()
                .show();
    }
}
