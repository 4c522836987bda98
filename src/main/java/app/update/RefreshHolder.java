/*
 * Keeps one untyped reference, fixed at construction.
 */
package app.update;

/** Holds the browser screen for the pull-to-refresh handler. */
public final class RefreshHolder {
    public final Object browser;

    public RefreshHolder(Object browser) {
        this.browser = browser;
    }
}
