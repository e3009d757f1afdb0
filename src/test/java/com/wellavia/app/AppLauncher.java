/*
 * A single Robolectric test that serves stubs/config.tsv on the first address and starts
 * MainActivity. It waits until the WebView has loaded a URL or the no-internet screen shows, then
 * prints the state instead of asserting on it.
 */
package com.wellavia.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the config API stand-in and launches MainActivity under Robolectric, then prints
 * the URL that the WebView loaded and which views show. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        try (ConfigApiStandIn standIn = new ConfigApiStandIn("127.0.0.1", "stubs/config.tsv")) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // Either outcome ends the wait, so an offline start or a failed fetch still prints
            // without waiting the full 20 s.
            ConfigApiStandIn.idleUntil(() -> shadowOf(activity.webView).getLastLoadedUrl() != null
                    || activity.noInternetLayout.getVisibility() == View.VISIBLE);
            System.out.println("WebView loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
            System.out.println("Showing: web view " + shown(activity.webView) + ", loading screen "
                    + shown(activity.loadingLayout) + ", no-internet screen " + shown(activity.noInternetLayout));
        }
    }

    /**
     * Maps a view's visibility to yes or no; INVISIBLE and GONE both print no.
     */
    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "yes" : "no";
    }
}
