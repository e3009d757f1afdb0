/*
 * Starts the WebView at a base URL that comes from ApiManager. A cached URL loads at once; without
 * one, the URL is fetched, and every load first checks connectivity in loadUrlSecure. Three views
 * take turns on screen: the loading screen, the WebView and the no-internet screen. WEBSITE_URL
 * keeps the last base URL so that logout can return to it. Most fields and methods are public
 * because MainWebViewClient and the runnables and callbacks beside it read these fields and call
 * these methods to flag errors, reload pages or ask for fresh URLs.
 */
package com.wellavia.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import unnamed.MainWebViewClient;

/**
 * The app's one screen: a WebView that loads the site whose base URL the config API gives.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    public String WEBSITE_URL;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View noInternetLayout;
    public View loadingLayout;
    public ApiManager apiManager;

    /**
     * PageCheckCallback sets this flag to true when the page check reports an error page. Nothing
     * shown here resets it.
     */
    public boolean pageLoadErrorDetected;
    public boolean gameBoardRedirectAttempted;
    public boolean isAppReopenLoading;

    /**
     * Each Handler is bound to the main looper, so a Runnable posted through it may change views
     * directly.
     */
    public final Handler pageLoadHandler = new Handler(Looper.getMainLooper());
    public Runnable pageLoadTimeoutRunnable;
    public final Handler appReopenHandler = new Handler(Looper.getMainLooper());
    public Runnable appReopenTimeoutRunnable;
    public final Handler cloudflareRedirectHandler = new Handler(Looper.getMainLooper());
    public Runnable cloudflareRedirectRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        noInternetLayout = findViewById(R.id.noInternetLayout);
        loadingLayout = findViewById(R.id.loadingLayout);

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the site, for the evaluateJavascript page checks and for the
        // AndroidInterface bridge below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new MainWebViewClient(this));
        // The error page's Close App button calls window.AndroidInterface.closeApp().
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closeApp() {
                // JavaScript interface methods are called on a WebView background thread, so
                // finishing is moved to the UI thread. finishAffinity also closes the activities
                // below this one in the task.
                runOnUiThread(MainActivity.this::finishAffinity);
            }
        }, "AndroidInterface");
        // Pull-to-refresh reloads the current page. The spinner is turned off later, when the
        // client reports that the page has finished.
        swipeRefreshLayout.setOnRefreshListener(() -> webView.reload());
        // Retry shows the loading screen again and asks the API for a fresh URL instead of
        // reloading the old one.
        findViewById(R.id.retryButton).setOnClickListener(v -> fetchLatestUrlFromDatabase(true));

        apiManager = new ApiManager(this);
        // A cached URL loads without waiting on the config API. The loading screen from the layout
        // is left up until the page is reported finished.
        if (apiManager.hasCachedUrl()) {
            WEBSITE_URL = apiManager.getCachedBaseUrl();
            loadUrlSecure(WEBSITE_URL);
        } else {
            fetchLatestUrlFromDatabase(true);
        }
    }

    /**
     * Asks ApiManager for the base URL and loads it. With showLoading true, the no-internet screen
     * is swapped for the loading screen first; with false, the screens are left as they are, so a
     * background refresh stays quiet. On success, WEBSITE_URL is updated before the load, so a
     * later logout goes to the new site. On error, the message is logged and only the no-internet
     * screen shows.
     */
    public void fetchLatestUrlFromDatabase(boolean showLoading) {
        if (showLoading) {
            noInternetLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        apiManager.fetchBaseUrl(new ApiManager.ApiResponseListener() {
            @Override
            public void onSuccess(String baseUrl) {
                WEBSITE_URL = baseUrl;
                loadUrlSecure(baseUrl);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Could not fetch the base URL: " + error);
                showNoInternet();
            }
        });
    }

    /**
     * Loads url only while a network is connected, and then shows the WebView and hides the
     * no-internet screen. The loading screen is not touched on this path. Offline, nothing is
     * loaded and the no-internet screen takes over.
     */
    public void loadUrlSecure(String url) {
        if (isInternetAvailable()) {
            noInternetLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            showNoInternet();
        }
    }

    private void showNoInternet() {
        loadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline.
     * Being connected only means a link exists, not that the site answers.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Clears cookies, web storage and back history, then reloads the base URL so the site starts
     * with no session. removeAllCookies runs asynchronously, and flush writes the cleared store to
     * disk. clearHistory stops Back from returning to signed-in pages.
     */
    public void handleLogout() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
        webView.clearHistory();
        loadUrlSecure(WEBSITE_URL);
    }

    /**
     * Hands url to whichever app handles ACTION_VIEW for it. With no such app installed, a short
     * toast shows instead of the exception escaping.
     */
    public void openInExternalApp(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the cookies held for the current page onto url, so a session carries over when the
     * site moves to another host. It stops when there is no current page, when the hosts match
     * (TextUtils.equals also treats two null hosts as equal) or when there are no cookies.
     * Example: "session=abc; theme=dark" splits at ';' and each trimmed pair is set for url.
     * getCookie yields only name=value pairs, so attributes such as expiry are not copied.
     */
    public void resyncCookiesToNewDomain(String url) {
        String currentUrl = webView.getUrl();
        if (currentUrl == null || TextUtils.equals(Uri.parse(currentUrl).getHost(), Uri.parse(url).getHost())) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(currentUrl);
        if (cookies == null) {
            return;
        }
        for (String cookie : cookies.split(";")) {
            cookieManager.setCookie(url, cookie.trim());
        }
        // Flushing writes the copied cookies to storage so they outlast the process.
        cookieManager.flush();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back in the WebView's history first. Only with no history does the activity
        // handle the key, which by default finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
