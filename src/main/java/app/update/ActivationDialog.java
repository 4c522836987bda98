/*
 * Plays one of two roles, chosen by the constructor. In mode 0 it handles the activation dialog's
 * button: it checks a typed code against the first six hex digits of a digest of the mail text
 * plus registration id, can read an expiry from extra characters, stores results in the activity's
 * preferences and reports each outcome in an alert. In mode 1 it serves a U_2 through T_2: e
 * builds and shows a list dialog from the adapter, and onClick applies the chosen position and
 * dismisses it. The fields view, value and adapter are shared by both roles; in mode 0 they hold
 * the code field, the activity and the mail field, and in mode 1 the popup dialog, the prompt and
 * the list adapter.
 */
package app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import l.L_2;
import l.N_2;
import l.T_2;
import l.U_2;

import app.install.AppPrefs;
import app.webview.MessageClickListener;
import app.browser.StringDecoder;
import app.browser.BrowserActivity;

public final class ActivationDialog implements DialogInterface.OnClickListener, T_2 {
    public final int mode;
    public KeyEvent.Callback view;
    public Object value;
    public Object adapter;
    public final Object payload;

    public ActivationDialog(EditText view, BrowserActivity activity, EditText mail, String registrationId) {
        this.mode = 0;
        this.view = view;
        this.value = activity;
        this.adapter = mail;
        this.payload = registrationId;
        emptyString();
    }

    /**
     * In this role view, value and adapter start null; e, k and n fill them in later.
     */
    public ActivationDialog(U_2 spinner) {
        this.mode = 1;
        this.payload = spinner;
        emptyString();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object obj = this.payload;
        switch (this.mode) {
            case 0:
                // Trimmed so surrounding spaces do not break the six-character comparison below.
                String userInput = ((EditText) this.view).getText().toString().trim();
                int length = userInput.length();
                BrowserActivity context = (BrowserActivity) this.value;
                emptyString();
                String errorMessage = StringDecoder.decode("");
                emptyString();
                String okLabel = StringDecoder.decode("");
                emptyString();
                String title = StringDecoder.decode("");
                String successMessage;
                // Characters after the first six are a hex number: days of validity times 23
                if (length > 6) {
                    String registrationSuffix = userInput.substring(6);
                    userInput = userInput.substring(0, 6);
                    Calendar calendar = Calendar.getInstance();
                    emptyString();
                    skip("", "");
                    // The base date is parsed from a decoded string with the Date(String)
                    // constructor; text it cannot parse throws IllegalArgumentException out of
                    // onClick.
                    calendar.setTime(new Date(StringDecoder.decode("")));
                    // i stays -1 when the suffix is not hex or not a multiple of 23, which sets
                    // the date one day back. For example "45" is 69 = 3 × 23, so i becomes 3,
                    // while "46" is 70 and leaves i at -1.
                    int i = -1;
                    try {
                        int factor = Integer.parseInt(registrationSuffix, 16);
                        if (factor % 23 == 0) {
                            i = factor / 23;
                        }
                    } catch (NumberFormatException e) {
                    }
                    // Field 6 is Calendar.DAY_OF_YEAR, so i days are added and the date rolls into
                    // the next year when needed.
                    calendar.add(6, i);
                    Date expirationDate = calendar.getTime();
                    // An expiry at or before the current time shows the error alert and returns
                    // before anything is stored or hashed.
                    if (expirationDate.compareTo(new Date()) <= 0) {
                        AlertDialog dlg = new AlertDialog.Builder(context).create();
                        dlg.setMessage(errorMessage);
                        dlg.setTitle(title);
                        dlg.setCancelable(false);
                        dlg.setButton(-2, okLabel, new MessageClickListener(2));
                        dlg.show();
                        emptyString();
                        return;
                    } else {
                        String expirationDateValue = expirationDate.toString();
                        int prefsMode = AppPrefs.mode;
                        // Mode 0 is MODE_PRIVATE; commit writes at once, on the thread handling
                        // the click.
                        SharedPreferences.Editor editor = context.getPreferences(0).edit();
                        emptyString();
                        editor.putString(StringDecoder.decode(""), expirationDateValue);
                        editor.commit();
                        emptyString();
                        skip("", "");
                        StringBuilder messageBuilder = new StringBuilder(StringDecoder.decode(""));
                        emptyString();
                        skip("", "");
                        messageBuilder.append(new SimpleDateFormat(StringDecoder.decode("")).format(expirationDate));
                        emptyString();
                        successMessage = messageBuilder.append(StringDecoder.decode("")).toString();
                    }
                } else {
                    emptyString();
                    skip("", "");
                    // With no suffix no expiry is stored, and the plain success text is used.
                    successMessage = StringDecoder.decode("");
                }
                String plain = ((EditText) this.adapter).getText().toString();
                String regPrefix = (String)this.payload;
                String mhash = null;
                try {
                    // The digest input is the mail text followed by the registration id, encoded
                    // in the platform default charset.
                    String hashClear = plain + regPrefix;
                    emptyString();
                    skip("", "");
                    MessageDigest md = MessageDigest.getInstance("");
                    md.update(hashClear.getBytes());
                    byte byteData[] = md.digest();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < byteData.length; i++) {
                        // Adding 0x100 always gives three hex digits, and dropping the first
                        // leaves a two-digit lowercase pair: byte 0x0a becomes "10a", then "0a".
                        sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
                    }
                    // Only the first six hex characters, which cover three bytes, are kept for the
                    // comparison.
                    mhash = sb.toString().substring(0, 6);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // userInput was cut to six characters whenever a suffix existed, so a match
                // compares two six-character strings.
                if (userInput.equals(mhash)) {
                    int prefsMode = AppPrefs.mode;
                    SharedPreferences.Editor editor = context.getPreferences(0).edit();
                    emptyString();
                    String clearedKey = StringDecoder.decode("");
                    emptyString();
                    // Stores an empty value under one key, then saves the device id under another
                    // key with a second editor.
                    editor.putString(clearedKey, "");
                    editor.commit();
                    String deviceId = Utils.getDeviceId(context);
                    SharedPreferences.Editor editorDid = context.getPreferences(0).edit();
                    emptyString();
                    skip("", "");
                    editorDid.putString(StringDecoder.decode(""), deviceId);
                    editorDid.commit();
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setMessage(successMessage);
                    dialog.setTitle(title);
                    dialog.setCancelable(false);
                    dialog.setButton(-2, okLabel, new MessageClickListener(3));
                    dialog.show();
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setMessage(errorMessage);
                    dialog.setTitle(title);
                    dialog.setCancelable(false);
                    dialog.setButton(-2, okLabel, new MessageClickListener(4));
                    dialog.show();
                }
                emptyString();
                return;
            default:
                // The chosen position is selected first; the item-click call is made only when a
                // listener is set, and it uses the id the adapter reports for that position.
                U_2 spinner = (U_2) obj;
                spinner.setSelection(which);
                if (spinner.getOnItemClickListener() != null) {
                    spinner.performItemClick(null, which, ((N_2) this.adapter).getItemId(which));
                }
                // Dismissing clears view, so b then reports that the popup is not showing.
                dismiss();
                emptyString();
                return;
        }
    }

