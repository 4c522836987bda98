/*
 * Logs the end of a media scan at debug level. It writes one line with the scanned path and one
 * with the URI the scanner assigned, both under the same decoded tag.
 */
package app.browser;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener
implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        String prefix = StringDecoder.decode("");
        StringBuilder builder = new StringBuilder(prefix).append(path);
        String message = builder.append("").toString();
        String tag = StringDecoder.decode("");
        Log.d(tag, message);
        String uriPrefix = StringDecoder.decode("");
        // If uri is null, StringBuilder.append writes the text "null".
        Log.d(tag, new StringBuilder(uriPrefix).append(uri).toString());
    }
}
