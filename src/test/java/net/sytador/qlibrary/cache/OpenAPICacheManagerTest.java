package net.sytador.qlibrary.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiServer;

/**
 * requestForXML against the stand-in server: the cached answer first, then the server's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenAPICacheManagerTest {

    private static final String METHOD = "GetMyETicketList";
    private static final String USER = "buyer@qstore.example";

    private ApiServer mServer;
    private Application mApp;
    private RequestQueue mQueue;
    /** The tickets the server holds, as the server answers them under "d". */
    private final List<String> mTickets = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        mServer = ApiServer.start();
        mServer.register(METHOD, call -> new ArrayList<String>(mTickets));
        mApp = RuntimeEnvironment.getApplication();
        mQueue = Volley.newRequestQueue(mApp);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void cachedAnswerComesFirstAndSurvivesFailure() throws Exception {
        mTickets.add("987654");
        assertEquals(Arrays.asList("start", "success 1"), request());
        ApiServer.Call call = mServer.calls(METHOD).get(0);
        assertEquals("KEY", call.key);
        assertEquals("F", call.headers.get("sytador-gender"));
        assertEquals("ua", call.headers.get("user-agent"));
        assertEquals("auth", call.json().get("auth_key").getAsString());

        mTickets.add("987655");
        assertEquals(Arrays.asList("start", "cache 200 1", "success 2"), request());

        // The server is gone: the last answer is still delivered before the failure.
        mServer.stop();
        assertEquals(Arrays.asList("start", "cache 200 2", "failed"), request());

        OpenAPICacheManager.INSTANCE.deleteCacheDisk(mApp, METHOD, USER);
        assertEquals(Arrays.asList("start", "failed"), request());
    }

    /** One requestForXML; the events it caused, in order, once it has ended. */
    private List<String> request() throws Exception {
        final List<String> events = new ArrayList<String>();
        OpenAPICacheManager.INSTANCE.requestForXML(mApp, mQueue, ApiServer.BASE_URL + ApiServer.API_PATH, METHOD, "KEY",
                "ua", "F", new JSONObject().put("auth_key", "auth"), JsonObject.class, USER, new OnOpenApiCacheEventListener() {
                    @Override
                    public void onUpdateStart() {
                        events.add("start");
                    }

                    @Override
                    public void onLoadedCache(int cacheResponseCode, Object resultDataObj) {
                        events.add("cache " + cacheResponseCode + " " + ((JsonObject) resultDataObj).getAsJsonArray("d").size());
                    }

                    @Override
                    public void onUpdateSuccess(Object resultDataObj) {
                        events.add("success " + ((JsonObject) resultDataObj).getAsJsonArray("d").size());
                    }

                    @Override
                    public void onUpdateFailed(VolleyError error) {
                        events.add("failed");
                    }
                });
        for (int i = 0; i < 200 && !events.get(events.size() - 1).matches("success.*|failed"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return events;
    }
}
