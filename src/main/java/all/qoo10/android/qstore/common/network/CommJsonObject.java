/*
 * Wraps JSONObject so string values can be put without a checked exception; any failure is only
 * printed.
 */
package all.qoo10.android.qstore.common.network;

import org.json.JSONException;
import org.json.JSONObject;

public class CommJsonObject extends JSONObject {

    public void insert(String key, String val) {
        try {
            put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
