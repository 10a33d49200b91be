/*
 * Exposes a fixed set of page-callable methods to a WebView and hands each call to the one
 * QooJsBridgeExcListener the app has set. A JavaScript call arrives on the bridge thread. Void
 * methods wrap the call in a Runnable and pass it to post, which queues it on a main-looper
 * Handler only when a listener is set, then return to the page at once. Methods that return a
 * value skip the Handler and ask the listener directly on the bridge thread. The listener field is
 * the only shared state: the bridge thread reads it to decide whether to queue, and the main
 * thread reads it again when the Runnable runs.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The page's "sytador" interface: every QooJsBridgeExcListener method, under the same name and
 * parameters, forwarded to the listener. JavaScript calls arrive on the WebView's JavaBridge
 * thread: the three methods that return a value answer there at once, the others run on the main
 * thread, as the listener works on views, dialogs and the WebView.
 */
public class QooJsBridge implements QooJsBridgeExcListener {
    /**
     * Built with the main looper rather than the current thread's looper, so the bridge can be
     * created on any thread and posted calls still run on the main thread. A Handler runs its
     * messages in posting order, so the listener sees void calls in the order the page made them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setExecuteListener is called. With no listener set, void calls are thrown away
     * rather than kept for a later listener, and value calls return null or false.
     */
    private QooJsBridgeExcListener mListener;

    /**
     * Can be called at any time. A Runnable already queued reads mListener only when it runs, so
     * it reaches whatever listener is set at that moment, not the one that was set when JavaScript
     * made the call.
     */
    public void setExecuteListener(QooJsBridgeExcListener listener) {
        mListener = listener;
    }

    /**
     * The null check runs on the calling bridge thread at the moment of the JavaScript call, and
     * it only decides whether the call is queued. Example: with no listener set, a page call to
     * close() returns and nothing is posted, so a listener set afterwards never receives that
     * close.
     */
    private void post(Runnable call) {
        if (mListener != null) {
            mHandler.post(call);
        }
    }

