package all.qoo10.android.qstore.push.gdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.QApplicationInfo;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.PushAccountServlet;
import standin.PushInfoService;
import standin.XmppServer;

/**
 * GDM registration with the push-account stand-in, GDMService's XMPP login to the XMPP
 * stand-in, a push message through GDMMessageReceiver, and GDMServiceRestarter.
 */
@RunWith(AppTestSupport.Runner.class)
@Config(shadows = GDMPushTest.BlockingSleepClock.class)
public class GDMPushTest {

    /**
     * The device's SystemClock.sleep blocks its thread; Robolectric's only moves its clock, which
     * would spin GDMService's connect and presence loops. An interrupt ends the sleep.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class BlockingSleepClock extends ShadowPausedSystemClock {
        /**
         * Replaces the shadow's clock-advancing sleep with a real Thread.sleep, so a loop that
         * sleeps between tries actually yields for ms milliseconds instead of returning at once.
         */
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, so it is set again here;
                // the caller sees the sleep end early with the flag set, not an exception.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The push payload is already escaped as a JSON string, with backslashes before its quotes, so
     * it can be spliced into the data field of an outer chat message. The later chat swaps sn 1001
     * for 1002 to make a distinct message, and t and ct are the expected notification title and
     * text.
     */
    private static final String PUSH = "{\\\"type\\\":\\\"DF\\\",\\\"sn\\\":\\\"1001\\\",\\\"t\\\":\\\"Sale\\\",\\\"ct\\\":\\\"Today only\\\",\\\"ap\\\":\\\"x,http://www.qstore.example/sale\\\"}";

    private XmppServer mXmpp;
    private PushAccountServlet mAccounts;
    private PushInfoService mPushInfo;
    /**
     * Tests that destroy the service themselves set this to null, so tearDown does not destroy it
     * a second time.
     */
    private ServiceController<GDMService> mService;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The asset says GCM; an app built for GDM says GDM there.
        Field type = QApplicationInfo.class.getDeclaredField("pushServiceType");
        // The field is private; setAccessible lets the test overwrite it on the shared
        // QApplicationInfo instance before any test starts the intro.
        type.setAccessible(true);
        type.set(QApplication.getQApplicationInfo(), "GDM");
        mXmpp = XmppServer.start();
        mAccounts = PushAccountServlet.install(AppTestSupport.sServer, mXmpp, "gdm-pass", "QS01");
        mPushInfo = AppTestSupport.sPushInfo;
        // The app runs in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(mApp.getPackageName(), 1, new String[] { mApp.getPackageName() });
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // setProcesses replaces the shadow's list, so the running processes reported are exactly
        // this one foreground entry.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @After
    public void tearDown() throws Exception {
        // Null when no service was built or the test already destroyed it.
        if (mService != null) {
            mService.get().disconnect();
            mService.destroy();
        }
        mXmpp.stop();
    }

    /** The intro registers with GDM; the service it starts logs in and shows a push for its app code. */
    @Test
    public void registeredServiceLogsInAndShowsThePushForItsAppCode() throws Exception {
        AppTestSupport.startIntro();

        // Registration counts as done once a non-empty gdm_key is stored; the empty default from
        // gdmKey means not yet.
        assertTrue(idleUntil(() -> !gdmKey().isEmpty()));
        String udid = QApplication.getQApplicationInfo().getUUID();
        // Only the first registration the servlet recorded is checked.
        JsonObject sent = mAccounts.registrations().get(0);
        assertEquals("QS01", sent.get("appCode").getAsString());
        assertEquals(udid, sent.get("udid").getAsString());
        assertEquals("Y", sent.get("openfire_return").getAsString());
        PushInfoService.Entry entry = mPushInfo.entry(QApplication.getQApplicationInfo().getApiKey());
        assertEquals(gdmKey(), entry.deviceToken);
        assertEquals("GDM", entry.pushEngineType);

        // The intro only records a start request for GDMService, so the test builds and creates
        // the service itself from that intent.
        Intent start = nextStartedService();
        assertEquals(GDMService.class.getName(), start.getComponent().getClassName());
        mService = Robolectric.buildService(GDMService.class, start).create();
        // This is the client id the servlet assigned to this UDID; it is used both to check the
        // login and to address the chats.
        String clientId = mAccounts.clientId(udid);
        assertTrue(idleUntil(() -> mXmpp.isLoggedIn(clientId)));

        assertTrue(mXmpp.sendChat(clientId, "{\"app_code\":\"QS01\",\"data\":\"" + PUSH + "\"}"));
        // The notification appears only after the service broadcasts and the receiver runs, hence
        // the bounded wait.
        assertTrue(idleUntil(() -> notifications().length == 1));
        Notification shown = notifications()[0].getNotification();
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", shown.extras.getString(Notification.EXTRA_TEXT));

        // A message for another app is broadcast too, and dropped by the receiver.
        assertTrue(mXmpp.sendChat(clientId, "{\"app_code\":\"XX99\",\"data\":\"" + PUSH.replace("1001", "1002") + "\"}"));
        // Two ACTION_MESSAGE broadcasts in total prove the XX99 chat reached the service as well
        // as the QS01 one.
        assertTrue(idleUntil(() -> shadowOf(mApp).getBroadcastIntents().stream()
                .filter(i -> GDMService.ACTION_MESSAGE.equals(i.getAction())).count() == 2));
        // Runs any pending receiver work before counting, so a count still at one shows the XX99
        // message was dropped, not merely pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().length);
    }

