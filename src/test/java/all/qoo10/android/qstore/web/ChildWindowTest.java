/*
 * Drives a web screen's JavaScript bridge (through LoginTest.bridge) and the popup call of its web
 * client, then checks which screens start, which URL each WebView last loaded, and whether the
 * child finishes. Each child screen is built with Robolectric from the intent its opener started,
 * so the opener stays the parent that procOpenerFunc sends its calls to. After each bridge call
 * the tests idle the main looper briefly before asserting.
 */
package all.qoo10.android.qstore.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.manager.ActivityStackManager;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.web.login.LoginTest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import net.sytador.qlibrary.web.QooWebClientListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Child web screens opened by the page, and the page's calls to its opener (the parent screen).
 */
@RunWith(AppTestSupport.Runner.class)
public class ChildWindowTest {

    /**
     * The URL that goHome loads. With no query of its own, the app's jaehuid and __langcd pair is
     * joined to the bare host with ?.
     */
    private static final String HOME = "http://www.qstore.example?jaehuid=&__langcd=en";

    /** pushPage opens the page in a child web screen whose parent is the main screen. */
    @Test
    public void pushPageOpensChildScreen() throws Exception {
        MainActivity main = AppTestSupport.startMain();

        WebviewActivity child = pushPage(main, "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100");

        // The path is resolved onto the site host. Because it already has a query, the app's pair
        // is joined with & instead of ?.
        assertEquals("http://www.qstore.example/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100&jaehuid=&__langcd=en", page(child).getLastLoadedUrl());
        // The main screen, not the new child, is the registered parent, and the opener calls in
        // the next tests rely on that.
        assertSame(main, ActivityStackManager.getInstance().getParentActivity());
    }

    /** procOpenerFunc runs the function on the parent's page, escaped, and closes the child on Y only. */
    @Test
    public void openerFunctionRunsOnParentPage() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebviewActivity child = pushPage(main, "/gmkt.inc/Mobile/My/CouponSelect.aspx");

        // The arguments are the function name, the close flag and then the values for the call. N
        // keeps the child open, and the apostrophe in the last value must come out
        // backslash-escaped so the generated javascript: URL keeps its quoted string intact.
        LoginTest.bridge(child).procOpenerFunc("setCoupon", "N", "user1", "ok", "it's");
        AppTestSupport.idleUntil(() -> false, 100);
        assertEquals("javascript:setCoupon('user1', 'ok', 'it\\'s');", page(main).getLastLoadedUrl());
        assertFalse(child.isFinishing());

        // A lowercase y also closes the child, so the flag check ignores case. An empty value
        // still becomes an empty quoted argument.
        LoginTest.bridge(child).procOpenerFunc("setCoupon", "y", "user1", "done", "");
        AppTestSupport.idleUntil(() -> false, 100);
        assertEquals("javascript:setCoupon('user1', 'done', '');", page(main).getLastLoadedUrl());
        assertTrue(child.isFinishing());
    }

    /** Without a parent screen the call shows the error dialog, whose OK leads to the main screen. */
    @Test
    public void openerFunctionWithoutParentLeadsToMain() throws Exception {
        // No main screen is started, so this web screen has no parent to call back into.
        AppTestSupport.install();
        Intent push = new Intent().putExtra("url", "http://www.qstore.example/gmkt.inc/Mobile/Event/Default.aspx");
        WebviewActivity alone = Robolectric.buildActivity(WebviewActivity.class, push).setup().get();
        AppTestSupport.idleUntil(() -> false, 100);
        // Drains every intent started during setup, so the next getNextStartedActivity returns
        // only the one from the dialog's OK.
        while (shadowOf(alone).getNextStartedActivity() != null) {
            // the main screen the memory-cleared check asked for
        }

        LoginTest.bridge(alone).procOpenerFunc("setCoupon", "Y", "user1", "ok", "");
        AppTestSupport.idleUntil(() -> false, 100);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(alone.getString(R.string.parent_webview_call_error_text), shadowOf(dialog).getMessage().toString());
        // Showing the error does not close the screen; only the dialog's button moves on.
        assertFalse(alone.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleUntil(() -> false, 100);
        Intent next = shadowOf(alone).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // These two flags bring back an existing main screen and clear the screens above it,
        // instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    /**
     * openPopupWebView (a QooWebClientListener call of the page's client) opens a child screen; a
     * qq.com page loads in place.
     */
    @Test
    public void popupOpensChildScreenButQqLoadsInPlace() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The main screen is used through the listener interface, calling openPopupWebView the way
        // the web client would.
        QooWebClientListener listener = main;

        listener.openPopupWebView("/gmkt.inc/Mobile/Event/Popup.aspx");
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), popup.getComponent().getClassName());
        // The relative path resolves onto the site, but unlike a loaded page the extra carries no
        // jaehuid and __langcd pair.
        assertEquals("http://www.qstore.example/gmkt.inc/Mobile/Event/Popup.aspx", popup.getStringExtra("url"));

        listener.openPopupWebView("https://pay.qq.com/m/index.html");
        // No screen is started; the URL loads in the main screen's own WebView, with the pair
        // added after ?.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("https://pay.qq.com/m/index.html?jaehuid=&__langcd=en", page(main).getLastLoadedUrl());
    }

    /** goHome loads the home page with the history cleared; close finishes the screen. */
    @Test
    public void goHomeClearsHistoryAndCloseFinishes() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebviewActivity child = pushPage(main, "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100");
        WebView web = (WebView) child.findViewById(R.id.webView);
        // Two fake history entries make canGoBack true, so the later false shows that goHome
        // cleared the history.
        page(child).pushEntryToHistory("http://www.qstore.example/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100");
        page(child).pushEntryToHistory("http://www.qstore.example/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=101");
        assertTrue(web.canGoBack());

        LoginTest.bridge(child).goHome();
        AppTestSupport.idleUntil(() -> false, 100);
        assertEquals(HOME, page(child).getLastLoadedUrl());
        assertFalse(web.canGoBack());

        LoginTest.bridge(child).close();
        AppTestSupport.idleUntil(() -> false, 100);
        assertTrue(child.isFinishing());
    }

    /** The page's pushPage(url), and the child screen built from the intent it started. */
    private static WebviewActivity pushPage(WebviewActivity screen, String url) throws Exception {
        // The new screen is started from screen; the short idle comes before its intent is read.
        LoginTest.bridge(screen).pushPage(url);
        AppTestSupport.idleUntil(() -> false, 100);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
    }

    /**
     * This is the shadow of the screen's WebView, used for last-loaded URLs and fake history.
     */
    private static ShadowWebView page(WebviewActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView));
    }
}
