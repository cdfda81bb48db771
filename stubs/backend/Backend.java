/*
 * Backend stand-in (tests only; not part of the app): the one server every host name of the app
 * reaches (through the hosts file the build writes), over http on port 80 and https on port 443 of
 * the address in -Dbackend.ip (default 127.0.0.1), with the keystore in -Dbackend.keystore.
 * Data lives in memory (Store and the parts' routes classes); reset() clears it and loads the
 * lists the server holds (Lists, lists.txt). Files a part keeps (an uploaded document) are served
 * as they are at the path the part gives them (serve()).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** Password of the keystore the build writes (target/backend/server.p12). */
    static final char[] KEYSTORE_PASSWORD = "backend".toCharArray();
    /** Held while a request is answered and while data is reset or seeded. */
    static final Object LOCK = new Object();
    private static final Router ROUTER = new Router();
    /** The files served as they are, by path. */
    private static final Map<String, Request.Upload> FILES = new HashMap<>();
    /** The last request to each path, for a test to see how it was sent. */
    private static final Map<String, Request> LAST = new HashMap<>();
    /** JVM-wide (system properties): the handler of the copy that started last, and whether the servers run. */
    private static final String HANDLER = "backend.handler";
    private static final String SERVING = "backend.serving";
    private static boolean started;

    private Backend() {
    }

    /**
     * Starts the servers once per JVM and makes them answer with this copy of the routes. Each
     * Robolectric sandbox (a test class with other settings, e.g. another graphics mode) loads its
     * own copy of these classes, with its own data: the servers answer through the copy that
     * called start() last, which BackendRule does before each test.
     */
    public static synchronized void start() throws Exception {
        if (!started) {
            for (Routes part : Parts.ALL) {
                part.register(ROUTER);
            }
            started = true;
        }
        System.getProperties().put(HANDLER, (HttpHandler) Backend::answer);
        if (System.getProperties().get(SERVING) != null) {
            return;
        }
        HttpHandler current = exchange -> ((HttpHandler) System.getProperties().get(HANDLER)).handle(exchange);
        InetAddress address = InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1"));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", current);
        http.start();
        String keystore = System.getProperty("backend.keystore");
        if (keystore != null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(keystore)));
            https.createContext("/", current);
            https.start();
        }
        System.getProperties().put(SERVING, Boolean.TRUE);
    }

    /** Clears all data: the shared Store and every part's own; then loads the server's lists. */
    public static void reset() {
        synchronized (LOCK) {
            Store.reset();
            FILES.clear();
            LAST.clear();
            for (Routes part : Parts.ALL) {
                part.reset();
            }
            Lists.load();
        }
    }

    /** Serves file as it is at path (e.g. "/uploads/document/7.pdf"); a null file stops serving the path. */
    public static void serve(String path, Request.Upload file) {
        synchronized (LOCK) {
            if (file == null) {
                FILES.remove(Router.clean(path));
            } else {
                FILES.put(Router.clean(path), file);
            }
        }
    }

    /** The last request to path since the last reset, or null. */
    public static Request last(String path) {
        synchronized (LOCK) {
            return LAST.get(Router.clean(path));
        }
    }

    private static SSLContext tls(String keystore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void answer(HttpExchange exchange) {
        Request.Upload file;
        synchronized (LOCK) {
            file = FILES.get(Router.clean(exchange.getRequestURI().getPath()));
        }
        if (file != null) {
            send(exchange, 200, file.contentType == null ? "application/octet-stream" : file.contentType, file.data);
            return;
        }
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            synchronized (LOCK) {
                LAST.put(request.path, request);
            }
            Routes.Handler handler = ROUTER.find(request.path);
            if (handler == null) {
                System.err.println("backend: no route for " + request.method + " " + request.path);
                status = 404;
                body = request.reply("404", "no route for " + request.path, null);
            } else {
                synchronized (LOCK) {
                    body = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Request.envelope("500", e.toString(), null);
        }
        // A route may answer a web page (e.g. the schedule's) instead of the JSON envelope.
        send(exchange, status, (body.startsWith("<") ? "text/html" : "application/json") + ";charset=utf-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) {
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
