/*
 * Logs the status code under the MainActivity tag, then asks the activity for a fresh base URL
 * without switching to the loading screen, whatever the code was.
 */
package unnamed;

import android.util.Log;

public final class ServerErrorRunnable implements Runnable {
    public final int statusCode;
    public final int kind;
    public final MainWebViewClient client;

    public ServerErrorRunnable(int statusCode, int kind, MainWebViewClient client) {
        this.statusCode = statusCode;
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final void run() {
        Log.w("MainActivity", "Fetching a new base URL after server error " + this.statusCode);
        this.client.activity.fetchLatestUrlFromDatabase(false);
    }
}
