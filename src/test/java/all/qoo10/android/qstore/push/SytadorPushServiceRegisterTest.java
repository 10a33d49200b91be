package all.qoo10.android.qstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

import standin.PushInfoService;

/**
 * GCM registration as the intro starts it, against the Play services stand-ins and the
 * SetMobilePushInfo stand-in.
 */
@RunWith(AppTestSupport.Runner.class)
public class SytadorPushServiceRegisterTest {

    private PushInfoService mPushInfo;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mPushInfo = AppTestSupport.sPushInfo;
        mApp = AppTestSupport.install();
    }

    /** The intro registers; the server gets the new id, which is kept once it accepts it. */
    @Test
    public void registrationSendsTheNewIdAndKeepsItOnceAccepted() throws Exception {
        AppTestSupport.startIntro();

        assertTrue(idleUntil(() -> !gcmKey().isEmpty()));
        assertTrue(gcmKey().startsWith("APA91"));
        assertEquals("GCM", QPreferenceManager.getInstance(mApp).getString("push_msg_type", ""));
        PushInfoService.Entry entry = mPushInfo.entry(QApplication.getQApplicationInfo().getApiKey());
        assertEquals(gcmKey(), entry.deviceToken);
        assertEquals("GCM", entry.pushEngineType);
    }

    @Test
    public void refusedRegistrationKeepsNoId() throws Exception {
        mPushInfo.setRefusing(true);
        // Counting calls beforehand lets the wait below notice a new SetMobilePushInfo call rather
        // than any made before.
        int before = AppTestSupport.sServer.calls(PushInfoService.METHOD).size();

        SytadorPushServiceRegister.getInstance().init(mApp, null, SytadorPushServiceRegister.PushServiceType.GCM).registration();

        assertTrue(idleUntil(() -> AppTestSupport.sServer.calls(PushInfoService.METHOD).size() > before));
        // The condition is never true, so this idles for the full 500 ms, giving a late write of
        // the key time to happen before the checks.
        AppTestSupport.idleUntil(() -> false, 500);
        assertEquals("", gcmKey());
        // A refused id must leave no entry on the server side either.
        assertNull(mPushInfo.entry(QApplication.getQApplicationInfo().getApiKey()));
    }

    private String gcmKey() {
        return QPreferenceManager.getInstance(mApp).getString("gcm_key", "");
    }

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return AppTestSupport.idleUntil(done, 10000);
    }
}
