// Stand-in for the update server. /checkupdate?pro=PACKAGE&ver=VERSION answers, from a catalogue
// of latest versions, [{"pkg":"<download url>","force":..}] when VERSION is older than the
// latest for PACKAGE, else []; /files/NAME serves the package files beside the catalogue.
// Catalogue lines: PACKAGE=VERSION FILE FORCE
// Run: java stubs/update/UpdateServer.java CATALOGUE [port]
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UpdateServer {
    private final File catalogue;
    private final int port;
    private HttpServer server;

    public UpdateServer(File catalogue, int port) {
        this.catalogue = catalogue;
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18090).start();
        System.out.println("update server on 127.0.0.1:" + (args.length > 1 ? args[1] : "18090"));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/checkupdate", this::check);
        server.createContext("/files/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Properties latest = new Properties();
        try (FileReader in = new FileReader(catalogue)) {
            latest.load(in);
        }
        String entry = latest.getProperty(String.valueOf(query.get("pro")));
        String body = "[]";
        if (entry != null && query.get("ver") != null && older(query.get("ver"), entry.split("\\s+")[0])) {
            String[] e = entry.split("\\s+");
            body = "[{\"pkg\":\"http://127.0.0.1:" + port + "/files/" + e[1] + "\",\"force\":" + e[2] + "}]";
        }
        System.out.println("check " + raw + " -> " + body);
        reply(ex, body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File f = new File(catalogue.getAbsoluteFile().getParentFile(), name);
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        System.out.println("download " + name);
        reply(ex, Files.readAllBytes(f.toPath()));
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Whether dotted version a is older than b. */
    static boolean older(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d < 0;
            }
        }
        return false;
    }
}
