// Stand-in for the ad server behind http://api.adsdk.example, an ad service that is not rebuilt here. It is
// reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), answers each GET with the file at the
// request's path under its folder (the query is ignored), 404 where there is none, and prints each request line.
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public AdServer(File folder, int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", exchange -> {
            System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getProtocol());
            this.requests.add(exchange.getRequestURI().toString());
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        this.server.start();
    }

    // Points this JVM's plain HTTP requests at the stand-in.
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(this.server.getAddress().getPort()));
    }

    public void stop() {
        this.server.stop(0);
    }

    // java -cp target/classes adserver.AdServer FOLDER [PORT]
    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("ad server: serving " + args[0] + " as an HTTP proxy on 127.0.0.1:" + server.server.getAddress().getPort());
    }
}
