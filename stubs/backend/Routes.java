/*
 * Backend stand-in (tests only; not part of the app): one part's endpoints. Each part of the app
 * writes one class that implements this, keeps its own data in it, and is listed in Parts.ALL.
 */
package backend;

public interface Routes {

    /** One endpoint: answers with request.ok(result) or request.fail(message). */
    interface Handler {
        String handle(Request request) throws Exception;
    }

    /** Registers this part's endpoints: router.on("/apis/...", handler). */
    void register(Router router);

    /** Clears this part's own data; called with Store.reset() before each test. */
    default void reset() {
    }
}
