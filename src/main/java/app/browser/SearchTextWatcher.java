package app.browser;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher
implements TextWatcher {
    public final BrowserActivity activity;

    public SearchTextWatcher(BrowserActivity browserActivity) {
        this.activity = browserActivity;
        SearchTextWatcher.emptyString();
    }

    public static void ignoreArgs(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        BrowserActivity browserActivity = this.activity;
        String text = null;
        if (browserActivity.urlInput.getText() != null) {
            text = browserActivity.urlInput.getText().toString();
        }
        if (text != null) {
            String current = browserActivity.urlInput.getText().toString();
            SearchTextWatcher.emptyString();
            SearchTextWatcher.ignoreArgs("", "");
            current.equalsIgnoreCase("");
        }
        SearchTextWatcher.emptyString();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        SearchTextWatcher.emptyString();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        SearchTextWatcher.emptyString();
    }
}
