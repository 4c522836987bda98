/*
 * Runs off the main thread and makes one HTTP request to the home URL. It reports the outcome to
 * the activity's UI handler as message 2 or 3. Any status code counts as an answer. Only a connect
 * or read failure, each limited to five seconds, counts as none.
 */
package app.browser;

import java.net.HttpURLConnection;
import java.net.URL;

import config.BuildConfig;

/** Asks the home server whether it answers: then the home page is loaded (what 2), else the tip is shown (what 3). */
public final class BackgroundTask extends Thread {
    public final BrowserActivity activity;
    public final int kind;

    public BackgroundTask(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        boolean answers;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BuildConfig.N_HOME_URL).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getResponseCode returns -1 only for a reply that is not valid HTTP, so even a 404 or
            // a 500 counts as answering.
            answers = connection.getResponseCode() > 0;
        } catch (Exception e) {
            answers = false;
        } finally {
            if (connection != null) {
                // The disconnect is in finally, so the connection is released on both the success
                // path and the failure path.
                connection.disconnect();
            }
        }
        activity.uiHandler.sendEmptyMessage(answers ? 2 : 3);
    }
}
