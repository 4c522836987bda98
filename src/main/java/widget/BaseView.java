/*
 * A plain View whose (Context, AttributeSet) constructor lets layouts inflate it.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseView extends View {
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
