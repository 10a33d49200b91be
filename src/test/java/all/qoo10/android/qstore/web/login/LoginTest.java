/*
 * Drives login and logout under Robolectric by calling the page's "sytador" JavaScript bridge
 * directly and firing the WebView client's callbacks by hand, then checks the side menu's views,
 * the login preferences and the API key. Each call into the app is followed by an idleUntil, so
 * that work the app posts has run before the asserts. The public helpers logIn, bridge and
 * openDrawer can be reused by other tests. ShadowKeptWebView records the WebView that loaded a URL
 * last, which is how signOut and the cold-start test reach the off-screen WebView that loads the
 * logout page.
 */
package all.qoo10.android.qstore.web.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

/**
 * Log in through the page's bridge; log out from the side menu, from the page and on a cold start
 * without keep-login.
 */
@RunWith(AppTestSupport.Runner.class)
@Config(shadows = LoginTest.ShadowKeptWebView.class)
public class LoginTest {

    /**
     * Login info that logIn Base64-encodes for saveLoginKeyValue and that storeLogin writes,
     * XML-escaped, into the preferences file. The asserts read "Kim" back as the menu's name and
     * "F" as the stored gender.
     */
    private static final String KIM = "{\"cust_nm\":\"Kim\",\"email\":\"kim@example.com\",\"gender\":\"F\"}";
    /**
     * Base of the logout page. Sign-out is expected to load it with "?jaehuid=&__langcd=en", and a
     * cold start with "?noalert=Y&jaehuid=&__langcd=en". The tests also pass it to onPageFinished
     * to report that the page has finished.
     */
    private static final String LOGOUT_URL = "https://www.qstore.example/gmkt.inc/Mobile/Login/Logout.aspx";

    /** The shadow WebView, keeping each view that loads a page (the logout helper's is off-screen). */
    @Implements(WebView.class)
    public static class ShadowKeptWebView extends ShadowWebView {
        /**
         * Static and only ever overwritten, so it holds whichever WebView loaded last; read it
         * right after the load you mean to check.
         */
        static WebView sLastLoaded;
        /**
         * Robolectric injects the WebView this shadow belongs to, so the shadow can record the
         * view itself rather than the shadow.
         */
        @RealObject
        private WebView mReal;

