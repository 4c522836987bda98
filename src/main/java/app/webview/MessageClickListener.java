/*
 * One listener class serves several dialogs, and the kind fixed at construction alone decides the
 * outcome. The dismiss always runs first, and the pressed button index is never read.
 */
package app.webview;

import android.content.DialogInterface;

/**
 * Dialog buttons. 2, 4, 5 (licence refused: expired code, wrong code, not activated) end the app;
 * 3 (activated) and 6, 7, 8 (cancel buttons) dismiss the dialog.
 */
public final class MessageClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public MessageClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 2 || kind == 4 || kind == 5) {
            System.exit(0);
        }
    }
}
