// Stand-in for the school's server: a small local HTTP server answering the app's API (api/<method>)
// and serving the stored images and PDFs. Fresh in-memory state per start, loaded from seed.json.
package jp.gallarex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {

    /** Calls answered without a login token. */
    private static final List<String> PUBLIC = Arrays.asList("login", "getSchools", "roomSearch");

    private static final Map<String, Method> HANDLERS = new HashMap<>();

    static {
        for (Method m : Endpoints.class.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && Arrays.equals(m.getParameterTypes(), new Class<?>[]{Req.class})) {
                HANDLERS.put(m.getName(), m);
            }
        }
    }

    private final HttpServer http;
    private final Store store = new Store();
    private final Endpoints endpoints = new Endpoints(store);

    private SchoolServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server at " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req(ex, store);
        String path = ex.getRequestURI().getPath();
        try {
            synchronized (store) {
                if (!path.startsWith("/api/")) {
                    byte[] file = store.files.get(path);
                    if (file == null) throw new Req.Fail(404);
                    r.sendFile(path, file);
                    return;
                }
                String name = path.substring("/api/".length());
                Method m = HANDLERS.get(name);
                if (m == null) throw new Req.Fail(404);
                endpoints.publishDueDrafts();
                r.user = store.user(store.tokens.get(r.header("X-User-Token")));
                if (r.user == null && !PUBLIC.contains(name)) throw new Req.Fail(401);
                r.sendJson(200, m.invoke(endpoints, r));
            }
        } catch (Exception e) {
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            int code = t instanceof Req.Fail ? ((Req.Fail) t).code : 500;
            if (code == 500) t.printStackTrace();
            r.sendJson(code, Endpoints.obj("error", code));
        }
    }
}
