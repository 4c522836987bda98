/*
 * Copies each animated value into the shared progress bar, so the bar moves smoothly between
 * steps.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the progress bar along with the animation. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final WebViewConfigurator configurator;

    public ProgressUpdateListener(int kind, WebViewConfigurator configurator) {
        this.kind = kind;
        this.configurator = configurator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes an int animator; a float animator would throw ClassCastException here.
        configurator.progressBar.setProgress((Integer) animation.getAnimatedValue());
    }
}
