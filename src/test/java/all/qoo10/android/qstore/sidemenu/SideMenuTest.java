package all.qoo10.android.qstore.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.setting.SettingActivity;
import all.qoo10.android.qstore.voucher.VoucherActivity;
import all.qoo10.android.qstore.web.WebviewActivity;
import all.qoo10.android.qstore.web.login.LoginTest;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.ContentsService;

/**
 * The side menu of the main screen: shortcuts, the contents' categories and events, search and the
 * orders badge (the sign-in area with log in and out: LoginTest).
 */
@RunWith(AppTestSupport.Runner.class)
public class SideMenuTest {

    private static final String SITE = "www.qstore.example";

    /** Each shortcut opens its https page of the site; settings opens the settings screen. */
    @Test
    public void shortcutsOpenTheirPages() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // ids and paths are paired by index, so both arrays must keep the same length and order. A
        // shorter paths array throws inside the loop.
        int[] ids = {R.id.menu_orders, R.id.menu_cancel, R.id.menu_auction, R.id.menu_info, R.id.menu_coupon, R.id.menu_account};
        String[] paths = {"/My/Default.aspx", "/My/ClaimList.aspx", "/My/AuctionHistory.aspx", "/My/EditMember.aspx",
                "/MyCoupon/AllCoupons.aspx", "/My/QAccount.aspx"};
        for (int i = 0; i < ids.length; i++) {
            // tap opens the drawer again on every pass because each tap closes it.
            Intent page = tap(main, main.findViewById(ids[i]));
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            // Shortcuts are expected on https, while the contents' category and event links below
            // stay on http.
            assertEquals("https://" + SITE + "/gmkt.inc/Mobile" + paths[i], page.getStringExtra("url"));
        }
        assertEquals(SettingActivity.class.getName(), tap(main, main.findViewById(R.id.menu_settings)).getComponent().getClassName());
    }

    /** The voucher shortcut opens the login page until a user is logged in, then the voucher screen. */
    @Test
    public void voucherOpensLoginPageUntilLoggedIn() throws Exception {
        MainActivity main = AppTestSupport.startMain();

        // Before any login only the url extra is checked: the login page, told to close on return
        // and to show no back.
        Intent login = tap(main, main.findViewById(R.id.menu_voucher));
        assertEquals("https://" + SITE + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y", login.getStringExtra("url"));

        // After this login the same row must start VoucherActivity instead of a web screen.
        LoginTest.logIn(main, "LOGIN-KEY-V", true, "{\"cust_nm\":\"Kim\"}");
        assertEquals(VoucherActivity.class.getName(), tap(main, main.findViewById(R.id.menu_voucher)).getComponent().getClassName());
    }

    /** The contents' categories and events show; a tap opens the item's Action as a site URL. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void contentsCategoriesAndEventsOpenTheirActions() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        LoginTest.openDrawer(main);
        View menu = main.findViewById(R.id.side_menu_layout);
        // Waits up to 5 s for the contents to arrive. The tall screen qualifier lets the drawer
        // lay out enough rows for find, which only sees rows that have views.
        assertTrue(AppTestSupport.idleUntil(() -> find(menu, "Women") != null, 5000));
        assertTrue(find(menu, "Fashion") != null && find(menu, "Digital") != null);

        Intent category = tap(main, find(menu, "Women"));
        // The category's URL is checked on a built WebviewActivity because the loaded URL carries
        // jaehuid and __langcd, which the event extras below do not.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, category).setup().get();
        assertEquals("http://" + SITE + "/gmkt.inc/Mobile/Category/Default.aspx?gdlc_cd=100000001&jaehuid=&__langcd=en",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        assertEquals("http://" + SITE + "/gmkt.inc/Mobile/Event/Default.aspx",
                tap(main, (View) find(menu, "Weekly event").getParent()).getStringExtra("url"));
        assertEquals("http://" + SITE + "/gmkt.inc/Mobile/Special/TimeSale.aspx",
                tap(main, (View) find(menu, "Time sale").getParent()).getStringExtra("url"));
    }

    /** A newer contents version replaces the categories under one category title. */
    @Test
    public void newerContentsKeepOneCategoryTitle() throws Exception {
        // Published before startMain, so the first contents check sees version 2 with a single
        // category, Beauty.
        ContentsService.install(AppTestSupport.sServer).publish("ContentsHomeSideMenu", "2", "Contents.json",
                "[{\"Title\": \"category\", \"SubItemList\": [{\"Title\": \"Beauty\"}]}]".getBytes(StandardCharsets.UTF_8));
        MainActivity main = AppTestSupport.startMain();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.side_listview);
        // One group left means the newer list has replaced the old categories.
        assertTrue(AppTestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1, 5000));
        // The fixed menu, the image events and the category title.
        assertEquals(3, list.getHeaderViewsCount());
    }

    /** Search opens the site's search page for the trimmed text; empty or blank text opens nothing. */
    @Test
    public void searchOpensSearchPageAndIgnoresEmptyText() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        LoginTest.openDrawer(main);
        EditText text = (EditText) main.findViewById(R.id.search_edittext);

        // The search button is pressed first; the text then goes through the editor's search
        // action, as the keyboard sends it.
        main.findViewById(R.id.search_image_button).performClick();
        // Three spaces are blank after trimming, so nothing may start.
        text.setText("   ");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The condition never holds, so this only runs the looper for 100 ms to let any started
        // screen show up.
        AppTestSupport.idleUntil(() -> false, 100);
        assertNull(shadowOf(main).getNextStartedActivity());

        text.setText(" shoes ");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.idleUntil(() -> false, 100);
        Intent search = shadowOf(main).getNextStartedActivity();
        // " shoes " arrives trimmed. This path is lower-case "mobile", unlike the shortcut paths.
        assertEquals("http://" + SITE + "/gmkt.inc/mobile/search/?keyword=shoes", search.getStringExtra("url"));
        // A successful search clears the field.
        assertEquals("", text.getText().toString());
    }

    /** The orders badge shows a positive ShoppingCount; zero or a refused call hides it. */
    @Test
    public void badgeHiddenAtZeroAndOnError() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        TextView badge = (TextView) main.findViewById(R.id.count_badge);
        // Set before login, so the first GetMyItemCount answer for this key is 2.
        AppTestSupport.sItemCounts.setCount("LOGIN-KEY-A", "ShoppingCount", 2);

        logInAndWait(main, badge, "LOGIN-KEY-A", View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        // A key the server holds no login for is refused.
        logInAndWait(main, badge, "LOGIN-KEY-EXPIRED", View.GONE);

        // The badge is made visible again first, so the later GONE can only come from the drawer's
        // new request.
        logInAndWait(main, badge, "LOGIN-KEY-A", View.VISIBLE);
        // Changed after the answer was taken; only a new request sees the 0.
        AppTestSupport.sItemCounts.setCount("LOGIN-KEY-A", "ShoppingCount", 0);
        // The first opening of the drawer asks again.
        LoginTest.openDrawer(main);
        waitForBadge(badge, View.GONE);
    }

    private static void logInAndWait(MainActivity main, TextView badge, String key, int visibility) throws Exception {
        LoginTest.logIn(main, key, true, "{\"cust_nm\":\"Kim\"}");
        waitForBadge(badge, visibility);
    }

    /** Waits until the app has taken the answer to GetMyItemCount: the badge turns to visibility. */
    private static void waitForBadge(TextView badge, int visibility) throws Exception {
        assertTrue(AppTestSupport.idleUntil(() -> badge.getVisibility() == visibility, 5000));
    }

    /** Taps a view in the open drawer; the drawer closes, then the screen it asked for starts. */
    private static Intent tap(MainActivity main, View view) throws Exception {
        LoginTest.openDrawer(main);
        view.performClick();
        // An array holds the intent because the lambda can only capture effectively final locals.
        // getNextStartedActivity consumes each intent it returns.
        final Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 2000));
        return next[0];
    }

    /**
     * Depth-first search in child order: it returns the first TextView whose text equals text, or
     * null if none. contentEquals also matches styled (Spannable) text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
