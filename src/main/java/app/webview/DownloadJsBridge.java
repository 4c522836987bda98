/*
 * Exposes a page-callable download method that hands each request to a new background thread. Two
 * static helpers pick the most recently modified .apk file in a directory and report a file's
 * size, returning null or 0 when nothing qualifies.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import java.io.File;

/**
 * The page's download interface: download(url, fileName) runs DownloadTask2 ("download|url" downloads with
 * progress, "install|url" installs the file or the newest APK in the Downloads dir).
 */
public final class DownloadJsBridge {
    public final WebViewConfigurator configurator;

    public DownloadJsBridge(WebViewConfigurator configurator) {
        this.configurator = configurator;
    }

    @JavascriptInterface
    public final void download(String url, String fileName) {
        // Each call starts its own thread, so the bridge call returns at once while the task runs.
        new Thread(new DownloadTask2(configurator.activity, url, fileName)).start();
    }

    public static File getLatestInstallFile(File dir) {
        File latest = null;
        // listFiles gives null when dir is not a readable directory; the loop is then skipped and
        // null is returned.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The match ignores case, so "A.APK" counts; with equal timestamps the file listed
                // first is kept, because the comparison is strict.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")
                        && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest;
    }

    public static long getLatestInstallFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0L;
    }
}
