/*
 * Runnable with two modes, chosen by the constructor. Kind 0 checks storage permission on the
 * browser, derives a short display name for the URL, and shows a non-cancelable MessageDialog
 * asking to confirm the download. The dialog's positive button gets a DialogClickListener holding
 * this task. Kind 1 runs a ResultTask and posts its result, wrapped in an InstallRequest with code
 * 13, to a Handler for a ResultCallback.
 */
package app.browser;

import android.app.Activity;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.HashMap;

import app.install.InstallRequest;
import app.task.ResultCallback;
import app.task.ResultTask;
import app.update.HostRules;
import app.webview.DialogClickListener;
import app.webview.MessageClickListener;

public final class UrlHashTask
implements Runnable {
    /**
     * Kind 0 comes from the three-argument constructor and kind 1 from the no-argument one; any
     * non-zero kind takes the default branch.
     */
    public final int kind;
    /**
     * For kind 0, target is the BrowserActivity, source the Activity that hosts the dialog and
     * argument the URL string. For kind 1, target must be a Handler, source a ResultTask and
     * argument a ResultCallback, because the default constructor leaves all three null.
     */
    public Object target;
    public Object source;
    public Object argument;

    public UrlHashTask() {
        this.kind = 1;
    }

    public UrlHashTask(BrowserActivity browserActivity, Activity activity, String url) {
        this.kind = 0;
        this.target = browserActivity;
        this.source = activity;
        this.argument = url;
    }

    @Override
    public final void run() {
        Object result = null;
        switch (this.kind) {
            case 0: {
                BrowserActivity browserActivity = (BrowserActivity)this.target;
                // Without storage permission, no dialog is shown.
                if (browserActivity.checkStoragePermission()) {
                    String url = (String)this.argument;
                    String marker = StringDecoder.decode("");
                    // Derive a short display name for the URL
                    resolve: {
                        // Leaving the labelled block jumps straight to the length cap below, with
                        // url either unchanged or replaced by a cached name.
                        String name;
                        String hash;
                        boolean containsMarker;
                        try {
                            HashMap cache = HostRules.cache;
                            // A cached entry in HostRules.cache wins: url becomes the cached value
                            // and all derivation is skipped.
                            if (cache != null && cache.containsKey(url)) {
                                url = (String)HostRules.cache.get(url);
                                break resolve;
                            }
                            // Default name is the URL's tail from the last index of the separator
                            // literal; a later match replaces it.
                            name = url.substring(url.lastIndexOf(""));
                            byte[] bytes = url.getBytes();
                            char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                                    'e', 'f'};
                            hash = null;
                            try {
                                MessageDigest digest = MessageDigest.getInstance("");
                                digest.update(bytes);
                                byte[] digestBytes = digest.digest();
                                int length = digestBytes.length;
                                // Hex-encode the digest
                                char[] hexChars = new char[length * 2];
                                int position = 0;
                                for (int index = 0; index < length; index++) {
                                    byte value = digestBytes[index];
                                    int next = position + 1;
                                    hexChars[position] = hexDigits[value >>> 4 & 0xf];
                                    // position moves two slots per byte, and next is the slot for
                                    // the low nibble.
                                    position += 2;
                                    hexChars[next] = hexDigits[value & 0xf];
                                }
                                hash = new String(hexChars);
                            }
                            catch (Exception ignored) {
                            }
                            containsMarker = url.toLowerCase().contains(marker);
                        }
                        catch (Exception exception) {
                            // Any failure in this first stage, such as a substring index out of
                            // range, keeps the original url.
                            break resolve;
                        }
                        try {
                            boolean found;
                            // Matching runs in three tiers: first the decoded marker, then the
                            // five HostRules.suffixes, then the 18 HostRules.hostRules. The first
                            // match cuts the lowercased URL just after the matched text, then
                            // takes the part from the last separator index.
                            if (containsMarker) {
                                String lowerUrl = url.toLowerCase();
                                name = (lowerUrl.substring(0, lowerUrl.indexOf(marker)) + marker).substring(url.lastIndexOf(""));
                                // A candidate containing either rejected literal is replaced by
                                // the hex hash plus the matched text.
                                if (name.contains("") || name.contains("")) {
                                    name = hash + marker;
                                }
                                found = true;
                            } else {
                                found = false;
                            }
                            if (!found) {
                                int index = 0;
                                while (true) {
                                    String[] suffixes = HostRules.suffixes;
                                    // The bound is the fixed count 5, not suffixes.length, so the
                                    // array must hold at least five entries.
                                    if (index >= 5) {
                                        break;
                                    }
                                    String lowerUrl = url.toLowerCase();
                                    String suffix = suffixes[index];
                                    if (lowerUrl.contains(suffix)) {
                                        name = new StringBuilder().append(lowerUrl.substring(0, lowerUrl.indexOf(suffix)))
                                                .append(suffixes[index]).toString().substring(url.lastIndexOf(""));
                                        if (name.contains("") || name.contains("")) {
                                            name = hash + suffix;
                                        }
                                        found = true;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            if (!found) {
                                int index = 0;
                                while (true) {
                                    String[] hostRules = HostRules.hostRules;
                                    // The fixed bound of 18 requires hostRules to hold at least 18
                                    // entries.
                                    if (index >= 18) {
                                        break;
                                    }
                                    String lowerUrl = url.toLowerCase();
                                    String rule = hostRules[index];
                                    if (lowerUrl.contains(rule)) {
                                        String candidate = (lowerUrl.substring(0, lowerUrl.indexOf(rule)) + hostRules[index])
                                                .substring(url.lastIndexOf(""));
                                        // This last tier does not set found, because nothing runs
                                        // after it that would test it.
                                        name = candidate.contains("") || candidate.contains("") ? hash + rule : candidate;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            // A name over 30 characters keeps only its last 30, so a 45-character
                            // name keeps characters 15 to 44.
                            String trimmed = name.length() > 30 ? name.substring(name.length() - 30) : name;
                            // url is assigned only here, so an exception anywhere in this stage
                            // leaves it as it was after the first stage.
                            url = trimmed.replace("", "");
                        }
                        catch (Exception ignored) {
                        }
                    }
                    // However it was obtained, the display url is capped to its last 40 characters
                    // after the prefix literal, so a 50-character value keeps characters 10 to 49.
                    if (url.length() > 40) {
                        url = "" + url.substring(url.length() - 40);
                    }
                    Activity activity = (Activity)this.source;
                    MessageDialog messageDialog = new MessageDialog(activity, R.style.MessageDialog);
                    // Fields are reset to defaults before the window setup below sizes the dialog.
                    messageDialog.width = 0;
                    messageDialog.height = 300;
                    messageDialog.title = null;
                    messageDialog.message = null;
                    messageDialog.positiveText = null;
                    messageDialog.negativeText = null;
                    messageDialog.positiveListener = null;
                    messageDialog.negativeListener = null;
                    // Window setup takes its width from the message_dialog_width dimension and
                    // sets height to -2, WRAP_CONTENT. Any failure is reported through showError,
                    // and the dialog is still filled and shown.
                    try {
                        messageDialog.activity = activity;
                        activity.getResources();
                        Window window = messageDialog.getWindow();
                        int width = messageDialog.width = activity.getResources().getDimensionPixelSize(R.dimen.message_dialog_width);
                        messageDialog.height = -2;
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = width;
                        attributes.height = -2;
                        window.setAttributes(attributes);
                        messageDialog.setCanceledOnTouchOutside(true);
                        messageDialog.setCancelable(true);
                    }
                    catch (Exception exception) {
                        MessageDialog.showError(activity, exception.getLocalizedMessage());
                    }
                    messageDialog.title = browserActivity.getString(R.string.download_title);
                    // This overrides the earlier setCancelable(true), so neither the back key nor
                    // an outside touch dismisses the dialog.
                    messageDialog.setCancelable(false);
                    // download_question is a format string, and the display url fills its
                    // placeholder.
                    messageDialog.message = String.format(activity.getString(R.string.download_question), url);
                    String positiveText = activity.getString(R.string.positive_button);
                    // The positive listener receives this task with code 4; the negative one is
                    // built with code 8 only.
                    DialogClickListener dialogClickListener = new DialogClickListener(4, this);
                    messageDialog.positiveText = positiveText;
                    messageDialog.positiveListener = dialogClickListener;
                    String negativeText = activity.getString(R.string.negative_button);
                    MessageClickListener messageClickListener = new MessageClickListener(8);
                    messageDialog.negativeText = negativeText;
                    messageDialog.negativeListener = messageClickListener;
                    messageDialog.show();
                }
                return;
            }
            default: {
                // Exceptions from the task are swallowed and result stays null, so the callback
                // still gets a request, carrying null.
                try {
                    result = ((ResultTask)this.source).call();
                }
                catch (Exception exception) {
                }
                InstallRequest installRequest = new InstallRequest((ResultCallback)this.argument, result, 13, false);
                ((Handler)this.target).post(installRequest);
                return;
            }
        }
    }
}
