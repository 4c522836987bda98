/*
 * Routes every button of the browser screen through one switch on a kind fixed at construction.
 * Navigation acts on whichever web view is current: the X5 one when currentWebView is a
 * CustomWebView, otherwise the system one if it exists. Menu items also dismiss the menu popup.
 * The two app buttons launch another installed app by its package name.
 */
package app.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import app.webview2.CustomWebView;
import util.MessageEvent;

/**
 * Buttons of the browser screen. 0 reload (auth panel), 1 exit, 4 back, 5 copy URL, 6 forward, 7 go, 8 home,
 * 9 refresh, 10 logo and 14 menu (the menu), 11 open in browser, 12 QQ, 13 WeChat.
 */
public final class ClickHandler implements View.OnClickListener {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public final BrowserActivity activity;
    public final int kind;

    public ClickHandler(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        BrowserActivity activity = this.activity;
        // The web view is decided once per click, so every branch below and currentUrl act on the
        // same view.
        boolean x5 = activity.currentWebView instanceof CustomWebView;
        switch (kind) {
            case 0:
                // Posts to the default EventBus a MessageEvent with this code and no payload.
                EventBus.getDefault().post(new MessageEvent(332341, null));
                return;
            case 1:
                activity.handleExitRequest();
                return;
            case 4:
                if (x5) {
                    activity.x5WebView.goBack();
                } else if (activity.systemWebView != null) {
                    activity.systemWebView.goBack();
                }
                // Back and forward move the history position, so the button alpha is refreshed
                // right after the call.
                activity.updateNavButtonAlpha();
                return;
            case 6:
                if (x5) {
                    activity.x5WebView.goForward();
                } else if (activity.systemWebView != null) {
                    activity.systemWebView.goForward();
                }
                activity.updateNavButtonAlpha();
                return;
            case 9:
                if (x5) {
                    activity.x5WebView.reload();
                } else if (activity.systemWebView != null) {
                    activity.systemWebView.reload();
                }
                return;
            case 7: {
                // The text is trimmed, so a field holding only spaces loads nothing.
                String text = activity.urlInput.getText().toString().trim();
                if (!text.isEmpty()) {
                    activity.loadUrl(text);
                }
                return;
            }
            case 8:
                activity.loadUrl(activity.baseUrl);
                return;
            case 5: {
                // The URL comes from the same web view that this click chose, and the same URL is
                // copied and shown in the toast.
                String url = currentUrl(activity, x5);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
                Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
                activity.menuPopup.dismiss();
                return;
            }
            case 11:
                activity.menuPopup.dismiss();
                BrowserActivity.openWithBrowserApp(activity, currentUrl(activity, x5));
                return;
            case 10:
            case 14:
                // The logo and the menu button open the same popup, anchored below whichever view
                // was pressed.
                activity.menuPopup.showAsDropDown(view);
                return;
            case 12:
            case 13: {
                // Kind 12 uses the first package constant and kind 13 the second.
                String pkg = kind == 12 ? QQ_PACKAGE : WECHAT_PACKAGE;
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
                // If the app is not installed, the launch intent is null, and the toast shows the
                // package name instead.
                if (launch == null) {
                    Toast.makeText(activity, pkg, Toast.LENGTH_SHORT).show();
                } else {
                    activity.startActivity(launch);
                }
                return;
            }
            // Kinds 2 and 3, and any other unlisted kind, do nothing.
            default:
        }
    }

    /**
     * Returns the URL of the chosen web view. It returns null when X5 is not chosen and there is
     * no system web view.
     */
    public static String currentUrl(BrowserActivity activity, boolean x5) {
        if (x5) {
            return activity.x5WebView.getUrl();
        }
        return activity.systemWebView == null ? null : activity.systemWebView.getUrl();
    }
}
