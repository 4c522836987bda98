/*
 * Sets up an X5 web view for the browser activity in its constructor. It registers one
 * DownloadJsBridge under two JavaScript names, loads and normalizes the stored text zoom, applies
 * JavaScript, storage, cache and layout settings, styles the progress bar, and attaches a
 * PageClient and a ChromeClient that both receive this instance. The public fields hold shared
 * state those clients can reach, such as the current progress animator and a custom view with its
 * IX5WebChromeClient callback. animateProgress replaces any running progress animation with a new
 * decelerating one.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.BrowserActivity;
import app.browser.ContextHolder;
import app.browser.StringDecoder;
import app.web.browser.view.X5WebViewHolder;
import app.install.AppPrefs;
import app.update.Utils;
import app.config.AppConfig;

public final class WebViewConfigurator {
    public final BrowserActivity bridge;
    public final X5WebViewHolder webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    /**
     * Only one animator is kept; animateProgress cancels a running one before replacing it.
     */
    public ValueAnimator progressAnimator;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public int state = 0;
    public View video;
    public final WebSettings s; // WebView的设置

    public WebViewConfigurator(BrowserActivity browserActivity, X5WebViewHolder x5WebViewHolder,
                               ProgressBar progressBar, Activity activity) {
        // The clients are created before the fields are assigned but are attached only at the end
        // of the constructor, after every field is set.
        PageClient pageClient = new PageClient(0, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.bridge = browserActivity;
        this.webView = x5WebViewHolder;
        this.progressBar = progressBar;
        this.activity = activity;
        this.s = x5WebViewHolder.getSettings();
        DownloadJsBridge downloadJsBridge = new DownloadJsBridge(this);
        // The same bridge object is exposed to page scripts under both names, so both reach one
        // shared instance.
        x5WebViewHolder.addJavascriptInterface(downloadJsBridge, StringDecoder.decode(""));
        x5WebViewHolder.addJavascriptInterface(downloadJsBridge, "");
        int prefValue = AppPrefs.value;
        s.setBlockNetworkImage(false);
        Context appContext = ContextHolder.appContext;
        // Construction fails immediately if ContextHolder has no application context yet.
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int defaultZoom = Utils.textZoom;
        SharedPreferences prefs = Utils.prefs;
        // Utils.prefs is created lazily once and then reused by later callers.
        if (prefs == null) {
            Utils.prefs = appContext.getSharedPreferences("", 4);
        }
        SharedPreferences zoomPrefs = Utils.prefs;
        // Stored zoom values below 50 are reset to 100 and saved back
        if ((Utils.textZoom = zoomPrefs.getInt("", defaultZoom)) < 50) {
            Utils.textZoom = 100;
            Context resetContext = ContextHolder.appContext;
            if (resetContext == null) {
                throw new IllegalStateException();
            }
            int resetZoom = Utils.textZoom;
            if (Utils.prefs == null) {
                Utils.prefs = resetContext.getSharedPreferences("", 4);
            }
            // commit writes synchronously, so the reset value is stored before the zoom is applied
            // to the settings.
            Utils.prefs.edit().putInt("", resetZoom).commit();
        }
        s.setTextZoom(Utils.textZoom);
        WebSettings settings = x5WebViewHolder.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(1);
        String userAgent = AppConfig.userAgent;
        // An empty configured user agent keeps the web view's own default.
        if (!"".equals(userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        // The same cacheEnabled flag drives both the HTTP cache mode here and the app cache toggle
        // below.
        if (AppConfig.cacheEnabled) {
            x5WebViewHolder.getContext();
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setAppCacheEnabled(AppConfig.cacheEnabled);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context applicationContext = x5WebViewHolder.getContext().getApplicationContext();
        // App cache and database files are placed in private app directories obtained through
        // getDir.
        settings.setAppCachePath(applicationContext.getDir(StringDecoder.decode(""), 4).getPath());
        Context context = x5WebViewHolder.getContext();
        settings.setDatabasePath(context.getDir(StringDecoder.decode(""), 4).getPath());
        settings.setMixedContentMode(1);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // These extension-only options are applied only when the X5 extension is available, and
        // the scrollbar call below is guarded the same way.
        if (x5WebViewHolder.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(""), true);
            bundle.putBoolean(StringDecoder.decode(""), false);
            bundle.putInt(StringDecoder.decode(""), 1);
            IX5WebViewExtension x5WebViewExtension = x5WebViewHolder.getX5WebViewExtension();
            x5WebViewExtension.invokeMiscMethod(StringDecoder.decode(""), bundle);
        }
        IX5WebViewExtension x5WebViewExtension = x5WebViewHolder.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        x5WebViewHolder.setEnabled(true);
        x5WebViewHolder.requestFocus();
        x5WebViewHolder.requestFocus(View.FOCUS_DOWN);
        x5WebViewHolder.requestFocusFromTouch();
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Clients are attached last, after all settings and the progress bar are in place.
        x5WebViewHolder.setWebViewClient(pageClient);
        x5WebViewHolder.setWebChromeClient(chromeClient);
    }

    /**
     * Animates progress from one value to another over duration milliseconds with deceleration;
     * ProgressUpdateListener and ProgressAnimatorListener, both built with 1 and this instance,
     * receive its values and lifecycle events.
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator valueAnimator = this.progressAnimator;
        // Update listeners are removed first so the old animation delivers no further values; its
        // lifecycle listener still sees the cancel.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(from, to);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        this.progressAnimator.setDuration((long) duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }
}
