package all.qoo10.android.qstore.web.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.webkit.WebView;

import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The page's shareLink opens the share chooser; the in-app rows open the service's page for
 * the link, the Qtalk app or its store page.
 */
@RunWith(AppTestSupport.Runner.class)
public class ShareTest {

    private static final String LINK = "http://www.qstore.example/item/1";

    /** An app without special handling is the chooser's target, the app's own screens the rows. */
    @Test
    public void shareLinkOffersInstalledAppAndFallbacks() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // An ACTION_SEND app with no special handling becomes the chooser's target intent.
        installApp(main, "com.example.mail", Intent.ACTION_SEND);

        Intent chooser = share(main, "Look", LINK);

        assertEquals(main.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", target.getPackage());
        // The shared text is the message, a space, then the link.
        assertEquals("Look " + LINK, target.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] rows = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The rows come in a fixed order: Qtalk, Facebook, Twitter.
        assertEquals(3, rows.length);
        // Qtalk is not installed here, so its row opens Qtalk's store page.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=net.sytador.qpost", opened(ShareQtalkActivity.class, (Intent) rows[0]));
        // The link goes percent-encoded into the service's share URL.
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fwww.qstore.example%2Fitem%2F1",
                opened(ShareFacebookActivity.class, (Intent) rows[1]));
        assertEquals(Intent.ACTION_VIEW + " https://twitter.com/intent/tweet?url=http%3A%2F%2Fwww.qstore.example%2Fitem%2F1",
                opened(ShareTwitterActivity.class, (Intent) rows[2]));
    }

    /**
     * Installed Facebook, Twitter and LINE are offered themselves, LINE as the target; Qtalk,
     * installed without a share screen, is launched by the app's own row.
     */
    @Test
    public void installedAppsReplaceFallbacks() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        installApp(main, "jp.naver.line.android", Intent.ACTION_SEND);
        installApp(main, "com.twitter.android", Intent.ACTION_SEND);
        installApp(main, "com.facebook.katana", Intent.ACTION_SEND);
        installApp(main, "net.sytador.qpost", Intent.ACTION_MAIN);

        Intent chooser = share(main, "Look", LINK);

        // With LINE installed, it takes the target slot ahead of Facebook and Twitter.
        assertEquals("jp.naver.line.android", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        Parcelable[] rows = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(3, rows.length);
        assertEquals("com.facebook.katana", ((Intent) rows[1]).getPackage());
        assertEquals("com.twitter.android", ((Intent) rows[2]).getPackage());
        // Qtalk has only a launcher activity and no share screen, so the app's row launches that
        // activity and closes.
        Activity qtalk = Robolectric.buildActivity(ShareQtalkActivity.class, (Intent) rows[0]).setup().get();
        assertEquals(new ComponentName("net.sytador.qpost", "net.sytador.qpost.Main"),
                shadowOf(qtalk).getNextStartedActivity().getComponent());
        assertTrue(qtalk.isFinishing());
    }

    /**
     * A message without a link, with no app to share to: the Twitter row becomes the target, and it
     * and the Facebook row get no link and close, opening nothing.
     */
    @Test
    public void messageWithoutLinkOpensNoServicePage() throws Exception {
        MainActivity main = AppTestSupport.startMain();

        Intent chooser = share(main, "Look", "");

        Intent twitter = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent facebook = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[1];
        // With no send app installed, the Twitter row moves into the target slot, while rows[1] is
        // still Facebook.
        assertEquals(ShareTwitterActivity.class.getName(), twitter.getComponent().getClassName());
        // With an empty link, both rows finish without opening anything.
        assertNull(opened(ShareTwitterActivity.class, twitter));
        assertNull(opened(ShareFacebookActivity.class, facebook));
    }

    /** Installs an app whose activity Main takes ACTION_SEND of text/plain, or is its launcher (ACTION_MAIN). */
    private static void installApp(Activity context, String packageName, String action) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT is needed for an implicit ACTION_SEND to resolve to the activity.
        // LAUNCHER marks the app's launch activity.
        filter.addCategory(Intent.ACTION_SEND.equals(action) ? Intent.CATEGORY_DEFAULT : Intent.CATEGORY_LAUNCHER);
        if (Intent.ACTION_SEND.equals(action)) {
            // This is the type the activity must declare to match a text/plain ACTION_SEND.
            filter.addDataType("text/plain");
        }
        pm.addIntentFilterForActivity(activity, filter);
    }

    /** Plays the page's shareLink through the "sytador" bridge; returns the chooser started. */
    private static Intent share(MainActivity main, String msg, String url) throws Exception {
        WebView web = (WebView) main.findViewById(R.id.webView);
        ((QooJsBridge) shadowOf(web).getJavascriptInterface("sytador")).shareLink(msg, url);
        final Intent[] started = new Intent[1];
        // The chooser may start late, so the test waits up to 3 s. The array lets the lambda keep
        // the intent it popped.
        assertTrue(AppTestSupport.idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 3000));
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        return started[0];
    }

    /** Builds the chooser row's activity as the chooser would; returns the URI it opened, or null. */
    private static String opened(Class<? extends Activity> cls, Intent row) {
        Activity screen = Robolectric.buildActivity(cls, row).setup().get();
        // Row activities always finish at once, whether or not they opened something.
        assertTrue(screen.isFinishing());
        Intent view = shadowOf(screen).getNextStartedActivity();
        return view == null ? null : view.getAction() + " " + view.getDataString();
    }
}
