/*
 * Starts the server with the running JVM's own java launcher, which runs ConfigApiServer.java as a
 * single-file source program with a keystore from stubs. The server's first output line serves as
 * the ready signal. close() stops the process and waits for it to exit, so a later test can bind
 * the same address. idleUntil is shared by the tests to wait for callbacks posted to Robolectric's
 * main looper.
 */
package com.wellavia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Runs stubs/server/ConfigApiServer.java in its own process, bound to one address. */
final class ConfigApiStandIn implements AutoCloseable {
    private final Process process;

    ConfigApiStandIn(String bindAddress, String dataFile) throws IOException {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djavax.net.ssl.keyStore=stubs/keystore.p12", "-Djavax.net.ssl.keyStorePassword=changeit",
                "stubs/server/ConfigApiServer.java", bindAddress, dataFile).redirectErrorStream(true).start();
        // readLine blocks until the server prints its first line or exits. Because errors are
        // merged into output, a startup error becomes that line and shows in the exception.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("Listening")) {
            process.destroy();
            throw new IOException("The config API stand-in did not start: " + line);
        }
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms make the 20 s cap. The condition is checked before each round, so
        // one that already holds returns at once, and a timeout returns silently.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The sleep gives background threads time to work; idle then runs whatever they posted
            // to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
