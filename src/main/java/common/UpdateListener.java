/*
 * An interface with no methods, usable only as a marker type.
 */
package common;

public interface UpdateListener {
}
