/*
 * X5 chrome client that reports to a WebViewConfigurator. Progress animates the configurator's
 * bar. Upload requests park their callback on the configurator's bridge activity and show its
 * choice dialog. Full-screen video is kept in the configurator's fields. The static full-screen
 * helpers are shared with the system web view's client, so both kernels toggle
 * AppState.videoFullscreen and the activity's screen mode the same way.
 */
package app.webview;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.AppState;
import app.browser.BrowserActivity;
import app.browser.R;
import config.BuildConfig;

/** The X5 chrome client: progress, page file uploads, full-screen video. */
public final class ChromeClient extends WebChromeClient {
    public final WebViewConfigurator configurator;

    public ChromeClient(WebViewConfigurator configurator) {
        this.configurator = configurator;
    }

    /** The name an installed download gets: the given one, else the one in the URL. */
    public static String installFileName(String url, String fileName) {
        // A given name such as "a.apk" is kept. A null or empty name falls back to the name
        // BrowserActivity.extractFileName takes from the URL.
        if (fileName != null && !fileName.isEmpty()) {
            return fileName;
        }
        return BrowserActivity.extractFileName(url);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The animation starts from the bar's current value, so each update continues from
        // wherever the previous one had reached.
        configurator.animateProgress(configurator.progressBar.getProgress(), newProgress, 300);
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                           WebChromeClient.FileChooserParams params) {
        // There are two upload paths: this one takes a Uri array and openFileChooser takes a
        // single Uri. Each stores its own field on the bridge, and both open the same dialog.
        configurator.bridge.x5FileChooserCallback = callback;
        configurator.bridge.showChoiceDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        configurator.bridge.fileChooserCallback = callback;
        configurator.bridge.showChoiceDialog();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Only one video can be full screen at a time; a second request is hidden at once through
        // its own callback.
        if (configurator.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        showVideo(configurator.bridge, view);
        configurator.customView = view;
        configurator.customViewCallback = callback;
    }

    @Override
    public final void onHideCustomView() {
        if (configurator.customView == null) {
            return;
        }
        hideVideo(configurator.bridge, configurator.customView);
        configurator.customView = null;
        configurator.customViewCallback.onCustomViewHidden();
        configurator.customViewCallback = null;
    }

    /** Shows a page's video in the full-screen container, without the bars. */
    public static void showVideo(BrowserActivity activity, View view) {
        FrameLayout container = container(activity);
        // The video fills the container, which stays GONE until a video is shown.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
        AppState.videoFullscreen = true;
        activity.setFullscreenMode(true);
    }

    /** Takes the video out of the full-screen container and gives the bars back. */
    public static void hideVideo(BrowserActivity activity, View view) {
        FrameLayout container = container(activity);
        container.removeView(view);
        container.setVisibility(View.GONE);
        AppState.videoFullscreen = false;
        // Leaving the video returns to the build's configured full-screen setting, not to a fixed
        // mode. A build with FULLSCREEN set therefore stays full screen.
        activity.setFullscreenMode(BuildConfig.FULLSCREEN);
    }

    /** The full-screen container (looked up here when the auth panel part of onCreate did not run). */
    public static FrameLayout container(BrowserActivity activity) {
        // The view is looked up once and cached on the activity, and later calls reuse that field.
        if (activity.fullscreenContainer == null) {
            activity.fullscreenContainer = activity.findViewById(R.id.fullscreen_container);
        }
        return activity.fullscreenContainer;
    }
}
