/*
 * Lets an X5 web view be built from a context alone, by passing a null attribute set to
 * CustomWebView.
 */
package app.web.browser.view;

import android.content.Context;

import app.webview2.CustomWebView;

/** The X5 (TBS) web view of the browser screen. */
public class X5WebViewHolder extends CustomWebView {
    public X5WebViewHolder(Context context) {
        super(context, null);
    }
}
