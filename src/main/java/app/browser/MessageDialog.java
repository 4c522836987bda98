/*
 * A dialog whose content is built in code at show time from public fields: a message, an optional
 * title and up to two buttons, negative first. Callers set the fields and then call show.
 * showError is a separate shortcut that needs no dialog.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MessageDialog extends Dialog {
    public Activity activity;
    public int width;
    public int height;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public MessageDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    /**
     * Despite its name, this shows no dialog, only a long toast on the given activity.
     */
    public static void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void show() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(32, 32, 32, 32);
        if (title != null) {
            setTitle(title);
        }
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        // Each show builds a fresh layout and replaces the content view, so field changes made
        // between shows take effect.
        addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        layout.addView(buttons);
        setContentView(layout);
        super.show();
    }

    private void addButton(LinearLayout buttons, String text, final DialogInterface.OnClickListener listener,
            final int which) {
        // A null text means no button, so the dialog may end up with two buttons, one or none.
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike AlertDialog, a button that has a listener does not close the dialog, so
                // the listener must call dismiss itself. A button without a listener just closes
                // it.
                if (listener != null) {
                    listener.onClick(MessageDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(button);
    }
}
