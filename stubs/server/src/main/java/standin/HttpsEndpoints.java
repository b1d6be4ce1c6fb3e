/*
 * Stand-in for the HTTPS endpoints the app names: the config service, which answers a unit's
 * report with that unit's config; the receipt service, which keeps each receipt; the log service,
 * which keeps each dump; and the update downloads. They cannot be had here. The app's host names
 * reach this server through a hosts file, and its certificate through a trust store.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpsEndpoints {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpsServer mServer;
    private final File mConfigs;
    private final File mUpdates;
    private final File mReceipts;
    private final File mDumps;
    private final AtomicInteger mCount = new AtomicInteger();
    /** Files kept by earlier runs stay: names carry the start time. */
    private final long mStarted = System.currentTimeMillis();

    public HttpsEndpoints(File dir, String host, int port, File keyStore, char[] password) throws Exception {
        mConfigs = new File(dir, "configs");
        mUpdates = new File(dir, "update");
        mReceipts = new File(dir, "target/receipts");
        mDumps = new File(dir, "target/logs");
        mReceipts.mkdirs();
        mDumps.mkdirs();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        mServer = HttpsServer.create(new InetSocketAddress(host, port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] request = exchange.getRequestBody().readAllBytes();
        String body = new String(request, StandardCharsets.UTF_8);
        System.out.println("https " + exchange.getRequestMethod() + " " + host + path);
        try {
            if (host.equals("config.vendor.example") && path.equals("/endpoint.php")) {
                config(exchange, body);
            } else if (host.equals("config.vendor.example") && path.startsWith("/update/")) {
                File file = new File(mUpdates, new File(path).getName());
                if (file.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "no such update".getBytes(StandardCharsets.UTF_8));
                }
            } else if (host.equals("config.example") && path.equals("/endpoint.php")) {
                // the passenger's address, or "none" when a card receipt is only kept
                String email = JSON.readTree(body).path("email").asText();
                if (!email.equals("none") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    reply(exchange, 400, ("{\"error\":\"invalid e-mail address " + email + "\"}").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                int n = mCount.incrementAndGet();
                Files.write(new File(mReceipts, "receipt-" + mStarted + "-" + n + ".json").toPath(), request);
                reply(exchange, 200, ("{\"status\":\"sent\",\"receipt\":" + n + "}").getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("logs.example") && path.equals("/TA/endpoint.php")) {
                int n = mCount.incrementAndGet();
                Files.write(new File(mDumps, "dump-" + mStarted + "-" + n + ".xml").toPath(), request);
                // kept, with nothing to say
                reply(exchange, 204, new byte[0]);
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("https error: " + e);
            reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Answers a unit's report with the config kept for that unit, or 404 for an unknown unit.
     */
    private void config(HttpExchange exchange, String report) throws IOException {
        JsonNode json = JSON.readTree(report);
        String unitId = json.path("unitId").asText();
        File file = new File(mConfigs, unitId + ".json");
        if (!unitId.isEmpty() && file.isFile()) {
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            reply(exchange, 404, ("{\"error\":\"unknown unit " + unitId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        // -1: no body at all, as a 204 has
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
