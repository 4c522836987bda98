/*
 * A pull-to-refresh frame that uses the library's classic header and adds nothing but the three
 * standard view constructors. It can be built in code or inflated from XML, with or without a
 * style. AppConfig casts the frame it receives to this type.
 */
package app.config;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/** The pull-to-refresh container of the browser screen. */
public class RefreshView extends PtrClassicFrameLayout {
    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
