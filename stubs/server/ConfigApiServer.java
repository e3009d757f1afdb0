/*
 * Stand-in for the config API server (api-primary.example and api-backup.example), which is the
 * app maker's and can't be had here. It serves GET /api/api.php?app_id=N over HTTPS on port 443:
 * a JSON array of the rows of its data file whose app_id is N, [] when none, reading the file on
 * each request. The data file is tab-separated, with a header line naming the columns; an empty
 * cell is served as JSON null.
 *
 * Run: java -Djavax.net.ssl.keyStore=stubs/keystore.p12 -Djavax.net.ssl.keyStorePassword=changeit \
 *          stubs/server/ConfigApiServer.java <bind address> <data file>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Each request runs answer, which takes the last app_id parameter in the query, keeps the data
 * rows whose first cell equals it exactly, and writes every column as a JSON string except app_id,
 * which is written bare, so that cell must already read as a JSON number.
 */
public class ConfigApiServer {

    public static void main(String[] args) throws Exception {
        Path dataFile = Path.of(args[1]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(args[0], 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/api/api.php", exchange -> answer(exchange, dataFile));
        server.start();
        System.out.println("Listening on " + args[0] + ":443");
    }

    private static void answer(HttpExchange exchange, Path dataFile) throws IOException {
        String appId = null;
        String query = exchange.getRequestURI().getQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("app_id=")) {
                appId = parameter.substring("app_id=".length());
            }
        }
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        StringBuilder json = new StringBuilder("[");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            if (line.isBlank() || !values[0].equals(appId)) {
                continue;
            }
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < columns.length; i++) {
                json.append(i > 0 ? "," : "").append(quote(columns[i])).append(':');
                json.append(columns[i].equals("app_id") ? values[i] : quote(values[i]));
            }
            json.append('}');
        }
        byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String value) {
        return value.isEmpty() ? "null" : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
