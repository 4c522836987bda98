/*
 * Pushes a percentage and a text label for an ongoing download into the page. postProgress queues
 * an instance on the UI thread only when a positive total size is known. run then reads the
 * current file length, computes the percentage and loads a script that calls
 * window.__nativeDownloadProgress if the page defines it, or else sets the bar width and label
 * inside each active progress wrap.
 */
package app.webview;

import android.app.Activity;

import java.io.File;
import java.util.Locale;

import app.browser.BrowserActivity;

/**
 * Runnable that updates download progress via JS callback.
 */
public final class DownloadProgressUpdater implements Runnable {
    public final Activity activity;
    public final File file;
    public final long totalSize;

    public DownloadProgressUpdater(Activity activity, File file, long totalSize) {
        this.activity = activity;
        this.file = file;
        this.totalSize = totalSize;
    }

    public static void postProgress(Activity activity, File file, long totalSize) {
        // An unknown length, such as the -1 that getContentLengthLong returns, skips progress
        // updates entirely.
        if (activity != null && totalSize > 0L) {
            activity.runOnUiThread(new DownloadProgressUpdater(activity, file, totalSize));
        }
    }

    private static String escapeJs(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public final void run() {
        if (!(activity instanceof BrowserActivity))
            return;
        // The length is read when the UI thread runs this, so it reflects the bytes written by
        // then, not when the update was posted.
        long downloaded = file.length();
        long total = totalSize;
        if (downloaded <= 0L || total <= 0L)
            return;
        // For example, 3145728 of 10485760 bytes gives 30.0; values above 100, possible if the
        // file outgrows the reported total, are capped.
        double progress = (double) downloaded / (double) total * 100.0d;
        if (progress > 100.0d)
            progress = 100.0d;
        double downloadedMb = downloaded / 1048576.0d;
        double totalMb = total / 1048576.0d;
        // The percentage is formatted with one decimal under Locale.US so the script sees a dot
        // separator, the script clamps it again to 0..100, and %% yields the literal percent sign
        // for the CSS width.
        String label = escapeJs(String.format(Locale.US, "", progress, downloadedMb, totalMb));
        ((BrowserActivity) activity).loadUrl(String.format(Locale.US,
                "javascript:(function(){var p=Math.max(0,Math.min(100,%.1f));var t='%s';" +
                        "if(window.__nativeDownloadProgress){window.__nativeDownloadProgress(p,t);return;}" +
                        "document.querySelectorAll('.download-progress-wrap.active').forEach(function(w){" +
                        "w.classList.remove('indeterminate');" +
                        "var b=w.querySelector('.download-progress-bar');" +
                        "var e=w.querySelector('.download-progress-text');" +
                        "if(b)b.style.width=p+'%%';" +
                        "if(e&&(e.textContent||'').indexOf('\u4e0b\u8f7d\u4e2d')===0)e.textContent=t;" +
                        "});" +
                        "})()",
                progress, label));
    }
}
