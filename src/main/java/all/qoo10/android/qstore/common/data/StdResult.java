/*
 * Gson model of a response under the "d" key, holding an integer ResultCode, which defaults to 0
 * like SUCCESS, and a ResultMsg.
 */
package all.qoo10.android.qstore.common.data;

import com.google.gson.annotations.SerializedName;

public class StdResult {
	public static final int SUCCESS = 0;
	@SerializedName("d")
	private StdResultData data;
	
	public StdResultData getData() {
		return data;
	}
	
	public static class StdResultData {
		@SerializedName("ResultCode")
		public int resultCode = 0;
		@SerializedName("ResultMsg")
		public String resultMsg;
	}
}
