/*
 * When a progress animation ends, the bar is hidden only if it reached 100, so an animation that
 * stops partway leaves the bar visible for the next step.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the progress bar once it reaches 100. */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final WebViewConfigurator configurator;

    public ProgressAnimatorListener(int kind, WebViewConfigurator configurator) {
        this.kind = kind;
        this.configurator = configurator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (configurator.progressBar.getProgress() >= 100) {
            configurator.progressBar.setVisibility(View.GONE);
        }
    }
}
