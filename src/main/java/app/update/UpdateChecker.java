/*
 * Checks whether the installed build matches the one a remote XML document names, and offers the
 * update when they differ. Unless forced, it stops early if a preference already holds today's
 * date. It downloads versionUrl, parses the text as XML with DOCTYPE refused and reads four
 * elements: version, exit value, message and download target. On a mismatch it prepares a Looper
 * on the current thread to show a non-cancelable alert. The positive button goes to
 * DialogClickListener with the download target, and the negative one to ApkInstallListener mode 1
 * with the exit value.
 */
package app.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.webview.DialogClickListener;
import app.install.ApkInstallListener;
import app.browser.StringDecoder;
import app.browser.BrowserActivity;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker implements Runnable {
    public final boolean forceCheck;
    public final BrowserActivity context;
    public final String versionUrl;

    public UpdateChecker(boolean forceCheck, BrowserActivity browserActivity, String versionUrl) {
        this.forceCheck = forceCheck;
        this.context = browserActivity;
        this.versionUrl = versionUrl;
    }

    @Override
    public final void run() {
        BrowserActivity context = this.context;
        boolean forceCheck = this.forceCheck;
        if (!forceCheck) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecoder.decode(""), 0);
            // The stored stamp is compared as text in the default date format, so a change of
            // locale counts as a new day.
            if (sharedPreferences.getString(StringDecoder.decode(""), "").equals(DateFormat.getDateInstance().format(new Date()))) {
                return;
            }
        }
        String value = this.versionUrl;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // try-with-resources closes the stream; any failure, including an error HTTP status, sets
        // value to empty and the tag check below returns.
        try (InputStream iStream = ((HttpURLConnection) new URL(value).openConnection()).getInputStream()) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = iStream.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            value = output.toString();
            if (value.startsWith(StringDecoder.decode(""))) {
                // substring(1) drops exactly one character, whatever the length of the decoded
                // prefix.
                value = value.substring(1);
            }
        } catch (Exception e) {
            value = "";
        }
        String versionTag = StringDecoder.decode("");
        // Text that does not contain the version tag name is treated as having no update data, so
        // no dialog appears.
        if (!value.contains(versionTag)) {
            return;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Refuse DOCTYPE declarations so the downloaded XML cannot pull in external entities
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException unsupported) {
                // parser without this feature; it is used as it is
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(value));
            Document document = builder.parse(inputSource);
            // item(0) is null when an element is missing, so getTextContent throws and the outer
            // catch only prints the trace.
            String remoteVersion = document.getElementsByTagName(versionTag).item(0).getTextContent().trim();
            String exitValue = document.getElementsByTagName(StringDecoder.decode("")).item(0).getTextContent().toLowerCase().trim();
            String messageSuffix = document.getElementsByTagName(StringDecoder.decode("")).item(0).getTextContent().trim();
            String downloadTarget = document.getElementsByTagName(StringDecoder.decode("")).item(0).getTextContent().trim();
            long versionCode = 0;
            try {
                // If the package lookup fails, versionCode stays 0 and every remote version other
                // than "0" triggers the dialog.
                versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }
            String installedVersion = Long.toString(versionCode).toString();
            // Any difference counts, not only a higher number: a remote "12" against an installed
            // 13 still shows the dialog.
            if (!installedVersion.equals(remoteVersion)) {
                // run must execute on a thread without a Looper; prepare throws on one that has a
                // Looper, and the outer catch then swallows the error.
                Looper.prepare();
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setTitle(StringDecoder.decode(""));
                dialog.setMessage(StringDecoder.decode("") + messageSuffix);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.positive_button), new DialogClickListener(this, downloadTarget, 1));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.negative_button), new ApkInstallListener(1, exitValue));
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new BackKeyListener(0));
                dialog.show();
                // loop blocks this thread and handles the dialog's events for as long as the
                // Looper runs.
                Looper.loop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
