/*
 * Passes context and layout attributes straight to BaseView, adding no behaviour of its own.
 */
package app.webview2;

import android.content.Context;
import android.util.AttributeSet;

import widget.BaseView;

public class CustomView extends BaseView {
    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
