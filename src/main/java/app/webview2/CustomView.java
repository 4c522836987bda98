package app.webview2;

import android.content.Context;
import android.util.AttributeSet;

import widget.BaseView;

public class CustomView extends BaseView {
    public static void reportEvent(String event, String raw) {
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getPlaceholder();
    }

    public static String getPlaceholder() { return ""; }
}
