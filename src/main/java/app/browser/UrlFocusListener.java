package app.browser;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.webview2.CustomWebView;

public final class UrlFocusListener
implements View.OnFocusChangeListener {
    public final BrowserActivity activity;

    public UrlFocusListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
        UrlFocusListener.emptyString();
    }

    public static void ignoreArgs(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        BrowserActivity browserActivity = this.activity;
        ViewGroup viewGroup = browserActivity.currentWebView;
        if (viewGroup == null) {
            UrlFocusListener.emptyString();
            return;
        }
        if (hasFocus) {
            if (viewGroup instanceof CustomWebView) {
                if (browserActivity.x5WebView.getUrl() == null) {
                    UrlFocusListener.emptyString();
                    return;
                }
            } else if (browserActivity.systemWebView.getUrl() == null) {
                UrlFocusListener.emptyString();
                return;
            }
            TextView textView = browserActivity.urlInput;
            UrlFocusListener.emptyString();
            UrlFocusListener.ignoreArgs("", "");
            textView.setText("");
        } else {
            String title;
            if (viewGroup instanceof CustomWebView) {
                title = browserActivity.x5WebView.getTitle();
            } else {
                title = browserActivity.systemWebView.getTitle();
            }
            if (title != null && title.length() > 14) {
                TextView textView = browserActivity.urlInput;
                String shortTitle = String.valueOf(title.subSequence(0, 14));
                UrlFocusListener.emptyString();
                textView.setText(shortTitle + "");
            } else {
                browserActivity.urlInput.setText(title);
            }
            UrlFocusListener.emptyString();
            UrlFocusListener.ignoreArgs("", "");
            InputMethodManager inputMethodManager = (InputMethodManager)browserActivity.getSystemService(StringDecoder.decode(""));
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        UrlFocusListener.emptyString();
    }
}
