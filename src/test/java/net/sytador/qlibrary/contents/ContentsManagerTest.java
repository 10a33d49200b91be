/*
 * Tests ContentsManager's public calls against an in-process ApiServer whose ContentsService
 * publishes contents by code and version. setUp starts the server, points the manager at its base
 * URL with app code QS01 and a Volley queue, and clears the cache; tearDown stops the server. load
 * asks for a code's Contents.json as a JsonObject and records every listener call, since the
 * manager may answer once with the installed copy and again with a newer download. preInstall runs
 * initializeContetns, which copies bundled contents into files/contents.
 */
package net.sytador.qlibrary.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;
import standin.ContentsService;

/**
 * Contents through ContentsManager's public calls against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentsManagerTest {

    /**
     * Content code that the load tests request.
     */
    private static final String INTRO = "ContentsIntroBanner";

    private ApiServer mServer;
    private ContentsService mContents;
    private Application mApp;

    /** One onContentsLoaded call. */
    private static class Loaded {
        boolean isNew;
        int count;
        /**
         * Null when loading failed and nothing was installed.
         */
        ContentsLoadData data;
        JsonObject object;
    }

    @Before
    public void setUp() throws Exception {
        mServer = ApiServer.start();
        mContents = ContentsService.install(mServer);
        mApp = RuntimeEnvironment.getApplication();
        // The version method name set here is the one the server records, which the tests look up
        // with calls("GetContentsVersion").
        ContentsManager.getInstance().init(new ContentsManagerConfiguration.Builder(mApp,
                ApiServer.BASE_URL + ApiServer.API_PATH, "QSTOREAPIKEY", "QS01", Volley.newRequestQueue(mApp))
                .userAgent("test-agent").contentsVersionMethodName("GetContentsVersion")
                .contentsVersionFileName("ContentsVersion.json").build(), "test-agent");
        // Cleared so an earlier test's cached contents cannot answer this one.
        ContentsCacheHelper.INSTANCE.clearCache();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void firstUseTakesServerCopyThenInstalledCopy() throws Exception {
        // Nothing installed: one call, marked new, with the server's version downloaded.
        List<Loaded> first = load(INTRO, 1);
        assertEquals(1, first.size());
        assertTrue(first.get(0).isNew);
        assertEquals("1", first.get(0).data.getContentsVersion());
        String dir = first.get(0).data.getContentsDir();
        // The folder ends with a separator so a file name can be appended to it directly.
        assertTrue(dir.endsWith(File.separator));
        String image = first.get(0).object.getAsJsonObject("IntroImage1").get("IconImage").getAsString();
        // Each image named in the JSON is saved in that folder as its name plus .dat.
        assertTrue(new File(dir + image + ".dat").isFile());
        // The version request carries the configured app code in its JSON body and the configured
        // user agent as a header.
        assertEquals("QS01", mServer.calls("GetContentsVersion").get(0).json().get("app_code").getAsString());
        assertEquals("test-agent", mServer.calls("GetContentsVersion").get(0).headers.get("user-agent"));

        // The same version is installed now: one call with the installed copy, nothing downloaded.
        List<Loaded> second = load(INTRO, 1);
        assertEquals(1, second.size());
        assertFalse(second.get(0).isNew);
        assertEquals(dir, second.get(0).data.getContentsDir());
        // A version check is still made on each load: two in total.
        assertEquals(2, mServer.calls("GetContentsVersion").size());
    }

    @Test
    public void newerServerVersionCallsAgain() throws Exception {
        // Installs the bundled version 1 before the server offers version 2.
        preInstall();
        mContents.publish(INTRO, "2", "Contents.json",
                "{\"IntroImage1\": {\"Title\": \"Sale\", \"IconImage\": \"intro_img\"}}".getBytes(StandardCharsets.UTF_8));

        // Two calls: first the installed version 1 with count 1, then the download of version 2
        // with count 2, marked new.
        List<Loaded> calls = load(INTRO, 2);
        assertEquals(2, calls.size());
        assertFalse(calls.get(0).isNew);
        assertEquals(1, calls.get(0).count);
        assertEquals("1", calls.get(0).data.getContentsVersion());
        assertTrue(calls.get(1).isNew);
        assertEquals(2, calls.get(1).count);
        assertEquals("2", calls.get(1).data.getContentsVersion());
        assertEquals("Sale", calls.get(1).object.getAsJsonObject("IntroImage1").get("Title").getAsString());
        assertTrue(new File(calls.get(1).data.getContentsDir() + "intro_img.dat").isFile());
        // The version summary lists each code as code : version.
        assertTrue(ContentsManager.getInstance().getContentsVersionInfo().contains(INTRO + " : 2"));
    }

    @Test
    public void failureCallsBackWithNullsOnlyWhenNothingLoaded() throws Exception {
        // The server is down before anything is installed, so the version check fails.
        mServer.stop();

        List<Loaded> nothing = load(INTRO, 1);
        assertEquals(1, nothing.size());
        // The only call carries null data and a null object.
        assertNull(nothing.get(0).data);
        assertNull(nothing.get(0).object);

        // With an installed copy the failed version check adds no null call.
        preInstall();
        // With version 1 installed, the failed check leaves the installed copy as the single call.
        List<Loaded> installed = load(INTRO, 1);
        assertEquals(1, installed.size());
        assertEquals("1", installed.get(0).data.getContentsVersion());
    }

    @Test
    public void preInstallCopiesOnceAndAgainAfterClearContentsVersion() throws Exception {
        // The first run copies and reports true; files land under files/contents/<code>/ as .dat.
        assertTrue(preInstall());
        assertTrue(new File(mApp.getFilesDir(), "contents/ContentsQStoreTheme/tb_back_d.dat").isFile());
        assertTrue(ContentsManager.getInstance().getContentsVersionInfo().contains("ContentsHomeSideMenu : 1"));

        // The second run finds the versions recorded and copies nothing.
        assertFalse(preInstall());

        ContentsManager.getInstance().clearContentsVersion();
        // After the recorded versions are cleared, the copy runs again.
        assertTrue(preInstall());
    }

    /**
     * Runs the bundled-contents copy and returns whether it reported new contents.
     */
    private boolean preInstall() throws InterruptedException {
        final List<Boolean> result = new ArrayList<Boolean>();
        ContentsManager.getInstance().initializeContetns(mApp, isNew -> result.add(isNew));
        waitFor(result, 1);
        return result.get(0);
    }

    /** Requests code's Contents.json and collects the calls, allowing time for a late extra one. */
    private List<Loaded> load(String code, int expected) throws InterruptedException {
        final List<Loaded> calls = new ArrayList<Loaded>();
        ContentsManager.getInstance().getContentsDeserializeObject(mApp, code, "Contents.json", JsonObject.class,
                new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData data, T object) {
                        Loaded loaded = new Loaded();
                        loaded.isNew = isNewContents;
                        loaded.count = listenerCallCount;
                        loaded.data = data;
                        loaded.object = (JsonObject) object;
                        calls.add(loaded);
                    }
                });
        // After the expected calls arrive, waits half a second and idles again, so an unwanted
        // extra call would be caught by the size asserts.
        waitFor(calls, expected);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all, idling the main looper each
     * time so posted listener calls run; on timeout it just returns and the caller's size assert
     * fails.
     */
    private static void waitFor(List<?> calls, int expected) throws InterruptedException {
        for (int i = 0; i < 200 && calls.size() < expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
