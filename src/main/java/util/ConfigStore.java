/*
 * A single process-wide raw Hashtable; it rejects null keys and values.
 */
package util;

import java.util.Hashtable;

/** The auth values that the browser screen reads at start. */
public final class ConfigStore {
    public static final Hashtable values = new Hashtable();
}
