/*
 * Asks for permissions through Activity.requestPermissions, available from API 23, always with
 * request code 1 so the result can be matched.
 */
package app.compat;

import android.app.Activity;

public final class PermissionRequester {
    public static final int REQUEST_CODE = 1;

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
