/*
 * Gson-mapped holder whose single string field reads JSON key "d".
 */
package all.qoo10.android.qstore.setting.data;

import com.google.gson.annotations.SerializedName;

public class PushRecvFlagInfo {
	@SerializedName("d")
	public String data;
}
