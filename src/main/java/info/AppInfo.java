/*
 * A single global version code, zero until something assigns it.
 */
package info;

public final class AppInfo {
    public static int versionCode;
}