    /** A network change logs in anew and keeps the presence refresh; destroying the service logs it out. */
    @Test
    public void networkChangeKeepsThePresenceRefreshAndDestroyLogsOut() throws Exception {
        AppTestSupport.startIntro();
        mService = Robolectric.buildService(GDMService.class, nextStartedService()).create();
        String clientId = mAccounts.clientId(QApplication.getQApplicationInfo().getUUID());
        // Smack's presence at login, the service's, and the refresh thread's first.
        assertTrue(idleUntil(() -> mXmpp.presences() == 3));

        // CONNECTIVITY_ACTION makes the service log in again; six presences is three more, the
        // same three as at the first login.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(idleUntil(() -> mXmpp.presences() == 6));
        assertTrue(mXmpp.isLoggedIn(clientId));

        // Destroying the service is what logs it out; mService is cleared so tearDown skips it.
        mService.destroy();
        mService = null;
        assertTrue(idleUntil(() -> !mXmpp.isLoggedIn(clientId)));
    }

    @Test
    public void receiverDropsMessagesItCannotRead() throws Exception {
        // The four cases are text that is not JSON, data as an object instead of a string, data as
        // a string that is not JSON, and no app_code.
        String[] messages = {
                "not json",
                "{\"app_code\":\"QS01\",\"data\":{\"type\":\"DF\",\"t\":\"Nested\"}}",
                "{\"app_code\":\"QS01\",\"data\":\"not json\"}",
                "{\"data\":\"" + PUSH + "\"}",
        };
        for (String message : messages) {
            // Each message is sent straight to the receiver, without a service or XMPP.
            mApp.sendBroadcast(new Intent(GDMService.ACTION_MESSAGE).putExtra(GDMService.INTENT_MESSAGE_KEY, message));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, notifications().length);
        // No notification and no started activity mean each message was dropped with no other
        // effect.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void restarterStartsTheServiceOnItsAlarmAndAtBoot() throws Exception {
        mService = Robolectric.buildService(GDMService.class).create();
        // The alarm manager is fetched while the service exists; the next scheduled alarm, read
        // after destroy, is expected to carry ACTION_RESTART_SERVICE.
        AlarmManager alarms = (AlarmManager) mService.get().getSystemService(Context.ALARM_SERVICE);
        mService.destroy();
        mService = null;
        PendingIntent restart = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(GDMService.ACTION_RESTART_SERVICE, shadowOf(restart).getSavedIntent().getAction());

        // Sending the PendingIntent fires its saved intent, which the restarter must answer by
        // starting GDMService.
        restart.send();
        assertEquals(GDMService.class.getName(), nextStartedService().getComponent().getClassName());

        // Boot completion is the restarter's second trigger, checked by the same started-service
        // intent.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(GDMService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    private String gdmKey() {
        // Empty string when no key is stored.
        return QPreferenceManager.getInstance(mApp).getString("gdm_key", "");
    }

    private StatusBarNotification[] notifications() {
        // Empty array when nothing was posted.
        return ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    /** The service start the app asks for from its own thread. */
    private Intent nextStartedService() throws InterruptedException {
        // The one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedService consumes the intent, so it is kept the moment it appears instead
        // of being read again.
        assertTrue(idleUntil(() -> (started[0] = shadowOf(mApp).getNextStartedService()) != null));
        assertNotNull(started[0]);
        return started[0];
    }

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Every wait in this class shares the 15000 ms bound; false means it timed out, and
        // callers assert on it.
        return AppTestSupport.idleUntil(done, 15000);
    }
}
