/*
 * A runnable that carries a kind and two untyped slots, filled by one of three constructors and
 * cast back in run according to the kind. Kind 10 hands a URL to the activity's handleSpecialUrl,
 * and kind 13 passes a result to a callback. Any other kind does nothing in run, including the 0
 * set by the file constructor.
 */
package app.install;

import android.content.Context;

import java.io.File;

import app.browser.DownloadHandler;
import app.task.ResultCallback;

public final class InstallRequest implements Runnable {
    public final int kind;
    public Object context;
    public Object file;

    public InstallRequest(DownloadHandler downloadHandler, int kind, String url) {
        this.kind = kind;
        this.context = downloadHandler;
        this.file = url;
    }

    /**
     * Run reaches the callback only when kind is 13. The boolean argument is not read.
     */
    public InstallRequest(ResultCallback callback, Object result, int kind, boolean unused) {
        this.kind = kind;
        this.context = callback;
        this.file = result;
    }

    public InstallRequest(Context context, File file) {
        this.kind = 0;
        this.context = context;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10: {
                DownloadHandler downloadHandler = (DownloadHandler) this.context;
                downloadHandler.activity.handleSpecialUrl(downloadHandler.activity, (String) this.file);
                return;
            }
            case 13:
                ((ResultCallback) this.context).onResult(this.file);
                return;
            default:
        }
    }
}
