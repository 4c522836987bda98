/*
 * Injects JavaScript into the page shown by a BrowserActivity to report a download's state: either
 * the current file size or completion. The static post methods build an instance and queue it on
 * the activity's UI thread, so run executes there when posted through them, and the complete flag
 * picks which script run loads. For completion, the script first defers to a page-defined
 * window.__nativeDownloadComplete hook and otherwise rewrites the progress labels and cancel
 * buttons itself.
 */
package app.webview;

import android.app.Activity;

import java.io.File;
import java.util.Locale;

import app.browser.BrowserActivity;

/**
 * Runnable that pushes the download size or the completion state into the page
 * through BrowserActivity.
 */
public final class DownloadJsNotifier implements Runnable {
    public final Activity activity;
    public final File file;
    /**
     * 0 requests a size update and any other value means the download finished; the post methods
     * only ever pass 0 or 1.
     */
    public final int complete;

    public DownloadJsNotifier(Activity activity, File file, int complete) {
        this.activity = activity;
        this.file = file;
        this.complete = complete;
    }

    /**
     * A null activity is ignored, so nothing is queued.
     */
    public static void postProgress(Activity activity, File file) {
        if (activity != null) {
            activity.runOnUiThread(new DownloadJsNotifier(activity, file, 0));
        }
    }

    public static void postComplete(Activity activity, File file) {
        if (activity != null) {
            activity.runOnUiThread(new DownloadJsNotifier(activity, file, 1));
        }
    }

    /**
     * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled,
     * letting the result sit inside a single-quoted JavaScript literal without ending it.
     */
    private static String escapeJs(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public final void run() {
        // Activities that are not a BrowserActivity have no loadUrl target, so the update is
        // dropped.
        if (!(activity instanceof BrowserActivity))
            return;
        BrowserActivity browserActivity = (BrowserActivity) activity;
        if (complete != 0) {
            // In the fallback path, only labels whose text starts with the fixed prefix are
            // replaced, and each cancel-state button switches to install state, marking its
            // DownloadTasks entry completed and inactive when the button carries a card id.
            browserActivity.loadUrl(
                    "javascript:(function(){if(window.__nativeDownloadComplete){window.__nativeDownloadComplete();return;}"
                            +
                            "document.querySelectorAll('.download-progress-wrap.active .download-progress-text').forEach(function(e){if((e.textContent||'').indexOf('\u4e0b\u8f7d\u4e2d')===0)e.textContent='\u4e0b\u8f7d\u5b8c\u6210';});"
                            +
                            "document.querySelectorAll('button[data-download-state=\"cancel\"]').forEach(function(b){var id=b.getAttribute('data-card-id')||'';var url=b.getAttribute('data-download-url')||'';if(id&&window.DownloadTasks){window.DownloadTasks[id]=window.DownloadTasks[id]||{};window.DownloadTasks[id].sourceUrl=url;window.DownloadTasks[id].completed=true;window.DownloadTasks[id].active=false;}b.dataset.downloadState='install';b.textContent='\u5b89\u88c5';});"
                            +
                            "})()");
            return;
        }
        // No size is pushed while the reported size is zero or less.
        long size = DownloadJsBridge.getLatestInstallFileSize(file);
        if (size > 0L) {
            // Bytes are converted to MiB by dividing by 1048576, e.g. 5242880 bytes gives 5.0, and
            // Locale.US fixes the decimal separator.
            String label = escapeJs(String.format(Locale.US, "", size / 1048576.0d));
            browserActivity.loadUrl(
                    "javascript:(function(){var t='" + label + "';" +
                            "document.querySelectorAll('.download-progress-wrap.active .download-progress-text').forEach(function(e){if((e.textContent||'').indexOf('\u4e0b\u8f7d\u4e2d')===0)e.textContent=t;});"
                            +
                            "})()");
        }
    }
}
