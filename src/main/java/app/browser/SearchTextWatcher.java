/*
 * Text watcher on the URL input; the before and on-change callbacks are empty, and only
 * afterTextChanged reads the field.
 */
package app.browser;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher
implements TextWatcher {
    public final BrowserActivity activity;

    public SearchTextWatcher(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        BrowserActivity browserActivity = this.activity;
        String text = null;
        // getText is checked for null before toString, so a missing Editable leaves text null and
        // skips the rest.
        if (browserActivity.urlInput.getText() != null) {
            text = browserActivity.urlInput.getText().toString();
        }
        if (text != null) {
            String current = browserActivity.urlInput.getText().toString();
            current.equalsIgnoreCase("");
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
