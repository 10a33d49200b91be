package all.qoo10.android.qstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.intro.IntroActivity;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.push.activity.PushAlarmDialogActivityThemeBlack;
import all.qoo10.android.qstore.push.activity.PushAlarmDialogActivityThemeTransParents;
import all.qoo10.android.qstore.push.activity.PushRelayActivity;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * A push shown by TotalMessageHelper (notification of its type, in-app dialog) and the tap
 * that leads through PushRelayActivity to the page it names.
 */
@RunWith(AppTestSupport.Runner.class)
public class TotalMessageHelperTest {

    /**
     * The "ap" values in the messages put this URL after a comma, and the tests expect it as the
     * page opened.
     */
    private static final String URL = "http://www.qstore.example/sale";
    private static final String IMAGE = ApiServer.BASE_URL + "/images/push.png";

    private Application mApp;
    private NotificationManager mNotifications;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Foreground is the default, because a push received in the background only notifies.
        inFront(true);
    }

    @Test
    public void tappedPushOpensItsUrlInTheLivingMainScreen() throws Exception {
        ActivityController<MainActivity> main = AppTestSupport.handOn(AppTestSupport.startIntro().get());
        // Clearing the starts from the intro and hand-on keeps started() from returning them
        // below.
        shadowOf(mApp).clearNextStartedActivities();

        show("{'type':'DF','sn':'1234567890123','t':'Sale','ct':'Today only','ap':'x," + URL + "'}");

        // The id is the last 8 digits of sn.
        Notification shown = shadowOf(mNotifications).getNotification(67890123);
        assertEquals(Notification.BigTextStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(Notification.PRIORITY_MAX, shown.priority);
        assertEquals(mApp.getColor(R.color.push_background_color), shown.color);
        // With the app in front, a DF push also starts the transparent in-app dialog.
        assertNotNull(started(PushAlarmDialogActivityThemeTransParents.class));

        // Sending the tap intent only queues the PushRelayActivity start; the next lines build
        // that activity from the queued intent.
        shown.contentIntent.send();
        Intent relay = started(PushRelayActivity.class);
        Robolectric.buildActivity(PushRelayActivity.class, relay).create();
        // The relay cancels the notification it was tapped from.
        assertEquals(0, mNotifications.getActiveNotifications().length);
        Intent toMain = started(MainActivity.class);
        assertNotNull(toMain);

        // singleTop: the living main screen pauses, takes the intent and resumes.
        main.pause().newIntent(toMain).resume();
        assertEquals(URL, started(WebviewActivity.class).getStringExtra("url"));
        // The URL is consumed and its preference emptied, so a later resume does not open it
        // again.
        assertEquals("", QPreferenceManager.getInstance(mApp).getString("load_push_msg_url", null));
        main.destroy();
    }

    @Test
    public void relayWithoutMainScreenKeepsTheUrlForTheIntro() {
        Intent tap = new Intent(mApp, PushRelayActivity.class).putExtra("url", URL).putExtra("seqNo", 5L);

        // With no main screen alive, the relay starts the intro and stores the URL for it instead
        // of opening it itself.
        Robolectric.buildActivity(PushRelayActivity.class, tap).create();

        assertNotNull(started(IntroActivity.class));
        assertEquals(URL, QPreferenceManager.getInstance(mApp).getString("load_push_msg_url", ""));
    }

    @Test
    public void imagePushesUseTheirLayoutsAndFallBackWithoutTheImage() throws Exception {
        show("{'type':'SI','sn':'21','t':'Small','ct':'c','img':'" + IMAGE + "'}");
        // Each push waits for its notification, because the image is fetched asynchronously before
        // it is posted.
        assertTrue(idleUntil(() -> mNotifications.getActiveNotifications().length == 1));
        show("{'type':'SI','stype':'E','sn':'22','t':'Big','ct':'c','img':'" + IMAGE + "'}");
        assertTrue(idleUntil(() -> mNotifications.getActiveNotifications().length == 2));
        show("{'type':'LI','sn':'23','t':'Full','ct':'c','img':'" + IMAGE + "'}");
        assertTrue(idleUntil(() -> mNotifications.getActiveNotifications().length == 3));
        // none.png is not served, so this LI push must fall back to a text notification, as
        // checked at 453.
        show("{'type':'LI','sn':'24','t':'Lost','ct':'c','img':'" + ApiServer.BASE_URL + "/images/none.png'}");
        assertTrue(idleUntil(() -> mNotifications.getActiveNotifications().length == 4));

        // SI without stype uses the small custom layout; stype E (22) gives BigPictureStyle with
        // the picture; LI (23) gives the full layout.
        assertEquals(R.layout.view_push_notification, shadowOf(mNotifications).getNotification(21).contentView.getLayoutId());
        Notification big = shadowOf(mNotifications).getNotification(22);
        assertEquals(Notification.BigPictureStyle.class.getName(), big.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(big.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(R.layout.view_push_notification_full, shadowOf(mNotifications).getNotification(23).contentView.getLayoutId());
        assertEquals(Notification.BigTextStyle.class.getName(), shadowOf(mNotifications).getNotification(24).extras.getString(Notification.EXTRA_TEMPLATE));

        // Each dialog shows the push's image view; the fallback shows the text dialog (newest first).
        String[] types = { "BS", "LI", "SI", "SI" };
        Class<?>[] views = { PushDailogType1View.class, PushDailogType3View.class, PushDailogType2View.class, PushDailogType2View.class };
        for (int i = 0; i < types.length; i++) {
            Intent dialog = shadowOf(mApp).getNextStartedActivity();
            assertEquals(types[i], dialog.getStringExtra("type"));
            Activity shown = Robolectric.buildActivity(PushAlarmDialogActivityThemeTransParents.class, dialog).create().get();
            // The dialog's view is checked as the first child of the content root.
            assertEquals(views[i], ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).getClass());
        }
    }

    @Test
    public void dialogShowsThePushAndItsConfirmLeadsOn() {
        show("{'type':'BS','sn':'31','t':'Sale','ct':'Today only','b2':'Open','b1':'Close','ap':'x," + URL + "'}");
        Intent intent = started(PushAlarmDialogActivityThemeTransParents.class);
        assertEquals("BS", intent.getStringExtra("type"));
        Activity dialog = Robolectric.buildActivity(PushAlarmDialogActivityThemeTransParents.class, intent).create().get();
        assertEquals("Sale", ((TextView) dialog.findViewById(R.id.tv_contentTitle)).getText().toString());
        assertEquals("Today only", ((TextView) dialog.findViewById(R.id.tv_contentText)).getText().toString());
        // b1 labels the right button and b2 the left one, so the left button is the confirm.
        assertEquals("Close", ((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());
        dialog.findViewById(R.id.btn_left).performClick();
        // From the transparent dialog, confirm opens WebviewActivity directly.
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(URL, page.getStringExtra("url"));
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(dialog.isFinishing());

        // With the black dialog on top, the next push goes to it.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.origActivity = new ComponentName(mApp, PushAlarmDialogActivityThemeBlack.class);
        ActivityManager.AppTask appTask = ShadowAppTask.newInstance();
        shadowOf(appTask).setTaskInfo(task);
        // Only one recent task is faked, and its origActivity is the black dialog, so the helper
        // sees that dialog as on top.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(appTask));
        show("{'type':'BS','sn':'32','t':'Next','ct':'c','ap':'x," + URL + "'}");
        intent = started(PushAlarmDialogActivityThemeBlack.class);
        dialog = Robolectric.buildActivity(PushAlarmDialogActivityThemeBlack.class, intent).create().get();
        dialog.findViewById(R.id.btn_left).performClick();
        // From the black dialog, confirm goes through PushRelayActivity rather than straight to
        // the page.
        Intent relay = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PushRelayActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals(URL, relay.getStringExtra("url"));
    }

    @Test
    public void pushWhileTheAppIsNotInFrontOnlyNotifies() {
        inFront(false);
        // The background push still posts its notification but starts no dialog.
        show("{'type':'DF','sn':'41','t':'Behind','ct':'c'}");
        assertNotNull(shadowOf(mNotifications).getNotification(41));

        inFront(true);
        shadowOf((PowerManager) mApp.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        show("{'type':'DF','sn':'42','t':'Dark','ct':'c'}");
        // With the screen off and no isScreenOn flag, no wake lock is taken.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        show("{'type':'DF','sn':'43','t':'Wake','ct':'c','isScreenOn':'y'}");
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(wake).getTimesHeld());
        // With isScreenOn 'y', a wake lock is taken once and has already been released.
        assertFalse(wake.isHeld());

        assertEquals(3, mNotifications.getActiveNotifications().length);
        // Three notifications (41, 42, 43) and not a single started activity: no dialog was
        // started for any of them.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    private void show(String message) {
        // Single quotes keep the JSON literals readable and are turned into double quotes here;
        // run works synchronously, then idling the main looper runs whatever it posted.
        TotalMessageHelper.newInstance(mApp, message.replace('\'', '"')).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest start of this activity class; the starts before it are dropped. */
    private Intent started(Class<? extends Activity> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = null;
        // Keeping only the first match the queue yields gives the newest start, while the loop
        // goes on to empty the queue.
        for (Intent next; (next = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            if (found == null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** The app's process in the foreground, or in the background. */
    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(mApp.getPackageName(), 1, new String[] { mApp.getPackageName() });
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the process list with this single entry, whose importance sets the foreground
        // or background state the helper sees.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return AppTestSupport.idleUntil(done, 10000);
    }
}
