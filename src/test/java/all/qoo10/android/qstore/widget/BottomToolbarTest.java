/*
 * Exercises the theme's bottom toolbar on MainActivity and WebviewActivity. Each test looks up
 * buttons by type string through the static ThemeStyle.sBottomToolbar, taps them, and checks the
 * WebView shadow's counters, the drawer, or the next started activity. The tap helper waits for
 * the button to exist before clicking, so tests can run while the icons are still being built. The
 * last two tests cover a toolbar re-prepared before its icons exist, and buttons marked selected,
 * which must do nothing.
 */
package all.qoo10.android.qstore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeData;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.setting.SettingActivity;
import all.qoo10.android.qstore.web.WebviewActivity;
import all.qoo10.android.qstore.widget.zxing.CaptureActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The theme's bottom toolbar on the main and web screens: each button type's action, and no
 * action from a selected button.
 */
@RunWith(AppTestSupport.Runner.class)
public class BottomToolbarTest {

    /**
     * Host for the pages reported finished and for the URLs the buttons are expected to open.
     */
    private static final String SITE = "http://www.qstore.example";

    /** Taps the screen's toolbar button of type, once the toolbar has built its icons. */
    private static void tap(Activity screen, String type) throws Exception {
        Toolbar bar = (Toolbar) screen.findViewById(R.id.web_bottom_navi_bar);
        // Polls up to 5000 ms for the icon. The button type is the failure message, so a missing
        // button is named.
        assertTrue(type, AppTestSupport.idleUntil(() -> ThemeStyle.sBottomToolbar.getButton(bar, type) != null, 5000));
        ThemeStyle.sBottomToolbar.getButton(bar, type).performClick();
        AppTestSupport.idleUntil(() -> false, 50);
    }

    private static void assertStarted(Activity screen, Class<?> activity, String url) {
        // getNextStartedActivity consumes the intent it returns, so successive calls check
        // successive starts in order.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        // A null url means the activity was started without a "url" extra.
        assertEquals(url, started.getStringExtra("url"));
    }

    /** On the main screen each button the theme names does its action. */
    @Test
    public void themeButtonsDoTheirActionsOnMain() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebView web = (WebView) main.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        // Reports the main page finished at the site root, so the toolbar reacts to a loaded page
        // that is not the cart page.
        page.getWebViewClient().onPageFinished(web, SITE + "/");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

        // Both types open the start drawer; closing it and idling lets each tap begin with the
        // drawer shut.
        for (String opensDrawer : new String[] {"left_menu", "search"}) {
            tap(main, opensDrawer);
            assertTrue(opensDrawer, drawer.isDrawerOpen(GravityCompat.START));
            drawer.closeDrawers();
            AppTestSupport.idleUntil(() -> false, 50);
        }
        tap(main, "refresh");
        // The page was fresh, so exactly one reload comes from the refresh tap.
        assertEquals(1, page.getReloadInvocations());
        web.scrollTo(0, 300);
        assertEquals(300, web.getScrollY());
        tap(main, "top");
        assertEquals(0, web.getScrollY());
        tap(main, "home");
        // Home goes back history.length - 1 entries; for example, a length of 4 runs go(-3), which
        // lands on the first entry.
        assertEquals("javascript: if(window.history.length > 1) {window.history.go(-(window.history.length - 1))};", page.getLastLoadedUrl());

        tap(main, "setting");
        assertStarted(main, SettingActivity.class, null);
        tap(main, "web");
        assertStarted(main, WebviewActivity.class, SITE + "/gmkt.inc/Mobile/Event/Default.aspx");
        tap(main, "cart");
        assertStarted(main, WebviewActivity.class, SITE + "/gmkt.inc/Mobile/Order/Cart.aspx");
        tap(main, "qrcode");
        assertStarted(main, CaptureActivity.class, null);
    }

    /** On a web screen forward goes forward, home returns to the main screen, back closes it. */
    @Test
    public void forwardHomeAndBackOnWebScreen() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The same intent builds both web screens below.
        Intent open = new Intent(main, WebviewActivity.class).putExtra("url", SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webView));
        // Two pushed entries followed by goBack leave one entry ahead, so forward has somewhere to
        // go.
        page.pushEntryToHistory(SITE + "/a");
        page.pushEntryToHistory(SITE + "/b");
        ((WebView) web.findViewById(R.id.webView)).goBack();

        tap(web, "forward");
        assertEquals(1, page.getGoForwardInvocations());
        tap(web, "home");
        Intent home = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP and SINGLE_TOP; any other flag fails the equality.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(web.isFinishing());

        // A second screen, since the first is already finishing after home.
        WebviewActivity other = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        tap(other, "back");
        assertTrue(other.isFinishing());
    }

    /** A toolbar made ready while its icons are still built answers taps; made ready again, it keeps one strip. */
    @Test
    public void readyBeforeIconsAreBuilt() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The strip's tags carry the theme data and local path it was built from. They are reused
        // to prepare a new toolbar that replaces the static one.
        View strip = ((Toolbar) main.findViewById(R.id.web_bottom_navi_bar)).getChildAt(0);
        ThemeStyle.sBottomToolbar = BottomToolbar.prepareBottomToolbar(main,
                (ThemeData.ToolbarData) strip.getTag(R.id.bottom_data), (String) strip.getTag(R.id.bottom_local_path));
        // The web screen is built right away, while the new toolbar's icons are still being built,
        // which is the case under test.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, new Intent(main, WebviewActivity.class)).setup().get();
        tap(web, "setting");
        assertStarted(web, SettingActivity.class, null);

        Toolbar bar = (Toolbar) web.findViewById(R.id.web_bottom_navi_bar);
        // Readying the same bar a second time must not add a second strip.
        ThemeStyle.sBottomToolbar.readyToUseBottomToolbar(bar, web);
        assertEquals(1, bar.getChildCount());
    }

    /** A selected button does nothing: back with no history and cart on the cart page. */
    @Test
    public void selectedButtonsDoNothing() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebView web = (WebView) main.findViewById(R.id.webView);
        Toolbar bar = (Toolbar) main.findViewById(R.id.web_bottom_navi_bar);
        assertTrue(AppTestSupport.idleUntil(() -> ThemeStyle.sBottomToolbar.getButton(bar, "cart") != null, 5000));
        // Reporting the cart page as finished marks cart as selected; back is checked as selected
        // too.
        shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "/gmkt.inc/Mobile/Order/Cart.aspx");

        for (String type : new String[] {"back", "cart"}) {
            assertTrue(type, ThemeStyle.sBottomToolbar.getButton(bar, type).isSelected());
            tap(main, type);
        }
        // Neither tap may show a dialog, start an activity or close the screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
