/*
 * Whether this listener dismisses is fixed at construction; when the flag is false, the click
 * leaves the dialog to its own default handling.
 */
package util;

import android.content.DialogInterface;

/** The ad dialog's negative button: dismisses the ad when it may be cancelled. */
public final class AdCancelListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public AdCancelListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (cancelable) {
            dialog.dismiss();
        }
    }
}
