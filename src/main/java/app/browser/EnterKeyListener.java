/*
 * Key listener for the URL field that loads the typed text when Enter is pressed.
 */
package app.browser;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener
implements View.OnKeyListener {
    public final BrowserActivity activity;

    public EnterKeyListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only ACTION_DOWN triggers a load, so one Enter press does not load again on key up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            BrowserActivity browserActivity = this.activity;
            String text = browserActivity.urlInput.getText().toString();
            browserActivity.loadUrl(text);
        }
        // Returning false leaves the event unconsumed, so the field still gets its normal Enter
        // handling.
        return false;
    }
}
