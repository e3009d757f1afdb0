/*
 * evaluateJavascript returns the script's value JSON-encoded, which is why the literals carry
 * inner quotes. Any other result, such as "OK" or null, does nothing. On a match, the activity's
 * error flag is set and the cached URL is cleared, so the fetch that follows must reach the API.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.wellavia.app.MainActivity;

/**
 * Takes the page check script's result, a JSON string, and fetches a fresh base URL when the
 * page is a Cloudflare error or a block page.
 */
public final class PageCheckCallback implements ValueCallback<String> {
    public final MainWebViewClient client;
    public final WebView webView;

    public PageCheckCallback(MainWebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(String result) {
        if ("\"CLOUDFLARE_ERROR\"".equals(result) || "\"BLOCKED\"".equals(result)) {
            MainActivity mainActivity = this.client.activity;
            mainActivity.pageLoadErrorDetected = true;
            mainActivity.apiManager.clearCache();
            // false keeps the current screen up while the fresh URL is fetched.
            mainActivity.fetchLatestUrlFromDatabase(false);
        }
    }
}
