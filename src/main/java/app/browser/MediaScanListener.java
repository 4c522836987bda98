package app.browser;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener
implements MediaScannerConnection.OnScanCompletedListener {
    public static String emptyString() {
        return "";
    }

    public static void ignoreArgs(String first, String second) {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        MediaScanListener.emptyString();
        MediaScanListener.ignoreArgs("", "");
        String prefix = StringDecoder.decode("");
        StringBuilder builder = new StringBuilder(prefix).append(path);
        MediaScanListener.emptyString();
        MediaScanListener.ignoreArgs("", "");
        String message = builder.append("").toString();
        MediaScanListener.emptyString();
        MediaScanListener.ignoreArgs("", "");
        String tag = StringDecoder.decode("");
        Log.d(tag, message);
        MediaScanListener.emptyString();
        MediaScanListener.ignoreArgs("", "");
        String uriPrefix = StringDecoder.decode("");
        Log.d(tag, new StringBuilder(uriPrefix).append(uri).toString());
        MediaScanListener.emptyString();
    }
}
