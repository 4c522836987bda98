/*
 * Click handler for the browser activity that hides the loading overlay and loads the home page.
 * It does this only when AppConfig.enabled is false or the listener was built with force set, so a
 * forced instance acts whatever the config flag says.
 */
package app.browser;

import android.view.View;

import app.config.AppConfig;

public final class ClickListener
implements View.OnClickListener {
    public final int kind;
    public final boolean force;
    public final BrowserActivity activity;

    public ClickListener(BrowserActivity browserActivity, boolean force, int kind) {
        this.kind = kind;
        this.activity = browserActivity;
        this.force = force;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // Both kind values run the same steps; kind only picks the branch.
                if (!AppConfig.enabled || this.force) {
                    BrowserActivity browserActivity = this.activity;
                    browserActivity.loadingContainer.setVisibility(View.GONE);
                    browserActivity.loadHomePage();
                }
                return;
            }
            default: {
                if (!AppConfig.enabled || this.force) {
                    BrowserActivity browserActivity = this.activity;
                    browserActivity.loadingContainer.setVisibility(View.GONE);
                    browserActivity.loadHomePage();
                }
                return;
            }
        }
    }
}
