/*
 * An identity function: decode returns the very reference it receives, including null.
 */
package app.browser;

/**
 * The code hides its own strings behind this call. They stay hidden: the argument is returned as it is.
 */
public final class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
