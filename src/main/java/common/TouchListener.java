/*
 * Only kind 1 acts: on ACTION_DOWN or ACTION_UP it requests focus when the view lacks it, and
 * every other kind does nothing.
 */
package common;

import android.view.MotionEvent;
import android.view.View;

/** Kind 1 (the web view): takes the focus on touch, so that page inputs get the keyboard. */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (kind == 1) {
            int action = event.getAction();
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
                view.requestFocus();
            }
        }
        // Returning false leaves the event unconsumed, so the view still scrolls and clicks
        // normally.
        return false;
    }
}
