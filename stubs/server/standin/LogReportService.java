/*
 * Stand-in for the open-API method the library's Logger reports errors to (SetAppErrorLog), for tests
 * and the start command. Not part of the app: it keeps each report it was sent, so a test can read it
 * back, and answers with the number of reports it holds.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LogReportService {

    public static final String METHOD = "SetAppErrorLog";

    private final List<JsonObject> mReports = new ArrayList<JsonObject>();

    public static LogReportService install(ApiServer server) {
        final LogReportService service = new LogReportService();
        server.register(METHOD, new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.add(call.json());
            }
        });
        return service;
    }

    private synchronized int add(JsonObject report) {
        mReports.add(report);
        return mReports.size();
    }

    /** The reports received so far, oldest first: the JSON bodies as the Logger sent them. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<JsonObject>(mReports);
    }
}
