/*
 * Stand-in for the open-API methods of the push opt-in (GetPushRecvFlag, SetPushRecvFlag) that the
 * Settings screen calls, for tests and the start command. Not part of the app: it keeps the flag
 * pair it was last sent for each key (login key or app key), "YY" until one is sent.
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The flag pair is two characters, promotion push then notice push, each "Y" or "N".
 * GetPushRecvFlag answers {"d": "YN"}; SetPushRecvFlag takes {"recv_flag": "YN"} and answers the
 * StdResult {"d": {"ResultCode": 0, "ResultMsg": "OK"}}.
 */
public class PushFlagService {

    public static final String DEFAULT_FLAG = "YY";

    private final Map<String, String> mFlags = new HashMap<String, String>();

    public static PushFlagService install(ApiServer server) {
        final PushFlagService service = new PushFlagService();
        server.register("GetPushRecvFlag", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.getFlag(call.key);
            }
        });
        server.register("SetPushRecvFlag", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                service.setFlag(call.key, call.json().get("recv_flag").getAsString());
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("ResultCode", 0);
                result.put("ResultMsg", "OK");
                return result;
            }
        });
        return service;
    }

    /** The flag pair held for key. */
    public synchronized String getFlag(String key) {
        return mFlags.containsKey(key) ? mFlags.get(key) : DEFAULT_FLAG;
    }

    /** Holds flag for key, as a SetPushRecvFlag from another device would. */
    public synchronized void setFlag(String key, String flag) {
        mFlags.put(key, flag);
    }
}
