/*
 * Runs at application start-up and fills the process-wide statics that other classes read: the
 * main-thread handler and thread id, the full-screen video flag, the application context and the
 * version code. It also installs the download library's singleton. All of this runs before any
 * activity is created.
 */
package app.browser;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.liulishuo.okdownload.OkDownload;

import info.AppInfo;

public class AppState extends Application {
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    public static boolean videoFullscreen;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        videoFullscreen = false;
        ContextHolder.appContext = getApplicationContext();
        try {
            // If the package lookup fails, the version code falls back to 0.
            AppInfo.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppInfo.versionCode = 0;
        }
        // OkDownload's own context provider is not in this manifest
        try {
            // If a singleton has already been set, the library throws IllegalArgumentException.
            // The empty catch keeps the existing instance and lets start-up go on.
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (IllegalArgumentException alreadySet) {
        }
    }
}
