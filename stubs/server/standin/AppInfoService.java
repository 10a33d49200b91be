/*
 * Stand-in for the open-API method GetAppInformation that the app calls at start, for tests and the
 * start command. Not part of the app: it answers the app information it holds (loaded from
 * stubs/server/data/app/AppInformation.json; a test may set a newer version or the reset flag).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GetAppInformation answers {"d": {"AppVersion", "Gender", "IsResetCache"}}: the latest app version
 * the shop offers, and whether the app must drop its cached contents.
 */
public class AppInfoService {

    public static final File DATA_FILE = new File("stubs/server/data/app/AppInformation.json");

    private static class Info {
        @SerializedName("AppVersion")
        String appVersion;
        @SerializedName("Gender")
        String gender;
        @SerializedName("IsResetCache")
        boolean isResetCache;
    }

    private Info mInfo;

    public static AppInfoService install(ApiServer server) throws IOException {
        final AppInfoService service = new AppInfoService();
        service.mInfo = new Gson().fromJson(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8), Info.class);
        server.register("GetAppInformation", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.info();
            }
        });
        return service;
    }

    private synchronized Info info() {
        return mInfo;
    }

    /** Makes version the latest version the server offers. */
    public synchronized void setLatestVersion(String version) {
        mInfo.appVersion = version;
    }

    /** Sets whether the server tells the app to drop its cached contents. */
    public synchronized void setResetCache(boolean resetCache) {
        mInfo.isResetCache = resetCache;
    }
}
