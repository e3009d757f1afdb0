package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellavia.app.MainActivity;

public final class MainWebViewClient extends WebViewClient {
    public static final int DEFAULT_VALUE = 0;
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.pageLoadTimeoutRunnable != null) {
            mainActivity.pageLoadHandler.removeCallbacks(mainActivity.pageLoadTimeoutRunnable);
        }
        mainActivity.pageLoadErrorDetected = false;

        if (mainActivity.appReopenTimeoutRunnable != null) {
            mainActivity.appReopenHandler.removeCallbacks(mainActivity.appReopenTimeoutRunnable);
        }
        mainActivity.isAppReopenLoading = false;
        if (url != null && (url.contains("delhi_game_play_jodi.php") || url.contains("delhi_game_play_haruf.php") || url.contains("delhi_game_crossing.php") || url.contains("delhi_game_copy_paste.php"))) {
            webView.evaluateJavascript("(function() {  history.pushState(null, null, location.href);  window.onpopstate = function() {    history.pushState(null, null, location.href);    window.location.href = '" + mainActivity.WEBSITE_URL + "/delhi_game_board.php';  };})();", null);
        }
        if (url != null && url.contains("game_board.php")) {
            mainActivity.gameBoardRedirectAttempted = false;
            mainActivity.webView.clearHistory();
        }
        webView.evaluateJavascript("(function() {var style = document.createElement('style');style.innerHTML = '* { -webkit-tap-highlight-color: transparent; touch-action: manipulation; }';document.head.appendChild(style);})();", null);
        webView.evaluateJavascript("(function() {   var bodyText = document.body ? document.body.innerText.toLowerCase() : '';   var titleText = document.title ? document.title.toLowerCase() : '';   var html = document.documentElement ? document.documentElement.innerHTML.toLowerCase() : '';   if ((bodyText.includes('connection timed out') || bodyText.includes('error code 522') ||        bodyText.includes('error code 521') || bodyText.includes('error code 523') ||        bodyText.includes('error code 524') || bodyText.includes('cloudflare')) &&       (html.includes('cloudflare') || bodyText.includes('cloudflare'))) {     return 'CLOUDFLARE_ERROR';   }   if (bodyText.includes('blocked') || bodyText.includes('खतरनाक') ||       bodyText.includes('intrusion prevention') || bodyText.includes('access denied') ||       bodyText.includes('firewall') || bodyText.includes('fortigate') ||       bodyText.includes('fortiguard') || titleText.includes('blocked') ||       html.includes('fortigate') || html.includes('fortiguard')) {     return 'BLOCKED';   }   return 'OK'; })();", new PageCheckCallback(this, webView));
        webView.setVisibility(View.VISIBLE);
        mainActivity.noInternetLayout.setVisibility(View.GONE);
        mainActivity.loadingLayout.setVisibility(View.GONE);
        if (mainActivity.swipeRefreshLayout.isRefreshing()) {
            mainActivity.swipeRefreshLayout.setRefreshing(false);
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        MainActivity mainActivity = this.activity;
        if (url != null && url.contains("game_board.php")) {
            mainActivity.gameBoardRedirectAttempted = true;
        }
        if (!mainActivity.isInternetAvailable()) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            mainActivity.noInternetLayout.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.pageLoadTimeoutRunnable != null) {
            mainActivity.pageLoadHandler.removeCallbacks(mainActivity.pageLoadTimeoutRunnable);
        }
        mainActivity.pageLoadErrorDetected = true;
        if (TextUtils.isEmpty(mainActivity.WEBSITE_URL)) {
            webView.setVisibility(View.GONE);
            mainActivity.noInternetLayout.setVisibility(View.VISIBLE);
            if (mainActivity.swipeRefreshLayout.isRefreshing()) {
                mainActivity.swipeRefreshLayout.setRefreshing(false);
                return;
            }
            return;
        }
        String gameBoardUrl = mainActivity.WEBSITE_URL + "/game_board.php";
        String currentUrl = webView.getUrl();
        boolean isBoardError = (failingUrl != null && failingUrl.contains("game_board.php")) || (currentUrl != null && currentUrl.contains("game_board.php")) || mainActivity.gameBoardRedirectAttempted;
        if (isBoardError) {
            webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><meta charset='UTF-8'><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>body { font-family: 'Segoe UI', Arial, sans-serif; background: #f5f5f0; margin: 0; padding: 0; display: flex; justify-content: center; align-items: center; height: 100vh; overflow: hidden; }.container { text-align: center; color: #333; padding: 20px; }.dice-container { margin-bottom: 30px; }.dice { font-size: 80px; animation: roll 1.5s infinite; display: inline-block; }@keyframes roll { 0%, 100% { transform: rotate(0deg); } 25% { transform: rotate(90deg); } 50% { transform: rotate(180deg); } 75% { transform: rotate(270deg); } }.message { font-size: 26px; margin: 20px 0; font-weight: bold; color: #333; }.submessage { font-size: 16px; opacity: 0.8; margin-bottom: 40px; color: #666; }.button-container { display: flex; gap: 15px; justify-content: center; flex-wrap: wrap; }.button { background: #667eea; color: white; padding: 15px 40px; border-radius: 30px; text-decoration: none; font-weight: bold; font-size: 18px; display: inline-block; box-shadow: 0 4px 15px rgba(0,0,0,0.2); border: none; cursor: pointer; }.button:active { transform: scale(0.95); }.close-btn { background: #ff4757; color: white; }.warning-text { color: #ff4757; font-size: 14px; margin-top: 25px; font-weight: 600; }</style></head><body><div class='container'><div class='dice-container'><div class='dice'>🎲</div></div><div class='message'>Game Board Unavailable</div><div class='submessage'>कृपया अपना इंटरनेट चेक करें<br>Please check your internet connection</div><div class='button-container'><button class='button' onclick='window.location.reload()'>🔄 Refresh</button><button class='button close-btn' onclick='window.AndroidInterface.closeApp()'>❌ Close App</button></div><div class='warning-text'>Internet speed is low. Please try again</div></div></body></html>", "text/html", "UTF-8", null);
        } else {
            webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><meta charset='UTF-8'><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>body { font-family: 'Segoe UI', Arial, sans-serif; background: #f5f5f0; margin: 0; padding: 0; display: flex; justify-content: center; align-items: center; height: 100vh; overflow: hidden; }.container { text-align: center; color: #333; }.dice-container { margin-bottom: 40px; }.dice { width: 80px; height: 80px; background: white; border-radius: 15px; display: inline-block; box-shadow: 0 8px 20px rgba(0,0,0,0.2); animation: roll 1s infinite ease-in-out; margin: 0 10px; position: relative; }.dice::before { content: '⚅'; font-size: 50px; position: absolute; top: 50%; left: 50%; transform: translate(-50%, -50%); color: #333; }.dice:nth-child(2) { animation-delay: 0.2s; }.dice:nth-child(2)::before { content: '⚃'; }@keyframes roll { 0%, 100% { transform: rotate(0deg) translateY(0); } 25% { transform: rotate(90deg) translateY(-10px); } 50% { transform: rotate(180deg) translateY(0); } 75% { transform: rotate(270deg) translateY(-10px); } }.message { font-size: 24px; margin: 20px 0; font-weight: bold; color: #333; }button { background: #667eea; color: white; border: none; padding: 18px 60px; font-size: 18px; font-weight: bold; border-radius: 30px; cursor: pointer; box-shadow: 0 8px 25px rgba(0,0,0,0.2); transition: all 0.3s ease; }button:active { transform: scale(0.95); box-shadow: 0 4px 15px rgba(0,0,0,0.2); }</style><script>setTimeout(function() { window.location.href='" + gameBoardUrl + "'; }, 500);</script></head><body><div class='container'><div class='dice-container'><div class='dice'></div><div class='dice'></div></div><div class='message'>Redirecting...</div><button onclick='window.location.href=\"" + gameBoardUrl + "\";'>Continue with us</button></div></body></html>", "text/html", "UTF-8", null);
            mainActivity.gameBoardRedirectAttempted = true;
        }
        if (mainActivity.swipeRefreshLayout.isRefreshing()) {
            mainActivity.swipeRefreshLayout.setRefreshing(false);
        }
        if (isBoardError || !(errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)) {
            if (!isBoardError && mainActivity.isInternetAvailable()) {
                mainActivity.apiManager.clearCache();
                mainActivity.fetchLatestUrlFromDatabase(false);
            }
        } else {
            mainActivity.loadUrlSecure(gameBoardUrl);
            mainActivity.apiManager.clearCache();
            Log.w("MainActivity", "Cache cleared due to error: " + errorCode);
            if (mainActivity.cloudflareRedirectRunnable != null) {
                mainActivity.cloudflareRedirectHandler.removeCallbacks(mainActivity.cloudflareRedirectRunnable);
            }
            mainActivity.cloudflareRedirectRunnable = new RetryRunnable(this, 3);
            mainActivity.cloudflareRedirectHandler.postDelayed(mainActivity.cloudflareRedirectRunnable, 30000);
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedHttpError(final WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (webResourceResponse != null && webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            final int statusCode = webResourceResponse.getStatusCode();
            MainActivity mainActivity = this.activity;
            if (statusCode == 404) {
                mainActivity.pageLoadErrorDetected = true;
                mainActivity.apiManager.clearCache();
                Log.w("MainActivity", "Cache cleared due to 404 error");
                mainActivity.runOnUiThread(new RetryRunnable(this, 0));
            } else if (statusCode == 403) {
                mainActivity.pageLoadErrorDetected = true;
                mainActivity.apiManager.clearCache();
                Log.w("MainActivity", "Cache cleared due to 403 error");
                mainActivity.runOnUiThread(new RetryRunnable(this, 1));
            } else if (statusCode >= 500 && statusCode < 600) {
                mainActivity.pageLoadErrorDetected = true;
                mainActivity.apiManager.clearCache();
                Log.w("MainActivity", "Cache cleared due to " + statusCode + " server error");
                mainActivity.runOnUiThread(new ServerErrorRunnable(statusCode, 2, this));
            } else if (statusCode == 401) {
                mainActivity.runOnUiThread(new RetryRunnable(this, 2));
            }
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Log.w("MainActivity", "SSL Error, cancelling load: " + sslError);
        sslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        if (url.contains("/api/logout.php") || url.contains("logout.php")) {
            mainActivity.handleLogout();
            return true;
        }
        if (url.startsWith("https://wa.me/") || url.startsWith("https://api.whatsapp.com/") || url.startsWith("whatsapp://")) {
            mainActivity.openInExternalApp(url);
            return true;
        } else if (url.startsWith("https://t.me/") || url.startsWith("tg://") || url.startsWith("telegram://")) {
            mainActivity.openInExternalApp(url);
            return true;
        } else if (url.startsWith("tel:")) {
            mainActivity.openInExternalApp(url);
            return true;
        } else if (url.startsWith("sms:")) {
            mainActivity.openInExternalApp(url);
            return true;
        } else if (url.startsWith("mailto:")) {
            mainActivity.openInExternalApp(url);
            return true;
        } else if (url.startsWith("https://facebook.com/") || url.startsWith("https://www.facebook.com/") || url.startsWith("https://twitter.com/") || url.startsWith("https://www.twitter.com/") || url.startsWith("https://instagram.com/") || url.startsWith("https://www.instagram.com/") || url.startsWith("https://youtube.com/") || url.startsWith("https://www.youtube.com/") || url.startsWith("fb://") || url.startsWith("instagram://")) {
            mainActivity.openInExternalApp(url);
            return true;
        } else if (url.startsWith("geo:") || url.startsWith("https://maps.google.com/") || url.startsWith("https://www.google.com/maps/")) {
            mainActivity.openInExternalApp(url);
            return true;
        } else {
            if (url.contains("header.php") || url.contains("betting_history")) {
                mainActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else if (url.contains("wallet") || url.contains("wallet_history") || url.contains("game_board") || url.contains("mumbai_game_board") || url.contains("delhi_game_board") || url.contains("game_list") || url.contains("delhi_game_list") || url.contains("mumbai_game")) {
                mainActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else if (url.contains("winning_history") || url.contains("result_history")) {
                mainActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else if (url.contains("footer") || url.contains("sidebar") || url.contains("mainmenu") || url.contains("more") || url.contains("moreoption") || url.contains("terms_condition") || url.contains("game_rates") || url.contains("profile") || url.contains("referral_users") || url.contains("referral_commission") || url.contains("banking")) {
                mainActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                mainActivity.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            mainActivity.resyncCookiesToNewDomain(url);
            webView.loadUrl(url);
            return true;
        }
    }
}
