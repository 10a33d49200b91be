/*
 * Stand-in for the open-API method SetMobilePushInfo (push registration), for tests and the start
 * command. Not part of the app: it keeps each device's push entry (token and engine type) under the
 * key the call was made with, and refuses every registration while a test has told it to.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushInfoService {

    public static final String METHOD = "SetMobilePushInfo";

    /** One device's entry as the app sent it. */
    public static class Entry {
        public final String deviceToken;
        public final String pushEngineType;

        Entry(String deviceToken, String pushEngineType) {
            this.deviceToken = deviceToken;
            this.pushEngineType = pushEngineType;
        }
    }

    private final Map<String, Entry> mEntries = new LinkedHashMap<String, Entry>();
    private boolean mRefusing;

    public static PushInfoService install(ApiServer server) {
        final PushInfoService service = new PushInfoService();
        server.register(METHOD, new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.set(call.key, call.json());
            }
        });
        return service;
    }

    /** While set, registrations are answered RESULT_YN "N" and no entry is kept. */
    public synchronized void setRefusing(boolean refusing) {
        mRefusing = refusing;
    }

    private synchronized Map<String, String> set(String key, JsonObject body) {
        Map<String, String> result = new HashMap<String, String>();
        boolean valid = body.has("device_token") && body.has("push_engine_type");
        if (mRefusing || !valid) {
            result.put("RESULT_YN", "N");
            result.put("REASON_CODE", mRefusing ? "9001" : "9002");
            result.put("REASON_DESC", mRefusing ? "registration refused" : "device_token or push_engine_type missing");
            return result;
        }
        mEntries.put(key, new Entry(body.get("device_token").getAsString(), body.get("push_engine_type").getAsString()));
        result.put("RESULT_YN", "Y");
        result.put("REASON_CODE", "0000");
        result.put("REASON_DESC", "OK");
        return result;
    }

    /** The entry kept for a key, or null. */
    public synchronized Entry entry(String key) {
        return mEntries.get(key);
    }
}
