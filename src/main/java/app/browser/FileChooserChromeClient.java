/*
 * X5 chrome client for FileChooserActivity: when a page asks for files, it parks the callback on
 * the activity and opens the activity's chooser.
 */
package app.browser;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public final class FileChooserChromeClient extends WebChromeClient {
    public final FileChooserActivity activity;

    public FileChooserChromeClient(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before the chooser opens so the result can be delivered through
        // it. Returning true tells the web view the request is taken.
        activity.filePathCallback = filePathCallback;
        FileChooserActivity.openFileChooser(activity);
        return true;
    }
}
