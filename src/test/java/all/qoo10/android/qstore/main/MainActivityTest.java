package all.qoo10.android.qstore.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.manager.ActivityStackManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.intro.IntroActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/**
 * The main screen: the home page, a stored push URL, the theme when the intro left none, the
 * update prompt and the exit dialog.
 */
@RunWith(AppTestSupport.Runner.class)
public class MainActivityTest {

    /** The main screen loads the asset's siteUrl with the app's web headers. */
    @Test
    public void mainLoadsHomePage() throws Exception {
        MainActivity main = AppTestSupport.startMain();

        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.webView));
        // The app's query is appended to the site URL, and __langcd comes from the English device.
        assertEquals("http://www.qstore.example?jaehuid=&__langcd=en", web.getLastLoadedUrl());
        // With no known location; the installed version is the latest, so no update is asked.
        assertEquals("0.000000/0.000000", web.getLastAdditionalHttpHeaders().get("Sytador-Location-Info"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A push URL kept in preferences opens in a web screen and is cleared, so it opens once. */
    @Test
    public void storedPushUrlOpensWebScreenOnce() throws Exception {
        IntroActivity intro = AppTestSupport.startIntro().get();
        QPreferenceManager prefs = QPreferenceManager.getInstance(intro.getApplicationContext());
        // This is stored before the hand-on, so the main screen finds it when it starts.
        prefs.putString("load_push_msg_url", "http://www.qstore.example/push/1");

        ActivityController<MainActivity> main = AppTestSupport.handOn(intro);

        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.qstore.example/push/1", web.getStringExtra("url"));
        // The URL is cleared to an empty string rather than removed.
        assertEquals("", prefs.getString("load_push_msg_url", null));
        main.pause().resume();
        // On resume the cleared value opens nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /** After the host ends the app (onTerminate), the screens started next are tracked again. */
    @Test
    public void screensAreTrackedAgainAfterTerminate() throws Exception {
        // onTerminate is called directly here, the way the host would when ending the app.
        AppTestSupport.startMain().getApplication().onTerminate();
        WebviewActivity first = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        Robolectric.buildActivity(WebviewActivity.class).setup();

        // The first screen after terminate is the parent, so the stack was emptied and tracking
        // resumed.
        assertSame(first, ActivityStackManager.getInstance().getParentActivity());
    }

    /** Without the intro's toolbar (memory cleared) the main screen loads the theme itself. */
    @Test
    public void mainWithoutToolbarLoadsThemeItself() throws Exception {
        AppTestSupport.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar bar = (Toolbar) main.findViewById(R.id.web_bottom_navi_bar);

        // The theme loads in the background, so the test waits for both the toolbar and its
        // button.
        assertTrue(AppTestSupport.idleUntil(() -> ThemeStyle.sBottomToolbar != null
                && ThemeStyle.sBottomToolbar.getButton(bar, "left_menu") != null, 5000));
        assertNotNull(main.findViewById(R.id.side_menu_layout));
    }

    /** A newer version from GetAppInformation asks once to update; OK opens the store page. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void newerVersionPromptsUpdateOnceAndOpensStore() throws Exception {
        // With LazyApplication ON, the app is created only on first use, so this answer is in
        // place before start-up asks for it.
        AppTestSupport.sAppInfo.setLatestVersion("0.0.9");
        AppTestSupport.install();
        // The main screen asks when it resumes: the answer is in first.
        assertTrue(AppTestSupport.idleUntil(() -> "0.0.9".equals(QApplication.getQApplicationInfo().getLatestAppVersion()), 5000));
        ActivityController<MainActivity> main = AppTestSupport.handOn(AppTestSupport.startIntro().get());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The prompt message ends with the new-version string.
        assertTrue(shadowOf(prompt).getMessage().toString().endsWith(main.get().getString(R.string.app_version_release_new_version)));
        // A resume must not show a second prompt.
        main.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens the store page for the package id shown here.
        assertEquals("market://details?id=cocomo.qoo10.android.qstore", store.getDataString());
    }

    /** Without an exit banner (none loaded offline), Back with no history asks to exit. */
    @Test
    public void backWithoutBannerAsksToExit() throws Exception {
        AppTestSupport.stopServer();
        AppTestSupport.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This only idles for 300 ms so the banner load can fail. The result is ignored.
        AppTestSupport.idleUntil(() -> false, 300);

        main.onBackPressed();

        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_message), shadowOf(exit).getMessage().toString());
        // Back only asks; the screen keeps running until the user answers.
        assertFalse(main.isFinishing());
    }

    /** With the exit banner loaded the exit dialog shows it, and a tap opens its action. */
    @Test
    public void exitDialogShowsBannerWhoseTapOpensAction() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // exitBannerBit is private, so it is read by reflection.
        Field banner = MainActivity.class.getDeclaredField("exitBannerBit");
        banner.setAccessible(true);
        assertTrue(AppTestSupport.idleUntil(() -> get(banner, main) != null, 5000));

        main.onBackPressed();
        // The dialog is posted, so the looper is idled before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog exit = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) exit.findViewById(R.id.contentImageView);
        assertNotNull(image.getDrawable());
        // Laid out in the banner's own shape, whatever the drawable's (missing) intrinsic size.
        Bitmap shown = (Bitmap) get(banner, main);
        // The shown aspect must be within 0.05 of the bitmap's width/height.
        assertEquals((float) shown.getWidth() / shown.getHeight(), (float) image.getWidth() / image.getHeight(), 0.05f);
        image.performClick();
        // A tap closes the dialog before it opens the banner's action.
        assertFalse(exit.isShowing());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.qstore.example/gmkt.inc/Mobile/Event/Default.aspx", web.getStringExtra("url"));
    }

    /** On an English device the home page, reached again through a link, is home: Back asks to exit. */
    @Test
    public void backOnHomeReachedThroughLinkAsksToExit() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebView view = (WebView) main.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        String home = web.getLastLoadedUrl();
        // History now holds a link followed by home, so the WebView could go back.
        web.pushEntryToHistory("http://www.qstore.example/gmkt.inc/Mobile/Event/Default.aspx");
        web.pushEntryToHistory(home);
        // onPageFinished tells the main screen which page is showing.
        web.getWebViewClient().onPageFinished(view, home);
        assertNull(ShadowDialog.getLatestDialog());

        main.onBackPressed();

        // Back never calls goBack on home, even with history behind it.
        assertEquals(0, web.getGoBackInvocations());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Wraps the checked exception in an AssertionError so the field can be read inside lambdas.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
