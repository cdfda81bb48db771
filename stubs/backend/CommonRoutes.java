/*
 * Backend stand-in (tests only; not part of the app): the server's dictionaries
 * (common/dictionary-list): the lists of choices a company's screens offer, by dictionary id (16:
 * the reasons for a missed sign, 52 and 53: the organisation and institution types of the
 * certification screens), each entry a key and the text shown. Each reset loads those of lists.txt
 * (Lists).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonRoutes implements Routes {

    static final Map<String, Map<String, String>> dictionaries = new LinkedHashMap<>();

    @Override
    public void register(Router router) {
        router.on("/apis/common/dictionary-list",
                r -> r.ok(dictionaries.getOrDefault(r.param("id"), new LinkedHashMap<>())));
    }

    @Override
    public void reset() {
        dictionaries.clear();
    }

    /** Adds an entry to a dictionary (as the server's administrator would). */
    public static void addEntry(String dictionary, String key, String text) {
        synchronized (Backend.LOCK) {
            dictionaries.computeIfAbsent(dictionary, k -> new LinkedHashMap<>()).put(key, text);
        }
    }
}
