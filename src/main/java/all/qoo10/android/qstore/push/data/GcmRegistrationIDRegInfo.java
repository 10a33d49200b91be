/*
 * Gson model of a registration result. A "d" object holds a reason code, a yes/no result flag and
 * a description, all kept as strings.
 */
package all.qoo10.android.qstore.push.data;

import com.google.gson.annotations.SerializedName;

public class GcmRegistrationIDRegInfo {

    @SerializedName("d")
    public ResultData data;

    public static class ResultData {

        @SerializedName("REASON_CODE")
        public String reasonCode;

        @SerializedName("RESULT_YN")
        public String resultYN;

        @SerializedName("REASON_DESC")
        public String reasonDesc;

    }

}
