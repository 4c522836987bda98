/*
 * Pull-to-refresh callbacks for a PtrClassicFrameLayout in the browser. canRefresh allows a pull
 * only when the content view is scrolled to the top. onRefresh reloads the active page, using the
 * platform systemWebView for a non-zero kind and the x5WebView for kind 0, then schedules a
 * RefreshTask one second later. The RefreshHolder's browser field must hold a BrowserActivity,
 * because both branches cast it.
 */
package app.browser;

import android.view.View;

import app.config.AppConfig;
import app.config.RefreshView;
import app.update.RefreshHolder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class RefreshChecker
extends AppConfig {
    public final int kind;
    public final RefreshHolder state;
    public final PtrClassicFrameLayout layout;

    public RefreshChecker(RefreshHolder refreshHolder, PtrClassicFrameLayout ptrClassicFrameLayout, int kind) {
        super(0);
        this.kind = kind;
        this.state = refreshHolder;
        this.layout = ptrClassicFrameLayout;
    }

    @Override
    public final boolean canRefresh(View view) {
        switch (this.kind) {
            default: {
                // canScrollVertically(-1) is false only when the view cannot scroll further up, so
                // a pull starts only from the top.
                boolean atTop = view.canScrollVertically(-1) == false;
                return atTop;
            }
            case 0:
        }
        boolean atTop = view.canScrollVertically(-1) == false;
        return atTop;
    }

    @Override
    public final void onRefresh(RefreshView refreshView) {
        switch (this.kind) {
            default: {
                RefreshHolder holder = this.state;
                BrowserActivity browserActivity = (BrowserActivity)holder.browser;
                // With no current WebView nothing is reloaded, but the RefreshTask below is still
                // scheduled.
                if (browserActivity.currentWebView != null) {
                    String url = browserActivity.systemWebView.getUrl();
                    // A null URL, or one ending in the decoded suffix, loads baseUrl from scratch
                    // instead of reloading the current page.
                    if (url == null || url.endsWith(StringDecoder.decode(""))) {
                        BrowserActivity activity = (BrowserActivity)holder.browser;
                        activity.systemWebView.loadUrl(activity.baseUrl);
                    } else {
                        ((BrowserActivity)holder.browser).systemWebView.reload();
                    }
                }
                // This branch passes kind 2 to the RefreshTask, while the x5 branch passes kind 1;
                // both post it on the refresh view after 1000 ms.
                refreshView.postDelayed(new RefreshTask(2, this), 1000L);
                return;
            }
            case 0:
        }
        RefreshHolder holder = this.state;
        BrowserActivity browserActivity = (BrowserActivity)holder.browser;
        if (browserActivity.currentWebView != null) {
            String url = browserActivity.x5WebView.getUrl();
            // Same rule as the platform branch: a null URL or the suffix match loads baseUrl, and
            // anything else is reloaded in place.
            if (url == null || url.endsWith(StringDecoder.decode(""))) {
                BrowserActivity activity = (BrowserActivity)holder.browser;
                activity.x5WebView.loadUrl(activity.baseUrl);
            } else {
                ((BrowserActivity)holder.browser).x5WebView.reload();
            }
        }
        refreshView.postDelayed(new RefreshTask(1, this), 1000L);
    }
}
