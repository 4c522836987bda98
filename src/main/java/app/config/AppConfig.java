/*
 * Static web view settings read by the web views, plus an abstract pull-to-refresh handler.
 * Subclasses decide when a pull may start and what a refresh does.
 */
package app.config;

import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** The web view settings, and the base of the pull-to-refresh handler. */
public abstract class AppConfig implements PtrHandler {
    public static boolean enabled = false;
    public static boolean imageMenuEnabled = true;
    public static boolean cacheEnabled = true;
    /**
     * An empty user agent means the system web view keeps its default one.
     */
    public static String userAgent = "";

    /**
     * The kind argument is accepted but not stored.
     */
    public AppConfig(int kind) {
    }

    public abstract boolean canRefresh(View view);

    public abstract void onRefresh(RefreshView refreshView);

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // the content is the web view's container; the view that scrolls is the web view in it
        View scrolling = content;
        // When the content is not a group, or has no children, the content itself is checked, so
        // canRefresh always receives a view.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            scrolling = ((ViewGroup) content).getChildAt(0);
        }
        return canRefresh(scrolling);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        // Precondition: the handler must be attached to a RefreshView, because any other
        // PtrFrameLayout fails this cast with ClassCastException.
        onRefresh((RefreshView) frame);
    }
}
