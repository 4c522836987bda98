/*
 * One class serves three dialogs by kind and is also the okdownload listener of the downloads it
 * starts. Kinds 4 and 1 close their dialog and call startDownload. That method saves into the
 * app's downloads folder, using the name cached in HostRules if there is one, keeps the task on
 * the activity and enqueues it with this object as listener. taskEnd then runs InstallLauncher on
 * the UI thread for a completed file, or shows the error as a toast. Any other kind reads the
 * long-pressed URL from whichever kernel's hit test result it holds and acts on the chosen menu
 * item.
 */
package app.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.DownloadHandler;
import app.browser.MessageDialog;
import app.browser.UrlHashTask;
import app.install.InstallRequest;
import app.update.HostRules;
import app.update.ImageLongClickListener;
import app.update.TbsImageLongClickListener;
import app.update.UpdateChecker;
import app.update.Utils;

/**
 * Kind 4 (download dialog of UrlHashTask) and kind 1 (update dialog of UpdateChecker) download the URL with
 * okdownload and offer the install; kind 3 is the image long-press menu.
 */
public final class DialogClickListener extends DownloadListener2 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object argument;
    /**
     * startDownload sets this field and taskEnd reads it, so a download must be started through
     * startDownload for the end report to reach an activity.
     */
    public Activity activity;

    public DialogClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.argument = null;
    }

    public DialogClickListener(Object owner, String url, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = url;
    }

    public DialogClickListener(Object owner, int kind, Object hitTestResult) {
        this.kind = kind;
        this.owner = owner;
        this.argument = hitTestResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 4: {
                dialog.dismiss();
                UrlHashTask task = (UrlHashTask) this.owner;
                // The UrlHashTask carries both the activity and the URL, so this listener's own
                // argument is not used here.
                startDownload((BrowserActivity) task.target, (String) task.argument);
                return;
            }
            case 1:
                dialog.dismiss();
                // Here the URL comes from this listener's own argument, and the update checker
                // supplies the activity.
                startDownload(((UpdateChecker) this.owner).context, (String) this.argument);
                return;
            default:
                dialog.dismiss();
                // The owner must be one of the two long-click listeners; anything else fails the
                // second cast.
                Activity activity = this.owner instanceof ImageLongClickListener
                        ? ((ImageLongClickListener) this.owner).activity
                        : ((TbsImageLongClickListener) this.owner).activity;
                // Both kernels' hit test results give the long-pressed URL through getExtra.
                String url = this.argument instanceof android.webkit.WebView.HitTestResult
                        ? ((android.webkit.WebView.HitTestResult) this.argument).getExtra()
                        : ((com.tencent.smtt.sdk.WebView.HitTestResult) this.argument).getExtra();
                // Item 0 hands the URL to the activity's handleSpecialUrl on the shared executor,
                // through an InstallRequest of kind 10. Item 1 copies the URL and item 2 opens it
                // in a browser app. Any other index only closes the dialog.
                if (which == 0) {
                    DownloadHandler handler = new DownloadHandler((BrowserActivity) activity);
                    Utils.getSharedCallback().execute(new InstallRequest(handler, 10, url));
                } else if (which == 1) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
                } else if (which == 2) {
                    BrowserActivity.openWithBrowserApp(activity, url);
                }
        }
    }

    public final void startDownload(BrowserActivity activity, String url) {
        this.activity = activity;
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        DownloadTask.Builder builder = new DownloadTask.Builder(url, dir);
        // A name cached for this exact URL overrides the library's choice; with no cached name,
        // the builder is left to pick one.
        Object name = HostRules.cache.get(url);
        if (name != null) {
            builder.setFilename((String) name);
        }
        // The task is stored on the activity, replacing any earlier task reference.
        activity.downloadTask = builder.build();
        activity.downloadTask.enqueue(this);
    }

    @Override
    public final void taskStart(DownloadTask task) {
    }

    @Override
    public final void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
        // Only COMPLETED counts as success. Any other cause shows the exception text, or the
        // cause's name when there is no exception.
        if (cause == EndCause.COMPLETED) {
            activity.runOnUiThread(new InstallLauncher(activity, task.getFile()));
        } else {
            MessageDialog.showError(activity, realCause != null ? realCause.toString() : cause.name());
        }
    }
}
