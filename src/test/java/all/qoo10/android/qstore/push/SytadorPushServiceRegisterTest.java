package all.qoo10.android.qstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.ApiServer;
import standin.PushInfoService;

/**
 * J25: GCM registration as the intro starts it, against the Play services stand-ins and the
 * SetMobilePushInfo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SytadorPushServiceRegisterTest {

    private static ApiServer sServer;
    private PushInfoService mPushInfo;
    private Application mApp;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        mPushInfo = PushInfoService.install(sServer);
        mApp = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(mApp.getPackageManager()).installPackage(gms);
    }

    @Test
    public void registrationSendsTheNewIdAndKeepsItOnceAccepted() throws Exception {
        SytadorPushServiceRegister.getInstance().init(mApp, null, SytadorPushServiceRegister.PushServiceType.GCM).registration();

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
        int before = sServer.calls(PushInfoService.METHOD).size();

        SytadorPushServiceRegister.getInstance().init(mApp, null, SytadorPushServiceRegister.PushServiceType.GCM).registration();

        assertTrue(idleUntil(() -> sServer.calls(PushInfoService.METHOD).size() > before));
        idleUntil(() -> false, 500);
        assertEquals("", gcmKey());
        assertNull(mPushInfo.entry(QApplication.getQApplicationInfo().getApiKey()));
    }

    private String gcmKey() {
        return QPreferenceManager.getInstance(mApp).getString("gcm_key", "");
    }

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return idleUntil(done, 10000);
    }

    /** Runs the main looper while the network threads answer, until done or the timeout. */
    private static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
