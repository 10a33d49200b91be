/*
 * Gson target for the GetAppInformation response: the JSON member d holds the latest app version,
 * a gender string and a cache-reset flag.
 */
package all.qoo10.android.qstore;

import com.google.gson.annotations.SerializedName;

/**
 * GetAppInformation 응답 데이터
 */
public class QAppServerInfo {
    @SerializedName("d")
    private QFlierAppServerData data;

    public QFlierAppServerData getData() {
        return data;
    }

    public static class QFlierAppServerData {
        @SerializedName("AppVersion")
        public String appVersion;
        @SerializedName("Gender")
        public String gender;
        @SerializedName("IsResetCache")
        public boolean isResetCache;
    }
}
