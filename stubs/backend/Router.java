/*
 * Backend stand-in (tests only; not part of the app): the one router, by path (host and method
 * ignored). Paths are kept without repeated or trailing slashes.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

public final class Router {

    private final Map<String, Routes.Handler> routes = new HashMap<>();

    /** Registers handler for path (e.g. "/apis/user/login"); a path is registered once. */
    public void on(String path, Routes.Handler handler) {
        if (routes.put(clean(path), handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    Routes.Handler find(String path) {
        return routes.get(clean(path));
    }

    static String clean(String path) {
        String p = path.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }
}
