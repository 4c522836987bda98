/*
 * Checks a permission for this process's own pid and uid. It returns PERMISSION_GRANTED or
 * PERMISSION_DENIED from PackageManager.
 */
package app.content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
