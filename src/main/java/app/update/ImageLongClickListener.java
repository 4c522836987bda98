/*
 * Handles long presses on a system WebView. Once the hosting BrowserActivity reports storage
 * permission, it asks the WebView what lies under the touch. For images it shows a four-item
 * single-choice dialog, and the chosen item goes to a DialogClickListener built from this
 * listener, the value 3 and the hit result.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import app.browser.BrowserActivity;
import app.web.browser.view.SystemWebViewContainer;
import app.config.AppConfig;
import app.webview.DialogClickListener;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final SystemWebViewContainer webView;

    public ImageLongClickListener(Activity activity, SystemWebViewContainer webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // =========================
    // Long click handler
    // =========================
    @Override
    public final boolean onLongClick(View v) {
        Activity activity = this.activity;
        // The activity must be a BrowserActivity or this cast throws ClassCastException; without
        // storage permission the press is returned unconsumed.
        if (!((BrowserActivity) activity).checkStoragePermission()) {
            return false;
        }

        final WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();

        // Plain images and images wrapped in links both open the menu.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (AppConfig.imageMenuEnabled) {
                Utils.requestPermissions(activity);

                String[] items = new String[]{
                        activity.getString(R.string.au),
                        activity.getString(R.string.b7),
                        activity.getString(R.string.b6),
                        activity.getString(R.string.a6)
                };

                // The hit result is passed along so the chosen action can work on the image that
                // was pressed.
                DialogClickListener clickListener = new DialogClickListener(this, 3, hitTestResult);

                AlertDialog dlg = new AlertDialog.Builder(activity)
                        .setSingleChoiceItems(items, 0, clickListener)
                        .create();

                dlg.setCancelable(true);
                dlg.setTitle(activity.getString(R.string.b5));
                dlg.show();
            }
            // Image presses are consumed even when the menu is disabled, so the WebView's default
            // long-press handling does not run for them.
            return true;
        }

        return false;
    }
}
