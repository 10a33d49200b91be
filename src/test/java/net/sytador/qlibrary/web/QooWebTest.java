/*
 * Tests how QooWebBaseActivity sets up a WebView, its page bridge and its clients, through
 * PageActivity. PageActivity builds a WebView in onCreate, passes it with a language code and
 * headers to setWebView, and loads the home URL. It records each base callback and bridge call it
 * receives in calls, tagging any that arrive off the main thread. The WebView is a Robolectric
 * shadow, so tests reach the bridge registered as sytador and the WebViewClient through it. They
 * call these as a page would, idling the main looper to run work the activity posts.
 */
package net.sytador.qlibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web package as QooWebBaseActivity joins it. WebView is a shadow: the tests play the page by
 * calling the registered bridges and client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QooWebTest {
    /**
     * Home address loaded in onCreate, also used as the base of the page URLs the tests pass.
     */
    private static final String HOME = "http://www.qstore.example";
    /**
     * Headers handed to the load info in onCreate.
     */
    private static final Map<String, String> HEADERS = new HashMap<>();

    static {
        HEADERS.put("Sytador-Location-Info", "1.000000/2.000000");
        HEADERS.put("Sytador-Network-State", "WiFi");
        HEADERS.put("Sytador-Gender", "F");
    }

    /**
     * Kept so a test can move the activity through pause, stop and destroy.
     */
    private ActivityController<PageActivity> controller;
    private PageActivity activity;
    /**
     * Shadow of the activity's WebView, giving the last loaded URL, the registered bridge and the
     * WebViewClient.
     */
    private ShadowWebView webView;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(PageActivity.class).setup();
        activity = controller.get();
        webView = shadowOf(activity.webView);
    }

    /**
     * Runs everything queued on the main looper, such as bridge calls posted there.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void destroyedWebViewLoadsNothingMore() {
        // Destroying the activity must destroy the WebView and detach it from the layout.
        controller.pause().stop().destroy();
        assertTrue(webView.wasDestroyCalled());
        assertNull(activity.webView.getParent());

        // Both the load and the script run after destroy are dropped.
        activity.webviewLoadUrl(HOME + "/after");
        activity.executeJavascriptFunction("javascript:after();");
        idle();
        // The last URL is still the onCreate load, carrying the query the base activity appends,
        // with __langcd taken from the ko language code.
        assertEquals(HOME + "?jaehuid=&__langcd=ko", webView.getLastLoadedUrl());
    }

    @Test
    public void pageCallRunsOnMainThreadAndValueCallAnswersAtOnce() throws Exception {
        // The bridge as the page sees it, registered under the name sytador.
        QooJsBridge bridge = (QooJsBridge) webView.getJavascriptInterface("sytador");
        String[] answer = new String[1];
        // A separate thread plays the WebView's bridge thread, where page calls arrive.
        Thread javaBridge = new Thread(() -> {
            bridge.pushPage("/gmkt.inc/Mobile/Goods/Goods.aspx");
            answer[0] = bridge.getSimHpNo();
        });
        javaBridge.start();
        javaBridge.join();
        // getSimHpNo answered on the calling thread before any idle, because the page gets the
        // value as the call's result.
        assertEquals("{\"hp\":\"010\"}", answer[0]);
        // pushPage has not run yet after join: the bridge posts it to the main thread instead of
        // calling it directly.
        assertEquals(List.of(), activity.calls);
        idle();
        // After idling it ran once on the main thread, since record added no off-main suffix.
        assertEquals(List.of("pushPage /gmkt.inc/Mobile/Goods/Goods.aspx"), activity.calls);

        // Pages can reach every listener method only when the bridge exposes it.
        for (Method m : QooJsBridgeExcListener.class.getMethods()) {
            // Every public method of the listener must exist on the bridge with the same
            // parameters and carry @JavascriptInterface, because WebView exposes only annotated
            // methods to pages.
            assertTrue(m.getName(), QooJsBridge.class.getMethod(m.getName(), m.getParameterTypes())
                    .isAnnotationPresent(JavascriptInterface.class));
        }
    }

    @Test
    public void clientReportsFinishedPagesAndLoginPage() {
        // The client the base activity set on the WebView.
        WebViewClient client = webView.getWebViewClient();
        String login = HOME + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
        // Finishing a page calls, in this order and synchronously, the activity's
        // onPageFinishedForUi, pageFinishedLogOut and isLoginWebView.
        client.onPageFinished(activity.webView, login);
        client.onPageFinished(activity.webView, HOME + "/gmkt.inc/Mobile/Order/Cart.aspx");
        // isLoginWebView is true for the Login.aspx page here and false for the cart page.
        assertEquals(List.of("finished " + login, "pageFinishedLogOut " + login, "isLoginWebView true",
                "finished " + HOME + "/gmkt.inc/Mobile/Order/Cart.aspx", "pageFinishedLogOut " + HOME + "/gmkt.inc/Mobile/Order/Cart.aspx",
                "isLoginWebView false"), activity.calls);
    }

    @Test
    public void chromeClientShowsProgressAndDialogsWhereItCan() {
        ProgressBar bar = new ProgressBar(activity);
        // Built directly with the activity, so it has a window for dialogs.
        QooWebChromeClient chrome = new QooWebChromeClient(activity);
        chrome.setProgressBar(bar);
        // Progress below 100 shows the bar; 100 hides it with GONE.
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        List<String> answers = new ArrayList<>();
        // Records whether each JsResult reached its receiver as confirmed or cancelled.
        JsResult.ResultReceiver receiver = r -> answers.add(r.getResult() ? "confirm" : "cancel");
        chrome.onJsConfirm(activity.webView, HOME, "Delete?", new JsResult(receiver));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete?", shadowOf(dialog).getMessage().toString());
        // OK on the confirm dialog confirms the result, giving the first confirm.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The off-screen logout WebView has only the application context: no window for a dialog.
        QooWebChromeClient offScreen = new QooWebChromeClient(activity.getApplicationContext());
        // With only the application context, the alert is confirmed without a dialog, the confirm
        // is cancelled, and no new dialog appears, so the latest dialog is still the first one.
        offScreen.onJsAlert(activity.webView, HOME, "Bye", new JsResult(receiver));
        JsResult sure = new JsResult(receiver);
        offScreen.onJsConfirm(activity.webView, HOME, "Sure?", sure);
        assertEquals(List.of("confirm", "confirm"), answers);
        assertTrue(shadowOf(sure).wasCancelled());
        assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
    }

    /**
     * Public and static so Robolectric can create it by class.
     */
    public static class PageActivity extends QooWebBaseActivity {
        /**
         * Calls in arrival order; tests compare the whole list, so an unexpected or duplicated
         * call fails them.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The WebView built in onCreate, kept for tests to pass to clients and inspect.
         */
        WebView webView;

        /**
         * Calls made off the main thread get a suffix, so an exact list check fails if a bridge
         * call is not posted to the main thread.
         */
        private void record(String call) {
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off main thread");
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout layout = new FrameLayout(this);
            webView = new WebView(this);
            layout.addView(webView);
            setContentView(layout);
            // Load info with language ko and the fixed headers; ko appears later as __langcd in
            // the loaded URL.
            QooWebLoadInfoData data = new QooWebLoadInfoData();
            data.setLangCode("ko");
            data.setHeaderInfo(HEADERS);
            // After this, the shadow WebView holds the sytador bridge and the client the tests
            // fetch.
            setWebView(webView, data);
            setCustomUserAgent("QS01_UA");
            // Clears history and loads home; this is the last URL the destroy test expects.
            webviewLoadUrlWithClearHistory(HOME);
        }

        /**
         * UI hooks the client calls are recorded with their URL, so the client test can check
         * their order.
         */
        @Override protected void shouldOverrideUrlLoadingForUi(WebView view, String url) { record("override " + url); }
        @Override protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) { record("started " + url); }
        @Override protected void onPageFinishedForUi(WebView view, String url) { record("finished " + url); }
        @Override public void pushPage(String url) { record("pushPage " + url); }
        /**
         * A fixed answer, so the thread test can check the value comes back on the calling thread.
         */
        @Override public String getSimHpNo() { return "{\"hp\":\"010\"}"; }
        @Override public void returnResult(int functionID, String result) { record("returnResult " + functionID + " " + result); }
        /**
         * Recorded with its flag, so the client test can tell the login page from others.
         */
        @Override public void isLoginWebView(boolean isLoginWebView) { record("isLoginWebView " + isLoginWebView); }
        @Override public void pageFinishedLogOut(String url) { record("pageFinishedLogOut " + url); }
        @Override public void startWebBrowser(String url) { record("startWebBrowser " + url); }
        @Override public void startMarketBrowser(String appKey) { record("startMarketBrowser " + appKey); }
        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            record("onReceivedError " + errorCode + " " + description + " " + failingUrl);
        }
        /**
         * The remaining bridge methods do nothing; no test here calls them.
         */
        @Override public void resetCartCnt(int cnt) { }
        @Override public void addCartCnt(int cnt) { }
        @Override public void clearContents() { }
        @Override public void syncMultiOption() { }
        @Override public void setSelectedOption(int index, String value, boolean isCheck) { }
        @Override public void execApp(String app) { }
        @Override public void facebookLogin() { }
        @Override public void loginWithQoo10App() { }
        @Override public void saveLoginKeyValue(String lkv) { }
        @Override public void saveLoginKeyValue(String lkv, boolean isCheck) { }
        @Override public void saveLoginKeyValue(String lkvEncode, boolean isCheck, String keyValue) { }
        @Override public void logout() { }
        /**
         * Value-returning stubs give fixed answers that no test here reads.
         */
        @Override public String getIframeId() { return null; }
        @Override public void getInventoryInfo(String goodsCd) { }
        @Override public void readyDocument() { }
        @Override public void initFellowingYN(String whatText) { }
        @Override public void setListViewChangeButton(String whatText, String whatMethod) { }
        @Override public void showListViewChangeButton(boolean show) { }
        @Override public void setReviewListChangeButton(String whatText, String whatMethod) { }
        @Override public void showReviewListChangeButton(boolean show) { }
        @Override public void hideTodaysViewList() { }
        @Override public void showTodaysViewList() { }
        @Override public void openEticketDetail(String orderNo) { }
        @Override public void openEticketList() { }
        @Override public void sendEQS(String orderNum) { }
        @Override public boolean checkInstallQtalk() { return false; }
        @Override public void sendproductionInfoToLinePay(String buyInfo) { }
        @Override public void sendProductInfoToAlipay(String orderno, String productName, String mobileUrl, String productPrice, String productNo, String quantity) { }
        @Override public void executeScan() { }
        @Override public void initTitle(String title) { }
        @Override public void initLeftButton(String btnText, String jsMethod) { }
        @Override public void initRightButton(String btnText, String jsMethod) { }
        @Override public void initLiveTalkType(String liveTalkType) { }
        @Override public void sendPurchaseInfoToTune(String jsonStr) { }
        @Override public void closeAndAction(String action) { }
        @Override public void initTitle(String title, float textsize, boolean isBoldText) { }
        @Override public void excuteRedeemNFC() { }
        @Override public void keepWebViewTimer() { }
        @Override public void clearSearchKeyword() { }
        @Override public void initTitle(String title, boolean isIframe) { }
        @Override public void setEnablePageScroll(String isEnable) { }
        @Override public void goPlayStoreSearch(String searchWord) { }
        @Override public void moveTab(int tabinex, String url) { }
        @Override public void setOpenAffiliateCode(String appleCode, String freeCode) { }
        @Override public void setOpenAffiliateCode(String appleCode) { }
        @Override public void openPopup(String openUrl, String windowName, String features) { }
        @Override public void procOpenerFunc(String frnt, String goodsNo, String reviewNo, String szDispNo, String fromGubun) { }
        @Override public void addTodaysViewSpecial(String goodsNo) { }
        @Override public void closeEventPopupHour(int day) { }
        @Override public void setIsLogin(boolean isLogin) { }
        @Override public void syncTodaysViewGoodsList(String jsonData) { }
        @Override public void syncTodaysView(String jsonData) { }
        @Override public void setDoNotShowAgainEventPopupHour(int day) { }
        @Override public void close() { }
        @Override public void goPlayStoreDetail(String packageName) { }
        @Override public void hideOptionView() { }
        @Override public void showOptionView() { }
        @Override public void openTab(String url, String windowName) { }
        @Override public void sendRedeemResultByNFC(String code, String cardNo, String message) { }
        @Override public void moveQStyleThemeSlot(String slotNo) { }
        @Override public void uploadReviewImage(String imageMaxCnt, String callBackMethodName, String params) { }
        @Override public void uploadReviewImage() { }
        @Override public void copyClipboard(String orderNoAndPayNo) { }
        @Override public void goHome() { }
        @Override public void showPremiumReviewImages(String url, String desc) { }
        @Override public void showSelectAllButton(boolean show, String onclickEventFunc) { }
        @Override public void showTopButton(boolean display) { }
        @Override public void showTitle(boolean display) { }
        @Override public void showTodayDealsButton(boolean isShow) { }
        @Override public void showTimeSaleButton(boolean isShow) { }
        @Override public void showTodaysButton(boolean isShow) { }
        @Override public void shareLink(String linkUrl, String siteUrl) { }
        @Override public void shareSns(String snsApp, String targetId, String targetMode) { }
        @Override public void showRightButton(boolean show) { }
        @Override public void showLeftButton(boolean show) { }
        @Override public void autoCompleteSearchKeyword(boolean isChecked) { }
        @Override public void appPayResult(int resultCode, String resultMessage, String resultData) { }
        @Override public void showShareDialog(String text, String item_no, String banner_no) { }
        @Override public void startWebBrowserWithLogin(String url) { }
        @Override public void openPopupWebView(String url) { }
        @Override public void closePopupWebView() { }
        @Override public void openerControl(String functionScript, String openerFunctionScript) { }
        @Override public void openAllImageViews(String goodsCode) { }
        @Override public void goodsDetailWebUrl(String url, boolean isSelfScreen) { }
        @Override public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) { }
        @Override public void isGoodsDetailsUrl(boolean isGoodsDetailsUrl) { }
        @Override public void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView) { }
        @Override public void returnResultForBool(int functionID, boolean result) { }
    }
}
