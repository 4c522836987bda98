/*
 * Receives download starts from both the SDK WebView and the platform WebView, since it implements
 * both listener types. Each start queues an InstallRequest with code 10 and the download URL on
 * the shared executor from Utils.
 */
package app.browser;

import com.tencent.smtt.sdk.DownloadListener;

import app.install.InstallRequest;
import app.update.Utils;

public final class DownloadHandler
implements DownloadListener, android.webkit.DownloadListener {
    public final BrowserActivity activity;

    public DownloadHandler(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Utils.getSharedCallback().execute(new InstallRequest(this, 10, url));
    }
}
