/*
 * Stand-in for the open-API method GetMyItemCount that the side menu calls for a logged-in user, for
 * tests and the start command. Not part of the app: it answers the counts it holds for the calling
 * key (the login key that replaces the API key once a user has logged in); a test sets them.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GetMyItemCount answers {"d": {"CartCount", "EventCount", "MessageCount", "ReviewCount",
 * "ShoppingCount", "TodaysViewCount"}} as strings, for a key it holds counts for ("0" for a count
 * not set); a key it holds nothing for is no logged-in user and is refused (HTTP 500).
 */
public class ItemCountService {

    private static final String[] NAMES = {"CartCount", "EventCount", "MessageCount", "ReviewCount",
            "ShoppingCount", "TodaysViewCount"};

    private final Map<String, Map<String, Integer>> mCounts = new LinkedHashMap<String, Map<String, Integer>>();

    public static ItemCountService install(ApiServer server) {
        final ItemCountService service = new ItemCountService();
        server.register("GetMyItemCount", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.counts(call.key);
            }
        });
        return service;
    }

    private synchronized Map<String, String> counts(String key) {
        Map<String, Integer> held = mCounts.get(key);
        if (held == null) {
            throw new IllegalArgumentException("no login for key " + key);
        }
        Map<String, String> answer = new LinkedHashMap<String, String>();
        for (String name : NAMES) {
            answer.put(name, String.valueOf(held.containsKey(name) ? held.get(name) : 0));
        }
        return answer;
    }

    /** Sets the count name (e.g. "ShoppingCount") that the server holds for the login key. */
    public synchronized void setCount(String key, String name, int count) {
        if (!mCounts.containsKey(key)) {
            mCounts.put(key, new LinkedHashMap<String, Integer>());
        }
        mCounts.get(key).put(name, count);
    }
}
