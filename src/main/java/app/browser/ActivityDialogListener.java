/*
 * Turns a dialog button press on the browser screen into one action, chosen by a kind fixed at
 * construction. The actions are a settings screen, a permission request, a camera or file pick for
 * a page upload, or closing the app. The which index is read only for kind 2, where it is the
 * position of the chosen item.
 */
package app.browser;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

import app.compat.PermissionRequester;

/**
 * Dialog buttons of the browser screen. 0: open the all-files-access settings of this app; 1: ask for the storage
 * permission; 2: the source of a page's file upload (camera, files, else cancel); 3: exit.
 */
public final class ActivityDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BrowserActivity activity;

    public ActivityDialogListener(int kind, BrowserActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // The package: URI built from getPackageName points the settings screen at this
                // app rather than at the general list of apps.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                return;
            }
            case 1:
                PermissionRequester.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
                return;
            case 2:
                if (which == 0) {
                    // The photo goes in the app's own pictures folder, named by the current time
                    // in milliseconds, e.g. <millis>.jpg, so one capture does not overwrite
                    // another.
                    File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    File photo = new File(dir, System.currentTimeMillis() + ".jpg");
                    // The URI is kept on the activity because the camera writes the picture there,
                    // and the result handler needs it to find the file.
                    activity.cameraImageUri = FileProvider.getUriForFile(activity, activity.getPackageName(), photo);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);
                    // The grant flags let the camera app write and read this FileProvider content
                    // URI, which it could not reach otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 11 marks the camera result, and 10000 marks the file pick, so
                    // the activity can tell them apart when the result comes back.
                    activity.startActivityForResult(intent, 11);
                } else if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Any MIME type is accepted, but CATEGORY_OPENABLE limits the pick to items
                    // that can be opened as a stream.
                    intent.setType("*/*");
                    activity.startActivityForResult(intent, 10000);
                } else {
                    // Any other index, such as a cancel item or a dismissed list, goes to the
                    // activity's cancelFileChooser.
                    activity.cancelFileChooser();
                }
                return;
            // Every other kind, including 3, finishes the activity and then ends the whole process
            // with status 0.
            default:
                activity.finish();
                System.exit(0);
        }
    }
}
