/*
 * Acts on client.activity when run. Kind 2 reloads the page already in the WebView; any other kind
 * fetches a fresh base URL and leaves the loading and no-internet screens as they are.
 */
package unnamed;

public final class RetryRunnable implements Runnable {
    public final MainWebViewClient client;
    public final int kind;

    public RetryRunnable(MainWebViewClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                client.activity.webView.reload();
                break;
            // 0 after a 404, 1 after a 403, 3 after a lookup, connect or timeout error.
            default:
                client.activity.fetchLatestUrlFromDatabase(false);
                break;
        }
    }
}
