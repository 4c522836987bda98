/*
 * Static holder for the application context. It is set in AppState.onCreate and is null before
 * that.
 */
package app.browser;

import android.content.Context;

public final class ContextHolder {
    public static Context appContext;
}
