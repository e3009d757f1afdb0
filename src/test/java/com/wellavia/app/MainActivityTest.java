/*
 * Drives MainActivity and its MainWebViewClient under Robolectric. Each test seeds the cached base
 * URL, starts the activity, then calls the client's callbacks directly and checks the views, the
 * ShadowWebView's recorded loads, the ApiManager cache and the cookies. One ConfigApiStandIn
 * serves stubs/config.tsv for the whole class. Results that come through the API arrive only after
 * the main looper runs, which awaitLoaded waits for.
 */
package com.wellavia.app;

import static com.wellavia.app.ConfigApiStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * CACHED is only ever seeded into preferences, while SERVED is what the config data returns.
     * Seeing SERVED loaded therefore shows that a fetch took place.
     */
    private static final String CACHED = "https://old.example";
    private static final String SERVED = "https://site.example";
    private static ConfigApiStandIn standIn;

    /**
     * Started once for the class and closed after the last test, so every test shares one server
     * process.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new ConfigApiStandIn("127.0.0.1", "stubs/config.tsv");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.close();
    }

    /**
     * Writes cachedUrl under base_url in AppConfigPrefs before the activity starts, so onCreate
     * sees it. A null value removes the key, which sends onCreate down the fetch path. commit,
     * unlike apply, finishes the write before setupActivity.
     */
    private static MainActivity start(String cachedUrl) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("AppConfigPrefs", Context.MODE_PRIVATE).edit().putString("base_url", cachedUrl).commit();
        // setupActivity runs create, start and resume, so onCreate's load or fetch request has
        // begun on return.
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes every later isInternetAvailable call return false; loads
        // made earlier stay recorded.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    private static WebViewClient client(MainActivity activity) {
        return web(activity).getWebViewClient();
    }

    /**
     * Waits up to about 20 s for url to be the last loaded one, then asserts, so a timeout fails
     * with both values shown.
     */
    private static void awaitLoaded(MainActivity activity, String url) throws InterruptedException {
        idleUntil(() -> url.equals(web(activity).getLastLoadedUrl()));
        assertEquals(url, web(activity).getLastLoadedUrl());
    }

    @Test
    public void startLoadsTheCachedUrlOrFetchesOne() throws Exception {
        MainActivity cached = start(CACHED);
        // The cached URL loads synchronously in onCreate, and the loading screen stays up until
        // the page is reported finished.
        assertEquals(CACHED, web(cached).getLastLoadedUrl());
        assertEquals(View.VISIBLE, cached.loadingLayout.getVisibility());

        // With the key removed, startup goes through the API, so the load shows up only after the
        // looper has run.
        MainActivity fresh = start(null);
        awaitLoaded(fresh, SERVED);
        assertEquals(SERVED, fresh.WEBSITE_URL);
    }

    @Test
    public void startOfflineShowsTheNoInternetScreen() {
        goOffline();
        MainActivity activity = start(CACHED);
        // Offline, loadUrlSecure loads nothing and switches to the no-internet screen even though
        // a URL is cached.
        assertNull(web(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.noInternetLayout.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
    }

    @Test
    public void pageFinishedShowsThePageAndABlockPageFetchesAFreshUrl() throws Exception {
        MainActivity activity = start(CACHED);
        // Refreshing is set first so the test can see onPageFinished turn it off.
        activity.swipeRefreshLayout.setRefreshing(true);
        // A finished game_board.php page shows the WebView, hides the loading screen, stops the
        // spinner, clears the history and runs a page check script, whose callback is taken below.
        client(activity).onPageFinished(activity.webView, CACHED + "/game_board.php");
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertFalse(activity.swipeRefreshLayout.isRefreshing());
        assertTrue(web(activity).wasClearHistoryCalled());

        // The ShadowWebView keeps the callback given to evaluateJavascript, so the test can feed
        // it JSON-encoded results by hand.
        ValueCallback<String> pageCheck = web(activity).getLastEvaluatedJavascriptCallback();
        // A result other than the two error values leaves the cached URL in place.
        pageCheck.onReceiveValue("\"OK\"");
        assertTrue(activity.apiManager.hasCachedUrl());
        // BLOCKED sets the error flag and clears the cache, and the quiet fetch that follows ends
        // with SERVED loaded.
        pageCheck.onReceiveValue("\"BLOCKED\"");
        assertTrue(activity.pageLoadErrorDetected);
        awaitLoaded(activity, SERVED);
    }

    @Test
    public void pageStartedOfflineStopsAndShowsNoInternet() {
        MainActivity activity = start(CACHED);
        goOffline();
        // Going offline after start means onPageStarted finds no network, hides the WebView and
        // shows the no-internet screen.
        client(activity).onPageStarted(activity.webView, CACHED, null);
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.noInternetLayout.getVisibility());
    }

    @Test
    public void lookupErrorLoadsTheGameBoardAndRetriesThirtySecondsLater() throws Exception {
        MainActivity activity = start(CACHED);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The failing page is not the game board, so the
        // client shows a page containing Redirecting..., loads game_board.php on the same base URL
        // and clears the cached URL.
        client(activity).onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", CACHED + "/wallet.php");
        assertTrue(web(activity).getLastLoadDataWithBaseURL().data.contains("Redirecting..."));
        assertEquals(CACHED + "/game_board.php", web(activity).getLastLoadedUrl());
        assertFalse(activity.apiManager.hasCachedUrl());

        // idleFor advances Robolectric's clock: at 29 s no fetch has replaced the game board load,
        // and one second later the quiet fetch runs and loads SERVED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(CACHED + "/game_board.php", web(activity).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitLoaded(activity, SERVED);
    }

    @Test
    public void errorOnTheGameBoardShowsTheUnavailablePageAndKeepsTheCache() {
        MainActivity activity = start(CACHED);
        // The same error on game_board.php itself shows the unavailable page instead of
        // redirecting again. It also keeps the cache and leaves cloudflareRedirectRunnable null.
        client(activity).onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", CACHED + "/game_board.php");
        assertTrue(web(activity).getLastLoadDataWithBaseURL().data.contains("Game Board Unavailable"));
        assertTrue(activity.apiManager.hasCachedUrl());
        assertNull(activity.cloudflareRedirectRunnable);
    }

    @Test
    public void otherErrorWithInternetFetchesAFreshUrl() throws Exception {
        MainActivity activity = start(CACHED);
        // -1 is WebViewClient.ERROR_UNKNOWN. With a network still up, the client clears the cache
        // and a fresh fetch loads SERVED.
        client(activity).onReceivedError(activity.webView, -1, "net::ERR_FAILED", CACHED + "/wallet.php");
        assertFalse(activity.apiManager.hasCachedUrl());
        awaitLoaded(activity, SERVED);
    }

    /**
     * Sends onReceivedHttpError a main-frame, non-redirect GET for CACHED, with a response that
     * has the given status, no headers and a null body stream.
     */
    private static void httpError(MainActivity activity, int status) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(CACHED); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        client(activity).onReceivedHttpError(activity.webView, request,
                new WebResourceResponse("text/html", "UTF-8", status, "Error", Map.of(), null));
    }

    @Test
    public void notFoundClearsTheCacheAndFetchesAFreshUrl() throws Exception {
        MainActivity activity = start(CACHED);
        // A 404 clears the cached URL at once, while the fresh URL arrives later through the
        // looper.
        httpError(activity, 404);
        assertFalse(activity.apiManager.hasCachedUrl());
        awaitLoaded(activity, SERVED);
    }

    @Test
    public void serverErrorFetchesAFreshUrlAndUnauthorizedReloads() throws Exception {
        MainActivity activity = start(CACHED);
        // 401 reloads the page once and keeps the cache; then 503 on the same activity clears the
        // cache and fetches anew.
        httpError(activity, 401);
        assertEquals(1, web(activity).getReloadInvocations());
        assertTrue(activity.apiManager.hasCachedUrl());
        httpError(activity, 503);
        assertFalse(activity.apiManager.hasCachedUrl());
        awaitLoaded(activity, SERVED);
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        MainActivity activity = start(CACHED);
        boolean[] cancelled = {false};
        // The handler only records cancel, so the test passes only if the client cancels the load.
        client(activity).onReceivedSslError(activity.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void linksAreRoutedToAppsLogoutOrTheSite() {
        MainActivity activity = start(CACHED);
        WebViewClient client = client(activity);
        // This link goes out as an ACTION_VIEW intent carrying the same URL, and true means the
        // WebView itself does not load it.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://wa.me/910000000000"));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://wa.me/910000000000", intent.getDataString());

        // A cookie on the old host lets the test see it copied to the new host when the link below
        // is followed.
        CookieManager.getInstance().setCookie(CACHED, "session=abc");
        String page = "https://new.example/header.php";
        // A header.php page on another host is loaded by the app itself with cache mode 2,
        // WebSettings.LOAD_NO_CACHE, and the old host's cookie becomes visible for the new page.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, page));
        assertEquals(page, web(activity).getLastLoadedUrl());
        assertEquals(2, activity.webView.getSettings().getCacheMode());
        assertTrue(CookieManager.getInstance().getCookie(page).contains("session=abc"));

        // An /api/logout.php link clears the old host's cookies and loads the base URL again,
        // matching handleLogout.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, CACHED + "/api/logout.php"));
        assertNull(CookieManager.getInstance().getCookie(CACHED));
        assertEquals(CACHED, web(activity).getLastLoadedUrl());
    }

    @Test
    public void pullToRefreshReloadsAndBackGoesBackInTheWebView() {
        MainActivity activity = start(CACHED);
        long now = SystemClock.uptimeMillis();
        // A press followed by a 390 px downward move makes SwipeRefreshLayout fire its listener,
        // which reloads the WebView and leaves the spinner on.
        activity.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        activity.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        assertEquals(1, web(activity).getReloadInvocations());
        assertTrue(activity.swipeRefreshLayout.isRefreshing());

        // setCanGoBack makes canGoBack true, so onKeyDown takes the WebView branch and consumes
        // the key.
        web(activity).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web(activity).getGoBackInvocations());
    }

    @Test
    public void closeAppFromTheErrorPageFinishesTheActivity() throws Exception {
        MainActivity activity = start(CACHED);
        // The bridge is an anonymous class, so closeApp is found by reflection and made accessible
        // before it is invoked.
        Object bridge = web(activity).getJavascriptInterface("AndroidInterface");
        java.lang.reflect.Method closeApp = bridge.getClass().getMethod("closeApp");
        closeApp.setAccessible(true);
        closeApp.invoke(bridge);
        // Idling the looper runs finishAffinity in case runOnUiThread posted it instead of running
        // it at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
