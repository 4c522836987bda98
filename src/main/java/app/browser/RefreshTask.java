/*
 * Runnable that tells the checker's pull-to-refresh layout that the refresh is finished. The
 * stored kind does not change what run does.
 */
package app.browser;

/** Ends the pull-to-refresh animation. */
public final class RefreshTask implements Runnable {
    public final int kind;
    public final RefreshChecker checker;

    public RefreshTask(int kind, RefreshChecker checker) {
        this.kind = kind;
        this.checker = checker;
    }

    @Override
    public final void run() {
        checker.layout.refreshComplete();
    }
}
