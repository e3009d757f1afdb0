/*
 * Fetches a remote configuration over HTTP GET and caches it in the private AppConfigPrefs
 * SharedPreferences file: a base URL plus whatsapp and wp_status values. fetchBaseUrl starts a
 * FetchUrlTask, which queries the primary endpoint in the background and tries the backup only if
 * the first yields no usable base URL. Parsing stores the whatsapp values as a side effect.
 * onPostExecute stores the base URL and reports to the listener. The getters and isWhatsAppActive
 * only read what earlier fetches stored, and clearCache removes all three keys.
 */
package com.wellavia.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    /**
     * All three keys live in this one private preferences file, so every ApiManager in the app
     * reads and writes the same values.
     */
    private static final String PREF_NAME = "AppConfigPrefs";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_WHATSAPP = "whatsapp";
    private static final String KEY_WP_STATUS = "wp_status";

    private static final String API_URL = "https://api-primary.example/api/api.php";

    private static final String BACKUP_API_URL = "https://api-backup.example/api/api.php";

    /**
     * Sent as the app_id query parameter on every config request.
     */
    private static final int APP_ID = 9;
    private static final String TAG = "ApiManager";

    private final Context context;

    /**
     * Called from onPostExecute. onSuccess receives the non-empty base URL, and onError receives a
     * message string.
     */
    public interface ApiResponseListener {
        void onSuccess(String baseUrl);

        void onError(String error);
    }

    public ApiManager(Context context) {
        this.context = context;
    }

    /**
     * apply() queues the disk write and returns at once, but the in-memory value updates
     * immediately, so a following getCachedBaseUrl sees it.
     */
    private void saveBaseUrl(String url) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_BASE_URL, url).apply();
    }

    private void saveWhatsAppData(String whatsapp, String wpStatus) {
        try {
            SharedPreferences prefs =
                    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Null or empty values are skipped rather than written, so a response lacking a field
            // keeps whatever an earlier fetch stored.
            if (whatsapp != null && !whatsapp.isEmpty()) {
                editor.putString(KEY_WHATSAPP, whatsapp);
            }
            if (wpStatus != null && !wpStatus.isEmpty()) {
                editor.putString(KEY_WP_STATUS, wpStatus);
            }

            editor.apply();

        } catch (Exception e) {
            Log.e(TAG, "❌ Error saving WhatsApp data: " + e.getMessage());
        }
    }

    /**
     * True only for a stored non-empty string, so an empty stored value counts as no cache.
     */
    public boolean hasCachedUrl() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String url = prefs.getString(KEY_BASE_URL, null);
        return url != null && !url.isEmpty();
    }

    /**
     * All three keys go in one edit, so hasCachedUrl returns false until a later fetch succeeds.
     */
    public void clearCache() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit()
                    .remove(KEY_BASE_URL)
                    .remove(KEY_WHATSAPP)
                    .remove(KEY_WP_STATUS)
                    .apply();
        } catch (Exception e) {
            Log.e(TAG, "❌ Error clearing cache: " + e.getMessage(), e);
        }
    }

    /**
     * A new task is built per call because an AsyncTask instance may execute only once. This
     * returns immediately, and the result arrives through the listener.
     */
    public void fetchBaseUrl(ApiResponseListener listener) {
        new FetchUrlTask(listener).execute();
    }

    public class FetchUrlTask extends AsyncTask<Void, Void, String> {
        private final ApiResponseListener listener;
        /**
         * Set only by parseJsonResponse, and network or HTTP failures leave it untouched. Example:
         * the primary returns malformed JSON and the backup times out; onError then gets the
         * primary's parse message. If both simply time out, it stays null and onPostExecute
         * reports "Unknown error".
         */
        private String errorMessage = null;

        public FetchUrlTask(ApiResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(Void... voids) {

            // The backup is tried only when this returns null, whether from a network error, a
            // non-200 status, an empty body or unusable JSON.
            String baseUrl = tryFetchFromUrl(API_URL);

            if (baseUrl == null) {
                Log.w(TAG, "❌ Primary URL failed, trying backup URL...");

                baseUrl = tryFetchFromUrl(BACKUP_API_URL);

                if (baseUrl == null) {
                    Log.e(TAG, "❌ Both primary and backup URLs failed");
                }
            }

            return baseUrl;
        }

        /**
         * Returns the base URL or null and does not throw, since every exception is caught and
         * logged. With APP_ID 9 the request goes to apiUrl + "?app_id=9".
         */
        private String tryFetchFromUrl(String apiUrl) {
            HttpURLConnection conn = null;
            BufferedReader in = null;

            try {
                String urlWithParams = apiUrl + "?app_id=" + APP_ID;
                URL url = new URL(urlWithParams);

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connecting and each read wait up to 5000 ms. Exceeding either surfaces as the
                // SocketTimeoutException handled below.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                int responseCode = conn.getResponseCode();

                // Any status but 200 counts as failure, e.g. 204 returns null here without reading
                // the body.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "❌ Server error: HTTP " + responseCode + " from " + apiUrl);
                    return null;
                }

                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // readLine drops line terminators, so lines are joined with no separator. JSON
                // tolerates this because line breaks only separate tokens.
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }

                String jsonResponse = response.toString();
                // A body of only whitespace is treated as empty.
                if (jsonResponse == null || jsonResponse.trim().isEmpty()) {
                    Log.e(TAG, "❌ Empty response received from server");
                    return null;
                }

                String baseUrl = parseJsonResponse(jsonResponse);

                if (baseUrl == null) {
                    Log.e(TAG, "❌ Failed to parse JSON response");
                }

                return baseUrl;

            } catch (SocketTimeoutException e) {
                Log.e(TAG, "⏱️ Timeout error from " + apiUrl + ": Connection timed out after 5 seconds");
                return null;
            } catch (UnknownHostException e) {
                Log.e(TAG, "🌐 DNS error from " + apiUrl + ": Cannot resolve hostname");
                return null;
            } catch (ConnectException e) {
                Log.e(TAG, "🔌 Connection refused from " + apiUrl + ": Server not reachable");
                return null;
            } catch (Exception e) {
                Log.e(TAG, "❌ Connection error from " + apiUrl + ": " + e.getMessage());
                e.printStackTrace();
                return null;
            } finally {
                // Both checks are needed because an exception can occur before the connection or
                // the reader exists.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error closing connection", e);
                }
            }
        }

        /**
         * Expects a JSON array whose first object holds base_url, and later elements are ignored.
         * Example: [{"base_url":"x","wp_status":"Active"}] stores wp_status "Active", leaves the
         * stored whatsapp unchanged and returns "x".
         */
        private String parseJsonResponse(String jsonString) {
            try {

                JSONArray jsonArray = new JSONArray(jsonString);

                if (jsonArray.length() > 0) {
                    JSONObject jsonResponse = jsonArray.getJSONObject(0);

                    if (jsonResponse.has("base_url")) {
                        // A base_url that is present but JSON null becomes Java null and is
                        // rejected further down.
                        String baseUrl = jsonResponse.isNull("base_url") ? null : jsonResponse.getString("base_url");

                        String whatsapp = null;
                        if (jsonResponse.has("whatsapp") && !jsonResponse.isNull("whatsapp")) {
                            // getString coerces non-string values, e.g. a numeric 123 is stored as
                            // "123".
                            whatsapp = jsonResponse.getString("whatsapp");
                        } else {
                            Log.w(TAG, "⚠ WhatsApp field missing or null in API response");
                        }

                        String wpStatus = null;
                        if (jsonResponse.has("wp_status") && !jsonResponse.isNull("wp_status")) {
                            wpStatus = jsonResponse.getString("wp_status");
                        } else {
                            Log.w(TAG, "⚠ WP Status field missing or null in API response");
                        }
                        // This runs before base_url is validated, so these values are stored even
                        // when this call then returns null.
                        saveWhatsAppData(whatsapp, wpStatus);

                        // Reading app_id fails the parse when the field is not a number
                        int appId = jsonResponse.has("app_id") ? jsonResponse.getInt("app_id") : -1;

                        if (baseUrl != null && !baseUrl.isEmpty()) {
                            return baseUrl;
                        } else {
                            // This branch leaves errorMessage as it was, so onError may show
                            // "Unknown error" or a message from an earlier attempt.
                            Log.e(TAG, "❌ base_url is null or empty");
                        }
                    } else {
                        errorMessage = "base_url field not found in response";
                        Log.e(TAG, "❌ " + errorMessage);
                    }
                } else {
                    errorMessage = "Empty response array from server";
                    Log.e(TAG, "❌ " + errorMessage);
                }

            } catch (JSONException e) {
                // Thrown when the body is not a JSON array or its first element is not an object.
                // The raw body is logged so the bad payload can be seen.
                errorMessage = "JSON parsing error: " + e.getMessage();
                Log.e(TAG, "❌ JSON Error: " + errorMessage);
                Log.e(TAG, "Raw response was: " + jsonString);
                e.printStackTrace();
            } catch (Exception e) {
                errorMessage = "Unexpected parsing error: " + e.getMessage();
                Log.e(TAG, "❌ " + errorMessage, e);
            }

            Log.e(TAG, "❌ parseJsonResponse returning NULL");
            return null;
        }

        /**
         * AsyncTask runs this on the main thread after doInBackground. The base URL is persisted
         * only here, so a failed fetch never overwrites a previously cached one.
         */
        @Override
        public void onPostExecute(String baseUrl) {
            if (baseUrl != null && !baseUrl.isEmpty()) {

                saveBaseUrl(baseUrl);

                if (listener != null) {
                    listener.onSuccess(baseUrl);
                }

            } else {

                if (listener != null) {
                    String finalError = (errorMessage != null) ? errorMessage : "Unknown error";
                    listener.onError(finalError);
                }

            }
        }
    }

    /**
     * Null when no fetch has succeeded since install or since the last clearCache.
     */
    public String getCachedBaseUrl() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_BASE_URL, null);
    }

    public String getCachedWhatsApp() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_WHATSAPP, null);
    }

    public String getCachedWhatsAppStatus() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_WP_STATUS, null);
    }

    public boolean isWhatsAppActive() {
        String status = getCachedWhatsAppStatus();
        // The match ignores case, so "ACTIVE" counts. A missing status gives false because
        // equalsIgnoreCase(null) is false.
        return "Active".equalsIgnoreCase(status);
    }

    /**
     * Constant path, independent of any fetched configuration.
     */
    public String getLoginApiPath() {
        return "/api/login.php";
    }

    public String getRegisterApiPath() {
        return "/api/register.php";
    }
}
