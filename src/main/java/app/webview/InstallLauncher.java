/*
 * Wraps one AppPrefs.install call for the given activity and file so it can be queued with
 * runOnUiThread, as DownloadTask2 does.
 */
package app.webview;

import android.app.Activity;

import java.io.File;

import app.install.AppPrefs;

/**
 * Runnable that hands a downloaded file to {@link AppPrefs#install}.
 */
public final class InstallLauncher implements Runnable {
    public final Activity activity;
    public final File file;

    public InstallLauncher(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void run() {
        AppPrefs.install(activity, file);
    }
}
