/*
 * Decides where every link the X5 view tries to follow goes: supported URLs are loaded back into
 * the same view, and anything else is passed to BrowserActivity.openIntentUri. Page start resets
 * and shows the shared progress bar. Both start and finish refresh the back and forward button
 * alpha, and finish also reapplies the X5 options through the activity.
 */
package app.webview;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;

/** The X5 page client: links of supported schemes load in the view, others go to the app that handles them. */
public final class PageClient extends WebViewClient {
    public final int kind;
    public final WebViewConfigurator configurator;

    public PageClient(int kind, WebViewConfigurator configurator) {
        this.kind = kind;
        this.configurator = configurator;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        BrowserActivity activity = configurator.bridge;
        if (BrowserActivity.isSupportedUrl(activity, url)) {
            view.loadUrl(url);
        } else {
            BrowserActivity.openIntentUri(activity, url);
        }
        // True is returned on both paths, so the engine never navigates on its own after this
        // call.
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        configurator.progressBar.setProgress(0);
        configurator.progressBar.setVisibility(View.VISIBLE);
        configurator.bridge.updateNavButtonAlpha();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        configurator.bridge.updateNavButtonAlpha();
        configurator.bridge.setX5Options();
    }
}
