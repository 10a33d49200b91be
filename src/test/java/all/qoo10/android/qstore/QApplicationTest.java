package all.qoo10.android.qstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import standin.ApiServer;

/**
 * QApplication's start-up against the stand-in server; the app starts in each test after the
 * server's state is set.
 */
@RunWith(AppTestSupport.Runner.class)
public class QApplicationTest {

    /** The start asks GetAppInformation and keeps the latest version the server answers. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void startStoresLatestVersionFromServer() throws Exception {
        // The answer is set before install because the start asks for app information while the
        // application is created.
        AppTestSupport.sAppInfo.setLatestVersion("0.0.9");
        AppTestSupport.install();

        // The version is stored only when the answer is handled, which is later than install
        // returns, so the check polls for up to 5000 ms.
        assertTrue(AppTestSupport.idleUntil(() -> "0.0.9".equals(QApplication.getQApplicationInfo().getLatestAppVersion()), 5000));
        ApiServer.Call call = AppTestSupport.sServer.calls("GetAppInformation").get(0);
        assertEquals("QSTOREAPIKEY", call.key);
        assertEquals(QApplication.getQApplicationInfo().getUserAgent(), call.headers.get("user-agent"));
    }

    /** Without an answer the latest version stays the installed one. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void failedAppInformationKeepsInstalledVersion() throws Exception {
        AppTestSupport.stopServer();
        AppTestSupport.install();

        // The version never changes here, so only the log under tag QApplication shows the start
        // has handled the failure.
        assertTrue(AppTestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("QApplication").isEmpty(), 5000));
        // This differs from the "0.0.9" above, so that test shows the server's value replaced the
        // installed one.
        assertEquals("0.0.8", QApplication.getQApplicationInfo().getLatestAppVersion());
    }
}
