/*
 * Long-click handler that consumes every long click for every kind value and does nothing else;
 * returning true stops any default long-press action.
 */
package app.browser;

import android.view.View;

public final class LongClickListener
implements View.OnLongClickListener {
    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            default: {
                return true;
            }
            case 0:
        }
        return true;
    }
}
