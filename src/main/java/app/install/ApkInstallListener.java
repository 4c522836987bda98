/*
 * Handles a dialog button click in one of three ways, chosen by the mode passed to the
 * constructor, and casts the payload to the type that mode needs. Mode 0 dismisses the dialog and
 * starts an activity that views the file held by an InstallRequest. Mode 1 ends the process when
 * its string payload is empty. Any other mode shows a non-cancelable alert on a BrowserActivity,
 * and MessageClickListener mode 5 handles its one button.
 */
package app.install;

import app.webview.MessageClickListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.StringDecoder;
import app.browser.BrowserActivity;

public final class ApkInstallListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 opens the file, 1 may exit, and any other value shows the
     * alert.
     */
    public final int mode;
    /**
     * The cast depends on mode: InstallRequest for 0, String for 1 and BrowserActivity otherwise;
     * a payload of the wrong type throws ClassCastException at click time.
     */
    public final Object payload;

    public ApkInstallListener(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        Object obj = this.payload;
        switch (this.mode) {
            case 0:
                InstallRequest href = (InstallRequest) obj;
                // The dialog is dismissed before the launch, so it closes whether or not an
                // activity is found.
                dialog.dismiss();
                try {
                    Intent intent = new Intent(StringDecoder.decode(""));
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Context context = (Context) href.context;
                        String packageName = ((Context) href.context).getPackageName();
                        fileUri = FileProvider.getUriForFile(context, packageName + StringDecoder.decode(""), (File) href.file);
                        // setFlags replaces any existing flags and only then is the read grant
                        // added; in the reverse order the grant would be wiped and the receiving
                        // app could not open the URI.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(fileUri, AppPrefs.getMimeType((File) href.file));
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File) href.file), AppPrefs.getMimeType((File) href.file));
                    }
                    ((Context) href.context).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the intent, the exception text is posted to the UI
                    // thread through ToastRunnable, which needs the context to be an Activity.
                    int prefsMode = AppPrefs.mode;
                    ((Activity) ((Context) href.context)).runOnUiThread(new ToastRunnable((Activity) (Context) href.context, e.toString(), 0));
                }
                return;
            case 1:
                // Only an empty payload ends the process; any other value returns and leaves the
                // app running.
                if (((String) obj).equals("")) {
                    System.exit(0);
                }
                return;
            default:
                BrowserActivity activity = (BrowserActivity) obj;
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                emptyString();
                skip("", "");
                alertDialog.setMessage(StringDecoder.decode(""));
                emptyString();
                skip("", "");
                alertDialog.setTitle(StringDecoder.decode(""));
                // Not cancelable, so the back key and outside touches cannot close it; only the
                // negative button can.
                alertDialog.setCancelable(false);
                MessageClickListener listener = new MessageClickListener(5);
                emptyString();
                alertDialog.setButton(-2, StringDecoder.decode(""), listener);
                alertDialog.show();
                emptyString();
                return;
        }
    }

    public static void skip(String str, String str2) {
    }

    public static String emptyString() {
        return "";
    }
}
