/*
 * An immutable pair of an integer code and a string payload, posted through EventBus.
 */
package util;

/** An EventBus message: 33221 loads {@code data}, 332341 asks the home server again. */
public final class MessageEvent {
    public final int code;
    public final String data;

    public MessageEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
