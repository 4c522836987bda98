/*
 * Keeps a reference to the WebActivity and declares no methods a page could call.
 */
package app.browser;

/**
 * The interface object WebActivity adds to its page.
 */
public final class JavascriptBridge {
    public final WebActivity activity;

    public JavascriptBridge(WebActivity activity) {
        this.activity = activity;
    }
}
