/*
 * Builds WebviewActivity screens with Robolectric from intents that carry a url or
 * goMobileWebBrowser extra, then drives them through their WebView's shadow: WebViewClient
 * callbacks, fake history entries and the sytador JavaScript interface. The assertions read what a
 * screen asked for, not real network effects: the last loaded URL and its extra headers, started
 * intents, goBack counts and whether the screen is finishing. Telephony, location and package
 * manager answers are faked through their shadows before the bridge call or screen start that
 * reads them.
 */
package all.qoo10.android.qstore.web;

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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.web.QooJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The web screen: what it loads and sends, its error view and Back, and the page's calls out of
 * the app (other apps, the browser, the store, the phone number).
 */
@RunWith(AppTestSupport.Runner.class)
public class WebviewActivityTest {

    /**
     * The site root has no trailing slash. Tests append paths to it, and both this root with / and
     * the host without www count as home for Back.
     */
    private static final String SITE = "http://www.qstore.example";

    /** A web screen for url, started as the app starts one (startWebActivity). */
    private static WebviewActivity openWeb(Activity from, String url) {
        // An explicit component intent, so buildActivity starts this screen directly with the
        // extra in place.
        Intent intent = new Intent(from, WebviewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity web) {
        return (WebView) web.findViewById(R.id.webView);
    }

    /** Plays the page's call of window.sytador. */
    private static QooJsBridge bridge(Activity web) {
        // The interface is registered under the name sytador. The cast lets a test call its
        // methods just as the page script would.
        return (QooJsBridge) shadowOf(webView(web)).getJavascriptInterface("sytador");
    }

    /** A url extra (site-relative) loads on the site with the app's headers and user agent. */
    @Test
    public void urlExtraLoadsWithAppHeadersAndUserAgent() throws Exception {
        MainActivity main = AppTestSupport.startMain();

        WebviewActivity web = openWeb(main, "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100");

        ShadowWebView page = shadowOf(webView(web));
        // The path is resolved onto SITE, and the pair is joined with & because the URL already
        // has a query.
        assertEquals(SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100&jaehuid=&__langcd=en", page.getLastLoadedUrl());
        assertEquals("3G", page.getLastAdditionalHttpHeaders().get("Sytador-Network-State"));
        // The gender header is sent even here, as an empty string rather than left out.
        assertEquals("", page.getLastAdditionalHttpHeaders().get("Sytador-Gender"));
        assertEquals(QApplication.getQApplicationInfo().getUserAgent(), webView(web).getSettings().getUserAgentString());
    }

    /** A page error shows the error view over a white page; refresh reloads; Back on it closes. */
    @Test
    public void pageErrorShowsErrorViewWhoseRefreshReloads() throws Exception {
        WebviewActivity web = openWeb(AppTestSupport.startMain(), SITE + "/gmkt.inc/Mobile/Event/Default.aspx");
        ShadowWebView page = shadowOf(webView(web));
        String loaded = page.getLastLoadedUrl();
        View errorView = web.findViewById(R.id.errorView);

        // Simulates a DNS failure for the loaded URL through the screen's own client.
        page.getWebViewClient().onReceivedError(webView(web), WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", loaded);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // After the error the last loaded URL is about:blank. The failed URL is held in loaded so
        // the refresh can be checked to reload that URL and not the blank page.
        assertEquals("about:blank", page.getLastLoadedUrl());

        errorView.findViewById(R.id.network_error_refresh_button).performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(loaded, page.getLastLoadedUrl());

        // A second error puts the screen back in its error state. The history pushed afterwards
        // would allow goBack, yet Back must close the screen without calling it.
        page.getWebViewClient().onReceivedError(webView(web), WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", loaded);
        page.pushEntryToHistory(SITE + "/a");
        page.pushEntryToHistory(SITE + "/b");
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(0, page.getGoBackInvocations());
    }

    /** A web screen on url with a page before it in its history, as after following a link. */
    private static WebviewActivity openAfterLink(Activity from, String url) {
        WebviewActivity web = openWeb(from, url);
        ShadowWebView page = shadowOf(webView(web));
        page.pushEntryToHistory(SITE + "/gmkt.inc/Mobile/Category/Group.aspx");
        page.pushEntryToHistory(url);
        // onPageFinished is called so the screen treats url as the finished current page, as it
        // would after a real load.
        page.getWebViewClient().onPageFinished(webView(web), url);
        return web;
    }

    /** Back goes back in history, but closes the screen on My/Default and order pages and at home. */
    @Test
    public void backRulesOfWebScreen() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebviewActivity goods = openAfterLink(main, SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100");
        goods.onBackPressed();
        assertFalse(goods.isFinishing());
        // An ordinary goods page takes exactly one step back and stays open.
        assertEquals(1, shadowOf(webView(goods)).getGoBackInvocations());

        // The URLs are My/Default, an order page, and three forms of home: the root with a slash,
        // the host without www and without a path, and the mobile root carrying the app's pair.
        for (String url : new String[] {SITE + "/gmkt.inc/Mobile/My/Default.aspx", SITE + "/gmkt.inc/Mobile/Order/FinalOrder.aspx?no=1",
                SITE + "/", "http://qstore.example", SITE + "/gmkt.inc/Mobile?jaehuid=&__langcd=en"}) {
            WebviewActivity web = openAfterLink(main, url);
            web.onBackPressed();
            assertTrue(url, web.isFinishing());
            // The URL is passed as the message, so a failure names the case that broke.
            assertEquals(url, 0, shadowOf(webView(web)).getGoBackInvocations());
        }
    }

    /** execApp tells the page whether the scheme opens, and opens it only when it can. */
    @Test
    public void execAppAnswersPageAndOpensOnlyResolvableScheme() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The bridge answers by loading this javascript: URL with %s as true or false. The script
        // checks that window.sytador.onOpenScheme exists before calling it.
        String answer = "javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('qtalk://room/1',%s);";

        bridge(main).execApp("qtalk://room/1");
        AppTestSupport.idleUntil(() -> false, 100);
        // Nothing resolves the scheme yet, so the answer is false and no intent starts.
        assertEquals(String.format(answer, false), shadowOf(webView(main)).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        ResolveInfo qtalk = new ResolveInfo();
        qtalk.activityInfo = new android.content.pm.ActivityInfo();
        qtalk.activityInfo.packageName = "net.sytador.qpost";
        qtalk.activityInfo.name = "net.sytador.qpost.RoomActivity";
        // Registering a resolver for an intent with this data URI makes the scheme openable, which
        // flips the answer to true and lets the intent start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse("qtalk://room/1")), qtalk);
        bridge(main).execApp("qtalk://room/1");
        AppTestSupport.idleUntil(() -> false, 100);
        assertEquals(String.format(answer, true), shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals(Uri.parse("qtalk://room/1"), shadowOf(main).getNextStartedActivity().getData());
    }

    /** Links the web view cannot open and the page's store calls go out as view intents. */
    @Test
    public void storeAndOtherSchemesOpenOutsideTheApp() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebViewClient client = shadowOf(webView(main)).getWebViewClient();

        // Site pages stay in the WebView (false), while market and tel links are taken over
        // (true).
        assertFalse(client.shouldOverrideUrlLoading(webView(main), SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx"));
        assertTrue(client.shouldOverrideUrlLoading(webView(main), "market://details?id=net.sytador.qpost"));
        assertTrue(client.shouldOverrideUrlLoading(webView(main), "tel:+6561234567"));
        bridge(main).goPlayStoreDetail("com.m18.mobile.android");
        bridge(main).goPlayStoreSearch("qtalk");
        AppTestSupport.idleUntil(() -> false, 100);

        // Latest first.
        String[] opened = {"market://search?q=qtalk", "market://details?id=com.m18.mobile.android",
                "tel:+6561234567", "market://details?id=net.sytador.qpost"};
        // Four view intents come off the started list in reverse order: first the two bridge
        // calls, then the tel and market links from shouldOverrideUrlLoading.
        for (String uri : opened) {
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(uri, intent.getDataString());
        }
        // Nothing else was started; for example, the site page produced no intent.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The browser gets the site through MobilePass when logged in, other URLs as they are. */
    @Test
    public void browserWithLoginPassesSitePagesThroughMobilePass() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        QLoginPreferenceManager login = QLoginPreferenceManager.getInstance(main);
        // The key's + is kept as is in key_value, while next_url is fully percent-encoded, as the
        // expected URL shows.
        login.putString("login_key_value", "KEY+1");
        login.putString("login_info_json", Base64.encodeToString("{\"cust_nm\":\"Kim\"}".getBytes(), Base64.NO_WRAP));
        String event = SITE + "/gmkt.inc/Mobile/Event/Default.aspx?no=1";

        assertEquals("https://my.qstore.example/gmkt.inc/Mobile/MobilePass.aspx?next_url="
                + "http%3A%2F%2Fwww.qstore.example%2Fgmkt.inc%2FMobile%2FEvent%2FDefault.aspx%3Fno%3D1&key_value=KEY+1",
                browserOpens(main, event));
        assertEquals("http://other.example/page", browserOpens(main, "http://other.example/page"));
        // A host that only contains the site's name is not treated as the site and passes through
        // unchanged.
        assertEquals("http://oldqstore.example/page", browserOpens(main, "http://oldqstore.example/page"));
        login.logout();
        // Once logged out, the same event URL goes to the browser unchanged.
        assertEquals(event, browserOpens(main, event));
    }

    /** The URL the browser is asked to view when a web screen opens with goMobileWebBrowser. */
    private static String browserOpens(Activity from, String url) {
        Intent intent = new Intent(from, WebviewActivity.class).putExtra("goMobileWebBrowser", url);
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // The browser intent is already started by setup alone, with no further call.
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    /** A paused screen pauses its page's timers after 5 s, unless the page asked to keep them running. */
    @Test
    public void pausedScreenPausesPageTimersUnlessPageKeepsThem() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        Intent intent = new Intent(main, WebviewActivity.class).putExtra("url", SITE + "/gmkt.inc/Mobile/Event/Default.aspx");
        ActivityController<WebviewActivity> plain = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        ActivityController<WebviewActivity> kept = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        // Both screens load the same URL; only kept asks to keep its timers running.
        bridge(kept.get()).keepWebViewTimer();
        AppTestSupport.idleUntil(() -> false, 100);

        plain.pause();
        kept.pause();
        // Advances the main looper's clock by 5 s so the delayed pause gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(webView(plain.get())).wasOnPauseCalled());
        assertFalse(shadowOf(webView(kept.get())).wasOnPauseCalled());
    }

    /** getSimHpNo gives the SIM's number with its country code, and its DES form; empty without. */
    @Test
    public void simPhoneNumberAnswersPageJson() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("sg");
        shadowOf(phone).setLine1Number("+6591234567");

        // The answer is JSON with hp_no and enc_hp_no. Decrypting enc_hp_no with CryptDES gives a
        // string ending in :: followed by hp_no.
        JSONObject sg = new JSONObject(bridge(main).getSimHpNo());
        assertEquals("+65-91234567", sg.getString("hp_no"));
        assertTrue(CryptDES.decrypt(main, sg.getString("enc_hp_no")).endsWith("::+65-91234567"));

        shadowOf(phone).setSimCountryIso("kr");
        shadowOf(phone).setLine1Number("+821012345678");
        // For kr, +821012345678 becomes +82-01012345678 and for hk, +85291234567 becomes
        // +852-091234567, so a 0 is put after the country code. For sg, +6591234567 became
        // +65-91234567 with no 0.
        assertEquals("+82-01012345678", new JSONObject(bridge(main).getSimHpNo()).getString("hp_no"));
        shadowOf(phone).setSimCountryIso("hk");
        shadowOf(phone).setLine1Number("+85291234567");
        assertEquals("+852-091234567", new JSONObject(bridge(main).getSimHpNo()).getString("hp_no"));

        // With no line number, both fields are present as empty strings rather than missing.
        shadowOf(phone).setLine1Number(null);
        JSONObject none = new JSONObject(bridge(main).getSimHpNo());
        assertEquals("", none.getString("hp_no"));
        assertEquals("", none.getString("enc_hp_no"));
    }

    /** With a known location the web screen's loads carry it in Sytador-Location-Info. */
    @Test
    public void knownLocationGoesInLocationHeader() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(1.29027);
        here.setLongitude(103.851959);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The location is faked before startMain, so it is already known when the first page
        // loads.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        MainActivity main = AppTestSupport.startMain();

        // Each coordinate is written with six decimals and the two are joined by /; for example,
        // 1.29027 becomes 1.290270.
        assertEquals("1.290270/103.851959",
                shadowOf(webView(main)).getLastAdditionalHttpHeaders().get("Sytador-Location-Info"));
    }
}
