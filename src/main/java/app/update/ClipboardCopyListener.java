/*
 * Copies the current text of the EditText to the system clipboard, using that text as both label
 * and content, then confirms the copy with a short toast on the BrowserActivity.
 */
package app.update;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.StringDecoder;
import app.browser.BrowserActivity;

public final class ClipboardCopyListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final EditText textField;

    public ClipboardCopyListener(BrowserActivity browserActivity, EditText editText) {
        this.activity = browserActivity;
        this.textField = editText;
        emptyString();
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        emptyString();
        skip("", "");
        ((ClipboardManager) activity.getSystemService(StringDecoder.decode(""))).setPrimaryClip(ClipData.newPlainText(this.textField.getText(), this.textField.getText()));
        emptyString();
        skip("", "");
        // Duration 0 is Toast.LENGTH_SHORT; the toast appears only after setPrimaryClip has
        // returned.
        Toast.makeText(activity, StringDecoder.decode(""), 0).show();
        emptyString();
    }

    public static void skip(String str, String str2) {
    }

    public static String emptyString() {
        return "";
    }
}
