/*
 * Switches the URL field between edit mode and a title display as it gains and loses focus. The
 * engine is chosen by whether currentWebView is a CustomWebView: if it is, x5WebView is read,
 * otherwise the platform systemWebView. Losing focus also hides the soft keyboard for the focused
 * view's window.
 */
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
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        BrowserActivity browserActivity = this.activity;
        ViewGroup viewGroup = browserActivity.currentWebView;
        // With no WebView yet there is nothing to show, so focus changes are ignored.
        if (viewGroup == null) {
            return;
        }
        if (hasFocus) {
            if (viewGroup instanceof CustomWebView) {
                // On gaining focus with no page loaded, the field keeps its current text.
                if (browserActivity.x5WebView.getUrl() == null) {
                    return;
                }
            } else if (browserActivity.systemWebView.getUrl() == null) {
                return;
            }
            TextView textView = browserActivity.urlInput;
            textView.setText("");
        } else {
            String title;
            if (viewGroup instanceof CustomWebView) {
                title = browserActivity.x5WebView.getTitle();
            } else {
                title = browserActivity.systemWebView.getTitle();
            }
            // A title over 14 characters is cut to its first 14, so a 20-character title shows
            // characters 0 to 13 followed by the appended literal. A null or short title is shown
            // as is.
            if (title != null && title.length() > 14) {
                TextView textView = browserActivity.urlInput;
                String shortTitle = String.valueOf(title.subSequence(0, 14));
                textView.setText(shortTitle + "");
            } else {
                browserActivity.urlInput.setText(title);
            }
            InputMethodManager inputMethodManager = (InputMethodManager)browserActivity.getSystemService(StringDecoder.decode(""));
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
