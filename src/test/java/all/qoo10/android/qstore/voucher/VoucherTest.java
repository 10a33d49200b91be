package all.qoo10.android.qstore.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.voucher.data.ETicketSimpleInfo;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import standin.ApiServer;

/**
 * The vouchers (list and detail), opened from the side menu's voucher row by a user logged in
 * through the page, against the stand-in's tickets (stubs/server/data/voucher/).
 */
@RunWith(AppTestSupport.Runner.class)
public class VoucherTest {

    /**
     * Both keys log in with the same user info through logIn, so caches named after the e-mail are
     * shared between them.
     */
    private static final String BUYER = "LK-BUYER-1";
    private static final String NO_TICKETS = "LK-BUYER-2";

    /** The server's tickets grouped under their issue days; a tap opens that ticket's detail. */
    @Test
    public void listGroupsTicketsByDayAndOpensDetail() throws Exception {
        VoucherActivity voucher = openVouchers(BUYER).get();
        ListView list = (ListView) voucher.findViewById(R.id.voucher_list);

        // The first list request carries the login key as auth_key and the gender from the login
        // info as a header.
        ApiServer.Call call = AppTestSupport.sServer.calls("GetMyETicketList").get(0);
        assertEquals(BUYER, call.json().get("auth_key").getAsString());
        assertEquals("F", call.headers.get("sytador-gender"));
        // Day headers are joined by " | ", and each is followed by its tickets' contract numbers.
        assertEquals("2015-03-05 1001 1002 | 2015-03-02 1003 | 2015-02-14 1004", rows(list));
        // Position 0 is the first day header and position 1 is 1001, so position 2 is 1002.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(voucher).getNextStartedActivity();
        assertEquals(VoucherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("contrNo", 0));
        // Scrolled to the end: a ticket without a usable quantity shows 0; the footer line opens nothing.
        while (list.getLastVisiblePosition() < 7) {
            list.scrollListBy(400);
        }
        // Position 4 is 1003. The list only holds views for visible rows, so the child index is
        // the position minus the first visible position.
        assertEquals("Qty 0 / 2", ((TextView) list.getChildAt(4 - list.getFirstVisiblePosition())
                .findViewById(R.id.voucher_qty_text)).getText().toString());
        // A real touch rather than performItemClick, so the list itself decides whether the footer
        // row reacts.
        tap(list, list.getChildAt(list.getChildCount() - 1));
        assertNull(shadowOf(voucher).getNextStartedActivity());
    }

    /**
     * A pull asks again; the cached list shows at once, then the server's; a ticket the server
     * dropped loses its cached detail.
     */
    @Test
    public void pullShowsCachedListThenServersAndDropsGoneDetail() throws Exception {
        ActivityController<VoucherActivity> voucher = openVouchers(BUYER);
        ListView list = (ListView) voucher.get().findViewById(R.id.voucher_list);
        // Position 6 is 1004, after the third header at 5. Opening its detail writes that ticket's
        // cache file.
        openDetail(voucher.get(), list, 6);
        // Detail caches are named after the URL-encoded e-mail followed by the contract number.
        File detailCache = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "openapi_cache/GetETicketInfo/buyer%40qstore.example1004");
        assertTrue(detailCache.isFile());

        AppTestSupport.sVouchers.drop(BUYER, "1004");
        // Kept to check that the pull rebuilds the rows rather than reusing them.
        Object shown = list.getAdapter().getItem(1);
        pull(voucher.get().findViewById(R.id.swipe_refresh_layout));

