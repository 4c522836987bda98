/*
 * Activity hosting a CustomWebView that loads a decoded start URL. It sets a translucent window
 * format, always allows overscroll on the WebView's view, and exposes a JavascriptBridge to page
 * scripts under a decoded interface name. onConfigurationChanged only reads the new orientation
 * and prints any exception.
 */
package app.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.webview2.CustomWebView;

public class WebActivity
extends Activity {
    public CustomWebView webView;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        try {
            super.onConfigurationChanged(configuration);
            // notLandscape is 1 for portrait or an undefined orientation and 0 for landscape.
            int notLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
            if (notLandscape != 0) {
                int orientation = this.getResources().getConfiguration().orientation;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_web);
        this.webView = this.findViewById(R.id.web_view);
        CustomWebView customWebView = this.webView;
        String url = StringDecoder.decode("");
        customWebView.loadUrl(url);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        WebView webView = this.webView;
        // The bridge holds this activity, so calls from page scripts through the interface name
        // reach it.
        JavascriptBridge javascriptBridge = new JavascriptBridge(this);
        String interfaceName = StringDecoder.decode("");
        webView.addJavascriptInterface(javascriptBridge, interfaceName);
    }
}
