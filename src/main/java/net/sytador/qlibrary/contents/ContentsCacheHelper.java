package net.sytador.qlibrary.contents;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The contents already read and parsed in this run, keyed by file, version and type, so asking
 * again for the same contents does not read and parse the file again.
 */
public enum ContentsCacheHelper {
    INSTANCE;

    /**
     * Synchronized because the worker thread reads and fills the map while other threads may clear
     * it. Entries are never evicted; only clearCache drops them.
     */
    private final Map<String, Object> mObjects = Collections.synchronizedMap(new HashMap<String, Object>());

    Object get(String key) {
        return mObjects.get(key);
    }

    void put(String key, Object object) {
        mObjects.put(key, object);
    }

    /**
     * Drops every parsed contents object; the next request reads the files again.
     */
    public void clearCache() {
        mObjects.clear();
    }
}
