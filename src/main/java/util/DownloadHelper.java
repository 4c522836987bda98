/*
 * Reads a file name from a Content-Disposition header and caches it under the URL, skipping null
 * or empty names.
 */
package util;

import app.browser.BrowserActivity;
import app.update.HostRules;

public final class DownloadHelper {
    public static void saveContentDisposition(String url, String header) {
        String name = BrowserActivity.parseContentDispositionName(header);
        if (name != null && !name.isEmpty()) {
            HostRules.cache.put(url, name);
        }
    }
}
