/*
 * Downloads a URL into the app's external Downloads directory on whatever thread runs it, then
 * decides whether to install. A "download|" prefix means fetch with progress reports and no
 * install; "install|" or no prefix means install, reusing an existing non-empty file or, when the
 * target is missing, launching the newest install file in the directory without downloading. After
 * a download, DownloadJsNotifier reports completion, and InstallLauncher is queued on the UI
 * thread in install mode. Any exception deletes the partial file and shows the exception text as a
 * toast.
 */
package app.webview;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.update.Utils;

public final class DownloadTask2 implements Runnable {
    public final Activity activity;
    public final String url;
    public final String fileName;

    public DownloadTask2(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        File install = null;
        try {
            String url;
            boolean isTrigger;
            // 9 and 8 are the lengths of the "download|" and "install|" prefixes.
            if (this.url.startsWith("download|")) {
                url = this.url.substring(9);
                isTrigger = false;
            } else if (this.url.startsWith("install|")) {
                url = this.url.substring(8);
                isTrigger = true;
            } else {
                url = this.url;
                isTrigger = true;
            }
            File dir = activity
                    .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String installFileName = ChromeClient.installFileName(url, this.fileName);
            install = new File(dir, installFileName);
            // An existing file that is empty, or any existing file in download mode, falls through
            // to be deleted and fetched again.
            if (install.exists()) {
                if (isTrigger && install.length() > 0) {
                    activity.runOnUiThread(new InstallLauncher(activity, install));
                    return;
                }
            } else if (isTrigger) {
                // In install mode a missing target never starts a download; if no latest file is
                // found, nothing happens.
                File latestApk = DownloadJsBridge.getLatestInstallFile(dir);
                if (latestApk != null) {
                    activity.runOnUiThread(new InstallLauncher(activity, latestApk));
                }
                return;
            }
            if (install.exists()) {
                install.delete();
            }
            URLConnection conn = new URL(url).openConnection();
            long totalSize = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(install);
            byte[] buf = new byte[8192];
            int len;
            int count = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                out.flush();
                // Progress is posted every 128 reads and only in download mode; with an 8192-byte
                // buffer that is at most about 1 MiB between updates.
                if (!isTrigger && ++count % 128 == 0) {
                    DownloadProgressUpdater.postProgress(activity, install, totalSize);
                }
            }
            out.flush();
            out.close();
            in.close();
            // An empty result posts neither completion nor install.
            if (install.length() > 0) {
                DownloadJsNotifier.postComplete(activity, install);
                if (isTrigger) {
                    activity.runOnUiThread(new InstallLauncher(activity, install));
                }
            }
        } catch (Exception e) {
            if (install != null) {
                install.delete();
            }
            Utils.showToastOnUiThread(activity, e.toString());
        }
    }
}