        // Before the server answers, the list is built anew from the cached answer.
        assertNotSame(shown, list.getAdapter().getItem(1));
        assertEquals("2015-03-05 1001 1002 | 2015-03-02 1003 | 2015-02-14 1004", rows(list));
        assertTrue(AppTestSupport.idleUntil(() -> rows(list).equals("2015-03-05 1001 1002 | 2015-03-02 1003"), 5000));
        // Two calls: the first opening and the pull.
        assertEquals(2, AppTestSupport.sServer.calls("GetMyETicketList").size());
        assertFalse(detailCache.exists());
    }

    /** A user without tickets sees the empty text instead of the list. */
    @Test
    public void emptyAnswerShowsEmptyView() throws Exception {
        VoucherActivity voucher = openVouchers(NO_TICKETS).get();

        assertEquals(View.VISIBLE, voucher.findViewById(R.id.voucher_no_item_text).getVisibility());
        assertEquals(View.GONE, voucher.findViewById(R.id.voucher_list).getVisibility());
    }

    /** Offline with nothing cached, the failed call shows the offline panel. */
    @Test
    public void offlineWithoutCacheShowsErrorView() throws Exception {
        MainActivity main = logIn(AppTestSupport.startMain(), BUYER);
        goOffline();
        VoucherActivity voucher = tapVoucherRow(main).get();

        // The stub's id disappears once it is inflated, so null means the offline panel has been
        // shown.
        assertTrue(AppTestSupport.idleUntil(() -> voucher.findViewById(R.id.no_wifi_error) == null, 5000));
        assertEquals(View.GONE, voucher.findViewById(R.id.voucher_list).getVisibility());
    }

    /** Offline, a new list screen shows the cached list, which stays when the call fails. */
    @Test
    public void failureKeepsCachedList() throws Exception {
        MainActivity main = logIn(AppTestSupport.startMain(), BUYER);
        tapVoucherRow(main);
        // The list must be cached before going offline, or the second screen has nothing to show.
        assertTrue(AppTestSupport.idleUntil(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "openapi_cache/GetMyETicketList/buyer%40qstore.example").isFile(), 5000));
        goOffline();

        VoucherActivity voucher = tapVoucherRow(main).get();
        ListView list = (ListView) voucher.findViewById(R.id.voucher_list);
        // Fixed wait so the failed call has finished before the checks.
        AppTestSupport.idleUntil(() -> false, 1500);

        assertEquals("2015-03-05 1001 1002 | 2015-03-02 1003 | 2015-02-14 1004", rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The stub is still there: with a cached list the panel is never inflated.
        assertNotNull(voucher.findViewById(R.id.no_wifi_error));
    }

    /**
     * Once back online, a later load's list or ticket replaces the offline panel; offline
     * again, an empty cached list shows the panel again.
     */
    @Test
    public void offlinePanelGivesWayOnceOnline() throws Exception {
        MainActivity main = logIn(AppTestSupport.startMain(), BUYER);
        goOffline();
        ActivityController<VoucherActivity> voucher = tapVoucherRow(main);
        ListView list = (ListView) voucher.get().findViewById(R.id.voucher_list);
        assertTrue(AppTestSupport.idleUntil(() -> voucher.get().findViewById(R.id.no_wifi_error) == null, 5000));
        goOnline();
        // Pause and resume trigger a new load, now online.
        voucher.pause().resume();
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null, 5000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, panel(voucher.get()).getVisibility());

        goOffline();
        // Position 1 is 1001. The detail is opened offline so its panel shows first.
        list.performItemClick(null, 1, 1);
        ActivityController<VoucherDetailActivity> detail = Robolectric.buildActivity(VoucherDetailActivity.class,
                shadowOf(voucher.get()).getNextStartedActivity()).setup();
        assertTrue(AppTestSupport.idleUntil(() -> detail.get().findViewById(R.id.no_wifi_error) == null, 5000));
        goOnline();
        detail.pause().resume();
        ViewGroup grid = (ViewGroup) detail.get().findViewById(R.id.v_all_vouchers_grid);
        assertTrue(AppTestSupport.idleUntil(() -> grid.getChildCount() > 0, 5000));
        assertEquals(View.GONE, panel(detail.get()).getVisibility());

        // The same e-mail without tickets: the empty answer is cached.
        logIn(main, NO_TICKETS);
        // The reload under NO_TICKETS caches the empty answer for the shared e-mail.
        voucher.pause().resume();
        View empty = voucher.get().findViewById(R.id.voucher_no_item_text);
        assertTrue(AppTestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
        goOffline();
        voucher.pause().resume();
        // An empty cached list counts as nothing cached, so the panel shows.
        assertEquals(View.VISIBLE, panel(voucher.get()).getVisibility());
    }

    /**
     * The ticket's coupons in the grid with their states, the first one's barcode from the
     * image host, and its use button opening the redeem page; a coupon without a barcode shows none.
     */
    @Test
    public void detailShowsCouponStatesAndOpensRedeemPage() throws Exception {
        VoucherActivity voucher = openVouchers(BUYER).get();
        VoucherDetailActivity detail = openDetail(voucher, (ListView) voucher.findViewById(R.id.voucher_list), 1).get();
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.v_all_vouchers_grid);

        // Each grid button's text is the coupon number, " \n ", then its state.
        assertEquals("Voucher #1 \n Available|Voucher #2 \n Available|Voucher #3 \n Used|Voucher #4 \n Expired|", texts(grid));
        ImageView barcode = (ImageView) detail.findViewById(R.id.v_barcode_image);
        assertTrue(AppTestSupport.idleUntil(() -> barcode.getDrawable() != null, 5000));
        detail.findViewById(R.id.v_use_button).performClick();
        assertEquals("http://www.qstore.example/gmkt.inc/ECoupon/EVoucherEnter.aspx?code=C1001A", startedUrl(detail));
        // Child 3 is the expired coupon; selecting it clears the barcode.
        grid.getChildAt(3).performClick();
        assertNull(barcode.getDrawable());
    }

    /**
     * With several selected, the use button opens the multi-redeem page (a used coupon can't
     * join), the item button still the item's page.
     */
    @Test
    public void multiSelectRedeemsSelectedCodes() throws Exception {
        VoucherActivity voucher = openVouchers(BUYER).get();
        VoucherDetailActivity detail = openDetail(voucher, (ListView) voucher.findViewById(R.id.voucher_list), 1).get();
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.v_all_vouchers_grid);

        ((Switch) detail.findViewById(R.id.switch_select)).setChecked(true);
        // Children 1 and 2 are the second and third coupons. The count stays at 2 because the used
        // one cannot join.
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        assertEquals("(2ea) selected to redeem together", ((TextView) detail.findViewById(R.id.multiSelectText)).getText().toString());
        detail.findViewById(R.id.v_use_button).performClick();
        assertEquals("http://www.qstore.example/gmkt.inc/ECoupon/EVoucherEnterMultiNew.aspx?code=C1001A,C1001B", startedUrl(detail));
        detail.findViewById(R.id.v_item_details_button).performClick();
        assertEquals("http://www.qstore.example/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=311001", startedUrl(detail));
    }

    /** From the launcher: log in with key through the page's bridge, then the side menu's voucher row. */
    private static ActivityController<VoucherActivity> openVouchers(String key) throws Exception {
        ActivityController<VoucherActivity> voucher = tapVoucherRow(logIn(AppTestSupport.startMain(), key));
        ListView list = (ListView) voucher.get().findViewById(R.id.voucher_list);
        View empty = voucher.get().findViewById(R.id.voucher_no_item_text);
        // The server's answer is shown: the list, or the empty text.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null || empty.getVisibility() == View.VISIBLE, 5000));
        return voucher;
    }

    private static MainActivity logIn(MainActivity main, String key) {
        // The same user info for every key; only the login key differs.
        String info = "{\"cust_nm\":\"Ann Buyer\",\"email\":\"buyer@qstore.example\",\"gender\":\"F\"}";
        QooJsBridge page = (QooJsBridge) shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("sytador");
        // The info goes Base64 without line breaks, then the main looper runs the save.
        page.saveLoginKeyValue(key, true, Base64.encodeToString(info.getBytes(), Base64.NO_WRAP));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ActivityController<VoucherActivity> tapVoucherRow(MainActivity main) throws Exception {
        // The drawer opens from the bottom toolbar's left_menu button; 300 ms lets it finish
        // opening.
        ThemeStyle.sBottomToolbar.getButton(main.findViewById(R.id.web_bottom_navi_bar), "left_menu").performClick();
        AppTestSupport.idleUntil(() -> false, 300);
        main.findViewById(R.id.menu_voucher).performClick();
        final Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(VoucherActivity.class.getName(), next[0].getComponent().getClassName());
        // The started intent is only recorded, so the screen is built from it here.
        return Robolectric.buildActivity(VoucherActivity.class, next[0]).setup();
    }

    /** Taps the list row at position and builds the detail screen it starts, once it has loaded. */
    private static ActivityController<VoucherDetailActivity> openDetail(VoucherActivity voucher, ListView list, int position) throws Exception {
        list.performItemClick(null, position, position);
        ActivityController<VoucherDetailActivity> detail = Robolectric.buildActivity(VoucherDetailActivity.class,
                shadowOf(voucher).getNextStartedActivity()).setup();
        ViewGroup grid = (ViewGroup) detail.get().findViewById(R.id.v_all_vouchers_grid);
        assertTrue(AppTestSupport.idleUntil(() -> grid.getChildCount() > 0, 5000));
        return detail;
    }

    /** Wi-Fi and mobile both disconnected. */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are marked disconnected, and the server is stopped so calls fail
        // either way.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
        }
        AppTestSupport.stopServer();
    }

    /** Wi-Fi connected and the server up again. */
    private static void goOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppTestSupport.startServer();
    }

    /** The offline panel the stub beside the no-item text inflated. */
    private static View panel(Activity screen) {
        // Relies on the panel being the third child of the no-item text's parent. Reordering that
        // layout breaks this.
        return ((ViewGroup) screen.findViewById(R.id.voucher_no_item_text).getParent()).getChildAt(2);
    }

    /** The user's pull: down on the layout, dragged past the slop, let go 100dp lower. */
    private static void pull(View layout) {
        float dp = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // The move goes 40dp down to pass the touch slop; the release lands 100dp below the down
        // point.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + 40 * dp, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 10 + 100 * dp, 0));
    }

    /** The user's tap on a row of the list. */
    private static void tap(View list, View row) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The vertical middle of the row, in the list's coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, y, 0));
        AppTestSupport.idleUntil(() -> false, 300);
    }

    /** The list's rows: each day header, then the contract numbers under it. */
    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        // Footer rows are left out; a String item is a day header, any other item is a ticket.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            s.append(row instanceof String ? (i > 0 ? " | " : "") + row
                    : " " + ((ETicketSimpleInfo.SytadorMobileETicketSimpleInfo) row).getContrNo());
        }
        return s.toString();
    }

    private static String texts(ViewGroup grid) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Assumes every grid child is a Button.
            s.append(((Button) grid.getChildAt(i)).getText()).append('|');
        }
        return s.toString();
    }

    private static String startedUrl(VoucherDetailActivity detail) {
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }
}