    @Override
    @JavascriptInterface
    public void resetCartCnt(int cnt) {
        // Trace: the page calls sytador.resetCartCnt(3). This method runs on the bridge thread,
        // posts the Runnable and returns, so the page gets no value back and goes on before the
        // listener runs. Later the main thread calls mListener.resetCartCnt(3).
        post(new Runnable() {
            @Override
            public void run() {
                // cnt can be used inside the anonymous Runnable because it is an effectively final
                // parameter; every Runnable below captures its parameters the same way.
                mListener.resetCartCnt(cnt);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void addCartCnt(int cnt) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.addCartCnt(cnt);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void clearContents() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.clearContents();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void syncMultiOption() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.syncMultiOption();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setSelectedOption(int index, String value, boolean isCheck) {
        post(new Runnable() {
            @Override
            public void run() {
                // All three values are passed on exactly as they arrived from the page; the bridge
                // checks neither the range of index nor whether value is null.
                mListener.setSelectedOption(index, value, isCheck);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void pushPage(String url) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.pushPage(url);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void execApp(String app) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.execApp(app);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void facebookLogin() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.facebookLogin();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void loginWithQoo10App() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.loginWithQoo10App();
            }
        });
    }

    /**
     * saveLoginKeyValue has overloads with one, two and three arguments, and the page selects one
     * by how many arguments it passes. Each overload forwards to the listener method with the same
     * parameter list and never calls the others.
     */
    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String lkv) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.saveLoginKeyValue(lkv);
            }
        });
    }

    /**
     * The two-argument form goes straight to the listener's two-argument method; no value is
     * filled in or passed on to the one-argument form.
     */
    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String lkv, boolean isCheck) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.saveLoginKeyValue(lkv, isCheck);
            }
        });
    }

    /**
     * Three-argument form. The strings are forwarded as given; nothing is decoded or checked here.
     */
    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String lkvEncode, boolean isCheck, String keyValue) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.saveLoginKeyValue(lkvEncode, isCheck, keyValue);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void logout() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.logout();
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getIframeId() {
        // Unlike the void methods, this calls the listener on the bridge thread while the page's
        // script waits for the answer, so the listener's getIframeId must work off the main
        // thread. Because it skips the Handler, it can overtake void calls still in the queue:
        // after setIsLogin(true) and then getIframeId(), the listener may answer getIframeId
        // before setIsLogin has run. With no listener the page gets null.
        return mListener != null ? mListener.getIframeId() : null;
    }

    @Override
    @JavascriptInterface
    public void getInventoryInfo(String goodsCd) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.getInventoryInfo(goodsCd);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void readyDocument() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.readyDocument();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void initFellowingYN(String whatText) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.initFellowingYN(whatText);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setListViewChangeButton(String whatText, String whatMethod) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.setListViewChangeButton(whatText, whatMethod);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showListViewChangeButton(boolean show) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showListViewChangeButton(show);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setReviewListChangeButton(String whatText, String whatMethod) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.setReviewListChangeButton(whatText, whatMethod);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showReviewListChangeButton(boolean show) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showReviewListChangeButton(show);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hideTodaysViewList() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.hideTodaysViewList();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showTodaysViewList() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showTodaysViewList();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openEticketDetail(String orderNo) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.openEticketDetail(orderNo);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openEticketList() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.openEticketList();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void sendEQS(String orderNum) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.sendEQS(orderNum);
            }
        });
    }

    @Override
    @JavascriptInterface
    public boolean checkInstallQtalk() {
        // Short-circuits to false when no listener is set; otherwise the listener answers on the
        // bridge thread, as with getIframeId. A false result therefore covers both cases.
        return mListener != null && mListener.checkInstallQtalk();
    }

    @Override
    @JavascriptInterface
    public void sendproductionInfoToLinePay(String buyInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.sendproductionInfoToLinePay(buyInfo);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void sendProductInfoToAlipay(String orderno, String productName, String mobileUrl, String productPrice, String productNo, String quantity) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.sendProductInfoToAlipay(orderno, productName, mobileUrl, productPrice, productNo, quantity);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void executeScan() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.executeScan();
            }
        });
    }

    /**
     * initTitle has three overloads, with one, three and two arguments. Each forwards only to the
     * listener method with the matching parameters.
     */
    @Override
    @JavascriptInterface
    public void initTitle(String title) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.initTitle(title);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void initLeftButton(String btnText, String jsMethod) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.initLeftButton(btnText, jsMethod);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void initRightButton(String btnText, String jsMethod) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.initRightButton(btnText, jsMethod);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void initLiveTalkType(String liveTalkType) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.initLiveTalkType(liveTalkType);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void sendPurchaseInfoToTune(String jsonStr) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.sendPurchaseInfoToTune(jsonStr);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void closeAndAction(String action) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.closeAndAction(action);
            }
        });
    }

    /**
     * textsize arrives as a float and isBoldText as a boolean, both converted from the page's
     * values before this method runs, and both are passed on unchanged.
     */
    @Override
    @JavascriptInterface
    public void initTitle(String title, float textsize, boolean isBoldText) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.initTitle(title, textsize, isBoldText);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void excuteRedeemNFC() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.excuteRedeemNFC();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void keepWebViewTimer() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.keepWebViewTimer();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void clearSearchKeyword() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.clearSearchKeyword();
            }
        });
    }

    /**
     * Two-argument form, told apart from the three-argument form by argument count alone.
     */
    @Override
    @JavascriptInterface
    public void initTitle(String title, boolean isIframe) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.initTitle(title, isIframe);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setEnablePageScroll(String isEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                // isEnable is a String, not a boolean; the bridge passes it on without converting
                // it, so the listener decides how to read it.
                mListener.setEnablePageScroll(isEnable);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void goPlayStoreSearch(String searchWord) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.goPlayStoreSearch(searchWord);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void moveTab(int tabinex, String url) {
        post(new Runnable() {
            @Override
            public void run() {
                // tabinex and url are forwarded unchanged; the bridge does not check the index
                // against any tab count.
                mListener.moveTab(tabinex, url);
            }
        });
    }

    /**
     * setOpenAffiliateCode has a two-argument form and a one-argument form; each reaches its own
     * listener method.
     */
    @Override
    @JavascriptInterface
    public void setOpenAffiliateCode(String appleCode, String freeCode) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.setOpenAffiliateCode(appleCode, freeCode);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setOpenAffiliateCode(String appleCode) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.setOpenAffiliateCode(appleCode);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openPopup(String openUrl, String windowName, String features) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.openPopup(openUrl, windowName, features);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void procOpenerFunc(String frnt, String goodsNo, String reviewNo, String szDispNo, String fromGubun) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.procOpenerFunc(frnt, goodsNo, reviewNo, szDispNo, fromGubun);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void addTodaysViewSpecial(String goodsNo) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.addTodaysViewSpecial(goodsNo);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void closeEventPopupHour(int day) {
        post(new Runnable() {
            @Override
            public void run() {
                // day is forwarded as received; a zero or negative value is not rejected here.
                mListener.closeEventPopupHour(day);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setIsLogin(boolean isLogin) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.setIsLogin(isLogin);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void syncTodaysViewGoodsList(String jsonData) {
        post(new Runnable() {
            @Override
            public void run() {
                // As with the other JSON-carrying calls, the text is passed through unparsed.
                mListener.syncTodaysViewGoodsList(jsonData);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void syncTodaysView(String jsonData) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.syncTodaysView(jsonData);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setDoNotShowAgainEventPopupHour(int day) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.setDoNotShowAgainEventPopupHour(day);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                // close goes through the Handler like the other void calls, so calls posted before
                // it still reach the listener first.
                mListener.close();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void goPlayStoreDetail(String packageName) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.goPlayStoreDetail(packageName);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hideOptionView() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.hideOptionView();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showOptionView() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showOptionView();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openTab(String url, String windowName) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.openTab(url, windowName);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void sendRedeemResultByNFC(String code, String cardNo, String message) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.sendRedeemResultByNFC(code, cardNo, message);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void moveQStyleThemeSlot(String slotNo) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.moveQStyleThemeSlot(slotNo);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage(String imageMaxCnt, String callBackMethodName, String params) {
        post(new Runnable() {
            @Override
            public void run() {
                // uploadReviewImage has a three-argument form and a form with no arguments. All
                // three strings here, imageMaxCnt included, are forwarded as strings without
                // conversion.
                mListener.uploadReviewImage(imageMaxCnt, callBackMethodName, params);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage() {
        post(new Runnable() {
            @Override
            public void run() {
                // The no-argument form does not fill in defaults for the three-argument one; the
                // listener receives a separate call.
                mListener.uploadReviewImage();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void copyClipboard(String orderNoAndPayNo) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.copyClipboard(orderNoAndPayNo);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void goHome() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.goHome();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showPremiumReviewImages(String url, String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showPremiumReviewImages(url, desc);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showSelectAllButton(boolean show, String onclickEventFunc) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showSelectAllButton(show, onclickEventFunc);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showTopButton(boolean display) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showTopButton(display);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showTitle(boolean display) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showTitle(display);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showTodayDealsButton(boolean isShow) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showTodayDealsButton(isShow);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showTimeSaleButton(boolean isShow) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showTimeSaleButton(isShow);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showTodaysButton(boolean isShow) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showTodaysButton(isShow);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void shareLink(String linkUrl, String siteUrl) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.shareLink(linkUrl, siteUrl);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void shareSns(String snsApp, String targetId, String targetMode) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.shareSns(snsApp, targetId, targetMode);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showRightButton(boolean show) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showRightButton(show);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showLeftButton(boolean show) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showLeftButton(show);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void autoCompleteSearchKeyword(boolean isChecked) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.autoCompleteSearchKeyword(isChecked);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void appPayResult(int resultCode, String resultMessage, String resultData) {
        post(new Runnable() {
            @Override
            public void run() {
                // resultCode, resultMessage and resultData are delivered together in one Runnable,
                // so the listener receives all three in a single main-thread call.
                mListener.appPayResult(resultCode, resultMessage, resultData);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showShareDialog(String text, String item_no, String banner_no) {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.showShareDialog(text, item_no, banner_no);
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getSimHpNo() {
        // The third method that returns a value. It uses the same bridge-thread call and the same
        // ordering caveat as getIframeId, and returns null when no listener is set.
        return mListener != null ? mListener.getSimHpNo() : null;
    }
}
