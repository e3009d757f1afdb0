/*
 * Tests ApiManager.fetchBaseUrl against ConfigApiStandIn processes on a first and a second
 * address, which these tests treat as the primary and backup APIs. Each test starts only the
 * servers it needs, so an absent server acts as one that is down. Rows whose app_id is 9 are
 * found; a row with 3 is not. Cached values are read back through ApiManager after the servers
 * close.
 */
package com.wellavia.app;

import static com.wellavia.app.ConfigApiStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private final ApiManager apiManager = new ApiManager(RuntimeEnvironment.getApplication());

    /** Fetches once and gives "success: URL" or "error: message". */
    private String fetch() throws InterruptedException {
        // A one-element array lets the anonymous listener store the outcome, since inner classes
        // can only capture effectively final locals.
        String[] outcome = {null};
        apiManager.fetchBaseUrl(new ApiManager.ApiResponseListener() {
            @Override
            public void onSuccess(String baseUrl) {
                outcome[0] = "success: " + baseUrl;
            }

            @Override
            public void onError(String error) {
                outcome[0] = "error: " + error;
            }
        });
        // idleUntil keeps running the main looper so a callback posted there can arrive. After
        // about 20 s with no outcome, null is returned and the caller's assertion fails.
        idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    /**
     * Writes a temporary table: the header row, then the given rows, each of which must end in a
     * newline. It returns the path for ConfigApiStandIn, and the file is deleted when the JVM
     * exits.
     */
    private static String dataFile(String rows) throws Exception {
        Path file = Files.createTempFile("config", ".tsv");
        Files.writeString(file, "app_id\tbase_url\twhatsapp\twp_status\n" + rows);
        file.toFile().deleteOnExit();
        return file.toString();
    }

    @Test
    public void thePrimaryAnswerIsSavedWithTheWhatsAppSettings() throws Exception {
        try (ConfigApiStandIn primary = new ConfigApiStandIn("127.0.0.1", "stubs/config.tsv")) {
            assertEquals("success: https://site.example", fetch());
        }
        // After a primary success, the base URL, the whatsapp value and the wp_status setting are
        // all cached.
        assertEquals("https://site.example", apiManager.getCachedBaseUrl());
        assertEquals("+910000000000", apiManager.getCachedWhatsApp());
        assertTrue(apiManager.isWhatsAppActive());
    }

    @Test
    public void theBackupAnswersWhenThePrimaryIsDown() throws Exception {
        // Only the second address is served, so the answer must come from the backup. An Inactive
        // wp_status makes isWhatsAppActive false.
        try (ConfigApiStandIn backup = new ConfigApiStandIn("127.0.0.2", dataFile("9\thttps://backup.example\t\tInactive\n"))) {
            assertEquals("success: https://backup.example", fetch());
        }
        assertFalse(apiManager.isWhatsAppActive());
    }

    @Test
    public void aNullBaseUrlFromThePrimaryFallsBackToTheBackup() throws Exception {
        // The primary row has an empty base_url, which must not count as a success, so the fetch
        // goes on to the backup.
        try (ConfigApiStandIn primary = new ConfigApiStandIn("127.0.0.1", dataFile("9\t\t\tActive\n"));
             ConfigApiStandIn backup = new ConfigApiStandIn("127.0.0.2", dataFile("9\thttps://backup.example\t\tActive\n"))) {
            assertEquals("success: https://backup.example", fetch());
        }
    }

    @Test
    public void bothDownGiveAnUnknownError() throws Exception {
        // With neither server running, both requests fail and the listener gets the message
        // Unknown error.
        assertEquals("error: Unknown error", fetch());
    }

    @Test
    public void noRowForTheAppGivesTheEmptyArrayError() throws Exception {
        // The only row has app_id 3, so the primary has nothing for this app and the listener gets
        // the empty-array message.
        try (ConfigApiStandIn primary = new ConfigApiStandIn("127.0.0.1", dataFile("3\thttps://other.example\t\tActive\n"))) {
            assertEquals("error: Empty response array from server", fetch());
        }
    }
}
