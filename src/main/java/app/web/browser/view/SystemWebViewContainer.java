/*
 * Builds a platform WebView bound to the BrowserActivity it is created with, configures it from
 * AppConfig and Utils, and installs two nested clients that report to that activity. Link clicks
 * either stay in the view or leave as an intent. Page start, progress and finish drive the
 * activity's progress bar and nav buttons. Upload requests park their callback on the activity and
 * open its choice dialog. Full-screen video goes through ChromeClient's shared show and hide
 * helpers, with the video view and its callback kept in this container's fields.
 */
package app.web.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.config.AppConfig;
import app.update.Utils;
import app.webview.ChromeClient;

/**
 * The system kernel's web view of the browser screen: its settings, and for this kernel what PageClient and
 * ChromeClient do for X5 (links, progress, page file uploads, full-screen video).
 */
public class SystemWebViewContainer extends WebView {
    public final BrowserActivity activity;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public SystemWebViewContainer(Context context) {
        super(context);
        // Because of this cast, the context must be the BrowserActivity itself; any other context
        // throws ClassCastException.
        this.activity = (BrowserActivity) context;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // An https page never loads http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setTextZoom(Utils.textZoom);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // With the cache turned off, every load goes to the network and ignores cached copies.
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        setWebViewClient(new PageClient(this));
        setWebChromeClient(new Chrome(this));
    }

    /** Links, page start and finish. */
    public static final class PageClient extends WebViewClient {
        public final SystemWebViewContainer container;

        public PageClient(SystemWebViewContainer container) {
            this.container = container;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is taken over, since the method returns true. Supported URLs load
            // in this same view, and the rest go to openIntentUri.
            if (BrowserActivity.isSupportedUrl(container.activity, url)) {
                view.loadUrl(url);
            } else {
                BrowserActivity.openIntentUri(container.activity, url);
            }
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ProgressBar bar = container.activity.progressBar;
            // The bar is reset to 0 so it does not show the previous page's final value while the
            // new page starts.
            bar.setProgress(0);
            bar.setVisibility(View.VISIBLE);
            container.activity.updateNavButtonAlpha();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            container.activity.updateNavButtonAlpha();
        }
    }

    /** Progress, page file uploads, full-screen video. */
    public static final class Chrome extends WebChromeClient {
        public final SystemWebViewContainer container;

        public Chrome(SystemWebViewContainer container) {
            this.container = container;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            ProgressBar bar = container.activity.progressBar;
            bar.setProgress(newProgress);
            // The bar is hidden at 100, and the next page start makes it visible again.
            if (newProgress >= 100) {
                bar.setVisibility(View.GONE);
            }
        }

        @Override
        public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                               FileChooserParams params) {
            // The activity keeps the callback so the dialog's result can be delivered through it.
            // Returning true tells the web view the callback will be used.
            container.activity.systemFileChooserCallback = callback;
            container.activity.showChoiceDialog();
            return true;
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view can show at a time. A second request is refused at once by
            // telling its callback the view is hidden.
            if (container.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            ChromeClient.showVideo(container.activity, view);
            container.customView = view;
            container.customViewCallback = callback;
        }

        @Override
        public final void onHideCustomView() {
            // A hide when nothing is showing is a no-op, so repeated hides are ignored.
            if (container.customView == null) {
                return;
            }
            ChromeClient.hideVideo(container.activity, container.customView);
            container.customView = null;
            // The page is told the view is hidden only after the view has left the container and
            // the screen mode is restored.
            container.customViewCallback.onCustomViewHidden();
            container.customViewCallback = null;
        }
    }
}
