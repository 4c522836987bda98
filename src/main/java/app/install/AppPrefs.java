/*
 * Two static fields plus two file helpers: a MIME type guessed from the file name's extension, and
 * a dialog that offers to install a given file.
 */
package app.install;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import app.browser.R;

public final class AppPrefs {
    public static int mode;
    public static int value;

    public static String getMimeType(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so +1 gives 0 and the whole name is used. For
        // example, "App.APK" gives "apk" and "README" gives "readme". An unknown extension makes
        // the lookup return null.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static void install(Activity activity, File file) {
        // The positive button gets an InstallRequest of kind 0 built from the activity and the
        // file. Cancel has no listener and only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.m_builders_title))
                .setMessage(file.getName())
                .setPositiveButton(activity.getString(R.string.m_builders_positive_button),
                        new ApkInstallListener(0, new InstallRequest(activity, file)))
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create();
        dialog.show();
    }
}
