/*
 * Follows the same long-press flow as the system-WebView listener, but reads the hit result from
 * the com.tencent.smtt.sdk WebView held by an X5WebViewHolder. Without storage permission it
 * returns false. For image or linked-image hits it requests permissions and shows a titled
 * four-item single-choice dialog when AppConfig.imageMenuEnabled is set, and it consumes the press
 * either way.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser.BrowserActivity;
import app.web.browser.view.X5WebViewHolder;
import app.config.AppConfig;
import app.webview.DialogClickListener;

public final class TbsImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final X5WebViewHolder webView;

    public TbsImageLongClickListener(Activity activity, X5WebViewHolder customWebView) {
        this.activity = activity;
        this.webView = customWebView;
    }

    @Override
    public final boolean onLongClick(View v) {
        Activity activity = this.activity;
        // The cast requires the activity to be a BrowserActivity.
        if (!((BrowserActivity) activity).checkStoragePermission()) {
            return false;
        }

        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if(AppConfig.imageMenuEnabled){
                Utils.requestPermissions(activity);
                String[] items = new String[]{
                        activity.getString(R.string.au),
                        activity.getString(R.string.b7),
                        activity.getString(R.string.b6),
                        activity.getString(R.string.a6)};
                AlertDialog dlg = new AlertDialog.Builder(activity)
                        .setSingleChoiceItems(items, 0, new DialogClickListener(this, 3, hitTestResult)).create();
                dlg.setCancelable(true);
                dlg.setTitle(activity.getString(R.string.b5));
                dlg.show();
            }
            return true;
        }

        return false;
    }
}
