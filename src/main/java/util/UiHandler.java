/*
 * Drives BrowserActivity's setup on the main looper. Message 1 prepares the progress bar and
 * builds either the X5 view or the system view, depending on BuildConfig.X5_KERNEL. It then fills
 * the web container with that view, stores it in the activity's fields, and wires the long-click,
 * download and pull-to-refresh handlers. Finally it posts a PeriodicRunnable and may load the home
 * page. Messages 2 and 3 are single steps that other code can send at any time.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.browser.BrowserActivity;
import app.browser.DownloadHandler;
import app.browser.PeriodicRunnable;
import app.browser.R;
import app.browser.RefreshChecker;
import app.config.RefreshView;
import app.update.ImageLongClickListener;
import app.update.RefreshHolder;
import app.update.TbsImageLongClickListener;
import app.web.browser.view.SystemWebViewContainer;
import app.web.browser.view.X5WebViewHolder;
import app.webview.WebViewConfigurator;
import config.BuildConfig;

/** The browser screen's main-thread messages: 1 build the web view, 2 load the home page, 3 show the tip. */
public final class UiHandler extends Handler {
    public final BrowserActivity activity;

    public UiHandler(BrowserActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        BrowserActivity activity = this.activity;
        switch (msg.what) {
            case 1: {
                // The bar must exist before activity.progressBar is handed to WebViewConfigurator
                // below.
                activity.initProgressBar();
                RefreshView refreshView = activity.findViewById(R.id.refresh_view);
                FrameLayout container = activity.findViewById(R.id.web_container);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The whichever RefreshChecker is created shares this one holder; its last
                // argument differs by kernel, 0 for X5 and 1 for the system view.
                RefreshHolder holder = new RefreshHolder(activity);
                if (BuildConfig.X5_KERNEL) {
                    X5WebViewHolder webView = new X5WebViewHolder(activity);
                    container.addView(webView, params);
                    activity.x5WebView = webView;
                    activity.currentWebView = webView;
                    // The new configurator is not kept in a field here; only its constructor runs.
                    new WebViewConfigurator(activity, webView, activity.progressBar, activity);
                    webView.setOnLongClickListener(new TbsImageLongClickListener(activity, webView));
                    webView.setDownloadListener(new DownloadHandler(activity));
                    refreshView.setPtrHandler(new RefreshChecker(holder, refreshView, 0));
                } else {
                    SystemWebViewContainer webView = new SystemWebViewContainer(activity);
                    container.addView(webView, params);
                    activity.systemWebView = webView;
                    activity.currentWebView = webView;
                    webView.setOnLongClickListener(new ImageLongClickListener(activity, webView));
                    webView.setDownloadListener(new DownloadHandler(activity));
                    refreshView.setPtrHandler(new RefreshChecker(holder, refreshView, 1));
                }
                // Posting instead of running it directly makes it start after this message has
                // finished.
                post(new PeriodicRunnable(activity, this, 0));
                // When AUTH is off, or the toolbar is not visible, home loads at once; otherwise
                // it waits for message 2. If message 2 is already queued behind this one, home
                // simply loads a second time.
                if (!BuildConfig.AUTH || activity.toolbar.getVisibility() != View.VISIBLE) {
                    activity.loadHomePage();
                }
                return;
            }
            case 2:
                activity.loadHomePage();
                return;
            case 3:
                activity.tipView.setVisibility(View.VISIBLE);
                return;
            // Other codes are ignored.
            default:
        }
    }
}
