/*
 * Extends the SDK's WebView and, on construction, makes its underlying view clickable and routes
 * its touches to a TouchListener created with argument 1.
 */
package app.webview2;

import common.TouchListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class CustomWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getView().setClickable(true);
        getView().setOnTouchListener(new TouchListener(1));
    }
}