        /**
         * Replaces WebView.loadUrl(String, Map). Calling super first keeps ShadowWebView's
         * bookkeeping, such as getLastLoadedUrl, before the view is recorded.
         */
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            sLastLoaded = mReal;
        }
    }

    /** The page's saveLoginKeyValue stores the login; the menu shows the user; the key replaces the API key. */
    @Test
    public void pageLoginShowsUserAndReplacesApiKey() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // Primes the item count for key LOGIN-KEY-1 before the login, so that the count request
        // made with the new key answers 3.
        AppTestSupport.sItemCounts.setCount("LOGIN-KEY-1", "ShoppingCount", 3);

        logIn(main, "LOGIN-KEY-1", true, KIM);

        TextView badge = (TextView) main.findViewById(R.id.count_badge);
        // The count arrives asynchronously, so this polls up to 5000 ms for the badge to show.
        assertTrue(AppTestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 5000));
        assertEquals("3", badge.getText().toString());
        // The first GetMyItemCount call carries the login key, which shows that the key took the
        // API key's place.
        assertEquals("LOGIN-KEY-1", AppTestSupport.sServer.calls("GetMyItemCount").get(0).key);
        assertEquals("Kim", text(main, R.id.user_name_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sign_out_button).getVisibility());
        QLoginPreferenceManager prefs = QLoginPreferenceManager.getInstance(main);
        assertTrue(prefs.getBoolean("keep_login", false));
        assertEquals("F", prefs.getLastLoginInfo().getGender());
    }

    /** Signed in on the login page of a child screen, the main screen redraws and reloads on its return. */
    @Test
    public void loginInChildScreenUpdatesMainOnReturn() throws Exception {
        // Going through the intro and handOn yields the main screen as a controller, so its
        // lifecycle can be driven by hand below.
        ActivityController<MainActivity> mainScreen = AppTestSupport.handOn(AppTestSupport.startIntro().get());
        MainActivity main = mainScreen.get();
        assertEquals("Sign in", text(main, R.id.user_name_text));
        main.findViewById(R.id.sign_in_layout).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        // The sign-in row opens the login page with ReturnUrl=close&noback=Y in the "url" extra;
        // the page is then built from that exact intent.
        assertEquals("http://www.qstore.example/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y", login.getStringExtra("url"));

        // Pausing and stopping the main screen puts the login page in front, as it would be on a
        // device, so the update has to happen on return.
        mainScreen.pause().stop();
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, login).setup().get();
        logIn(page, "LOGIN-KEY-2", false, KIM);
        bridge(page).close();
        AppTestSupport.idleUntil(() -> false, 100);
        assertTrue(page.isFinishing());
        ShadowWebView mainPage = shadowOf((WebView) main.findViewById(R.id.webView));
        // Captured before the restart, so the +1 at the end counts only the reload done on return.
        int reloads = mainPage.getReloadInvocations();
        mainScreen.restart().start().resume();

        assertEquals("Kim", text(main, R.id.user_name_text));
        assertEquals(reloads + 1, mainPage.getReloadInvocations());
        // A default of true means a missing key would fail; the flag must have been written back
        // as false after the return.
        assertFalse(QLoginPreferenceManager.getInstance(main).getBoolean("on_sign_changed", true));
    }

    /** Without a user name the menu shows the email; a tap on the signed-in area opens nothing. */
    @Test
    public void signedInAreaShowsEmailWithoutNameAndIgnoresTaps() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // Login info with an email and no cust_nm, so the menu has to fall back to the email.
        logIn(main, "LOGIN-KEY-3", false, "{\"email\":\"lee@example.com\"}");

        assertEquals("lee@example.com", text(main, R.id.user_name_text));
        main.findViewById(R.id.sign_in_layout).performClick();
        AppTestSupport.idleUntil(() -> false, 100);
        // The sign-in row, tapped while signed in, must start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Sign-out in the side menu loads the logout page; its finishing clears the login. */
    @Test
    public void signOutFromSideMenuClearsLogin() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        logIn(main, "LOGIN-KEY-4", true, KIM);
        openDrawer(main);
        // Taken after the drawer opened, so exactly one reload is expected from the sign-out.
        int reloads = shadowOf((WebView) main.findViewById(R.id.webView)).getReloadInvocations();

        WebView logout = signOut(main);
        // Robolectric loads no pages, so the logout page's finish is reported by hand on the
        // logout WebView's own client.
        shadowOf(logout).getWebViewClient().onPageFinished(logout, LOGOUT_URL);
        AppTestSupport.idleUntil(() -> false, 100);

        QLoginPreferenceManager prefs = QLoginPreferenceManager.getInstance(main);
        assertNull(prefs.getCurrentLoginInfo());
        // After logout the app's API key is back to "QSTOREAPIKEY".
        assertEquals("QSTOREAPIKEY", QApplication.getQApplicationInfo().getApiKey());
        assertEquals("Sign in", text(main, R.id.user_name_text));
        assertEquals(View.GONE, main.findViewById(R.id.sign_out_button).getVisibility());
        // INVISIBLE side menu: the drawer was closed by the sign-out.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.side_menu_layout).getVisibility());
        assertEquals(reloads + 1, shadowOf((WebView) main.findViewById(R.id.webView)).getReloadInvocations());
        assertTrue(shadowOf(logout).wasDestroyCalled());
    }

    /** A logout page that fails to load leaves the user logged in. */
    @Test
    public void failedLogoutPageKeepsLogin() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        logIn(main, "LOGIN-KEY-5", true, KIM);
        openDrawer(main);

        WebView logout = signOut(main);
        WebViewClient client = shadowOf(logout).getWebViewClient();
        // The error comes before onPageFinished, so the login must survive a finish that follows a
        // failed load.
        client.onReceivedError(logout, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", LOGOUT_URL);
        client.onPageFinished(logout, LOGOUT_URL);
        AppTestSupport.idleUntil(() -> false, 100);

        assertTrue(QLoginPreferenceManager.getInstance(main).isLogin());
        assertEquals("Kim", text(main, R.id.user_name_text));
    }

    /** From the page: logout(), the logout page finishing, and setIsLogin(false) on the cookie domain only. */
    @Test
    public void pageLogoutClearsLogin() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebView web = (WebView) main.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        QLoginPreferenceManager prefs = QLoginPreferenceManager.getInstance(main);

        logIn(main, "LOGIN-KEY-6", true, KIM);
        // The first of three ways to log out: the page calls logout() on the bridge.
        bridge(main).logout();
        AppTestSupport.idleUntil(() -> false, 100);
        assertFalse(prefs.isLogin());

        logIn(main, "LOGIN-KEY-6", true, KIM);
        // The second way: the main page itself finishes on the logout URL, here with a query
        // string added. Prefix matching is enough for this to clear the login.
        client.onPageFinished(web, LOGOUT_URL + "?noalert=Y");
        assertFalse(prefs.isLogin());
        // The key is emptied rather than removed; the null default would make a missing key fail
        // this assert.
        assertEquals("", prefs.getString("login_key_value", null));

        logIn(main, "LOGIN-KEY-6", true, KIM);
        // The third way: while the page is on another domain, setIsLogin(false) is ignored.
        client.onPageFinished(web, "http://www.other.example/");
        bridge(main).setIsLogin(false);
        AppTestSupport.idleUntil(() -> false, 100);
        assertTrue(prefs.isLogin());
        // Once the page has finished on the store's own domain, the same setIsLogin(false) logs
        // out.
        client.onPageFinished(web, "http://www.qstore.example/gmkt.inc/Mobile/My/Default.aspx");
        bridge(main).setIsLogin(false);
        AppTestSupport.idleUntil(() -> false, 100);
        assertFalse(prefs.isLogin());
    }

    /** A cold start with a stored login and no keep-login logs out. */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void coldStartWithoutKeepLoginLogsOut() throws Exception {
        // The file must exist before install; with LazyApplication ON, the application is only
        // created in install, so it reads this stored login at startup.
        storeLogin();

        // No screen is started here, so any logout comes from the application's startup alone.
        Context app = AppTestSupport.install();

        QLoginPreferenceManager prefs = QLoginPreferenceManager.getInstance(app);
        assertNull(prefs.getCurrentLoginInfo());
        assertEquals("", prefs.getString("login_key_value", null));
        // The cold-start logout loads the page with noalert=Y in an off-screen WebView, reached
        // through lastLoaded.
        assertEquals(LOGOUT_URL + "?noalert=Y&jaehuid=&__langcd=en", shadowOf(lastLoaded()).getLastLoadedUrl());
    }

    /** The login an earlier run of the app left in the preferences file of its data folder. */
    private static void storeLogin() throws Exception {
        String name = "cocomo.qoo10.android.qstore";
        // The test relies on the app reading its preferences from <name>.xml in the shared_prefs
        // folder of Robolectric's temp data folder for that name.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(name + "-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The JSON's quotes become &quot; so that it fits in an XML string element. A keep_login
        // of false is what makes the cold start log out.
        Files.write(prefs.resolve(name + ".xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "<string name=\"login_key_value\">LOGIN-KEY-7</string>\n"
                + "<string name=\"login_info_json\">" + KIM.replace("\"", "&quot;") + "</string>\n"
                + "<boolean name=\"keep_login\" value=\"false\" />\n</map>\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The page's part of a login: saveLoginKeyValue(key, keep, Base64 login info) on the bridge. */
    public static void logIn(Activity screen, String key, boolean keep, String loginInfoJson) throws Exception {
        // The login info goes over as Base64 of its UTF-8 bytes, the same form the page would
        // send.
        bridge(screen).saveLoginKeyValue(key, keep,
                Base64.getEncoder().encodeToString(loginInfoJson.getBytes(StandardCharsets.UTF_8)));
        // The condition never holds, so this runs posted work for the full 100 ms and the result
        // is ignored.
        AppTestSupport.idleUntil(() -> false, 100);
    }

    /** The "sytador" bridge that the screen registered on its page. */
    public static QooJsBridge bridge(Activity screen) {
        // Fails with ClassCastException if no "sytador" interface of type QooJsBridge was
        // registered on the screen's webView.
        return (QooJsBridge) shadowOf((WebView) screen.findViewById(R.id.webView)).getJavascriptInterface("sytador");
    }

    /** The user's tap on the toolbar's menu button. */
    public static void openDrawer(Activity screen) throws Exception {
        // Finds the button through the static ThemeStyle.sBottomToolbar, so it depends on the
        // toolbar the main screen prepared.
        ThemeStyle.sBottomToolbar.getButton(screen.findViewById(R.id.web_bottom_navi_bar), "left_menu").performClick();
        AppTestSupport.idleUntil(() -> false, 100);
    }

    /** Taps sign-out and returns the hidden WebView that loaded the logout page. */
    private static WebView signOut(MainActivity main) {
        main.findViewById(R.id.sign_out_button).performClick();
        // No idle comes between the click and this read, so the logout page must start loading
        // during the click itself.
        WebView logout = lastLoaded();
        // Sign-out's URL has no noalert=Y, unlike the cold start's.
        assertEquals(LOGOUT_URL + "?jaehuid=&__langcd=en", shadowOf(logout).getLastLoadedUrl());
        return logout;
    }

    private static WebView lastLoaded() {
        return ShadowKeptWebView.sLastLoaded;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