    @Override
    public final boolean b() {
        Dialog dialog = (f.h_2) this.view;
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public final int d() {
        return 0;
    }

    @Override
    public final void e(int firstOption, int secondOption) {
        // With no adapter set through n there is nothing to list, so no popup is built.
        if (this.adapter == null) {
            emptyString();
            return;
        }
        U_2 spinner;
        Z.d_2 builder = new Z.d_2((spinner = (U_2) this.payload).getPopupContext());
        // The prompt is written to d only when one is set; the adapter, this listener and the
        // current U_2 position go to n, o and q, so onClick later gets the position tapped in the
        // list.
        CharSequence prompt = (CharSequence) this.value;
        f.e_2 params = (f.e_2) builder.b;
        if (prompt != null) {
            params.d = prompt;
        }
        N_2 listAdapter = (N_2) this.adapter;
        int selectedItemPosition = spinner.getSelectedItemPosition();
        params.n = listAdapter;
        params.o = this;
        params.q = selectedItemPosition;
        params.p = true;
        f.h_2 popupDialog = builder.a();
        // Kept so that b and dismiss act on this same dialog.
        this.view = popupDialog;
        AlertController$RecycleListView listView = popupDialog.e.f;
        // The two offsets reach the dialog's list view through L_2 only after a() has built the
        // dialog.
        L_2.d(listView, firstOption);
        L_2.c(listView, secondOption);
        ((f.h_2) this.view).show();
        emptyString();
    }

    @Override
    public final void dismiss() {
        f.h_2 dialog = (f.h_2) this.view;
        if (dialog != null) {
            dialog.dismiss();
            this.view = null;
        }
        emptyString();
    }

    @Override
    public final void n(ListAdapter listAdapter) {
        // The cast throws ClassCastException for any ListAdapter that is not an N_2.
        this.adapter = (N_2) listAdapter;
        emptyString();
    }

    @Override
    public final Drawable h() {
        emptyString();
        return null;
    }

    @Override
    public final void l(Drawable drawable) {
        // l, m, a and p change no state; each one only logs an error with a decoded tag and
        // message.
        emptyString();
        skip("", "");
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override
    public final void k(CharSequence charSequence) {
        // Holds the prompt that e places in the dialog and i returns.
        this.value = charSequence;
        emptyString();
    }

    @Override
    public final void m(int i) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override
    public final CharSequence i() {
        Object obj = this.value;
        emptyString();
        return (CharSequence) obj;
    }

    @Override
    public final void a(int i) {
        emptyString();
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override
    public final void p(int i) {
        emptyString();
        skip("", "");
        String tag = StringDecoder.decode("");
        emptyString();
        Log.e(tag, StringDecoder.decode(""));
        emptyString();
    }

    @Override
    public final int g() {
        return 0;
    }

    public static void skip(String str, String str2) {
    }

    public static String emptyString() {
        return "";
    }
}
