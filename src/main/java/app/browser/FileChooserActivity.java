/*
 * Hosts a CustomWebView whose FileChooserChromeClient can start a system chooser through
 * openFileChooser. The picked file goes back to the page through the pending ValueCallback in
 * filePathCallback, which is shared state. onActivityResult answers that callback once, for
 * request code 0, and then clears it so a later result cannot answer it again.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import app.webview2.CustomWebView;

public class FileChooserActivity
extends Activity {
    public ValueCallback<Uri[]> filePathCallback;
    public CustomWebView webView;

    public static void openFileChooser(FileChooserActivity activity) {
        String action = StringDecoder.decode("");
        Intent intent = new Intent(action);
        intent.addCategory(StringDecoder.decode(""));
        intent.setType("");
        // Request code 0 is the only one onActivityResult answers.
        activity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decode("")), 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 && this.filePathCallback != null) {
                // Starts as a one-element array holding null, so an OK result without an intent
                // still gets an array rather than null.
                Uri[] results = new Uri[]{null};
                if (intent != null && resultCode == RESULT_OK) {
                    Uri uri = intent.getData();
                    results = new Uri[]{uri};
                }
                this.filePathCallback.onReceiveValue(results);
                this.filePathCallback = null;
            }
        } else if (requestCode == 0 && this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_web);
        this.webView = this.findViewById(R.id.web_view);
        this.webView.setWebChromeClient(new FileChooserChromeClient(this));
        WebView customWebView = this.webView;
        customWebView.loadUrl(StringDecoder.decode(""));
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }
}
