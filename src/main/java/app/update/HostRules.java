/*
 * Static lookup tables: a raw map that DialogClickListener reads as URL to file name, and two
 * arrays of lowercase file extensions, each with its leading dot.
 */
package app.update;

import java.util.HashMap;

public final class HostRules {
    public static HashMap cache = new HashMap();
    public static String[] suffixes = { ".apk", ".zip", ".rar", ".7z", ".exe" };
    public static String[] hostRules = { ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".mp3",
            ".mp4", ".avi", ".mkv", ".flv", ".wav", ".tar", ".gz", ".iso", ".ipa" };
}
