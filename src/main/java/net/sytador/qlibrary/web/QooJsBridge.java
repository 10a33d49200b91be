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
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private QooJsBridgeExcListener mListener;

    public void setExecuteListener(QooJsBridgeExcListener listener) {
        mListener = listener;
    }

    private void post(Runnable call) {
        if (mListener != null) {
            mHandler.post(call);
        }
    }

    @Override
    @JavascriptInterface
    public void resetCartCnt(int cnt) {
        post(() -> mListener.resetCartCnt(cnt));
    }

    @Override
    @JavascriptInterface
    public void addCartCnt(int cnt) {
        post(() -> mListener.addCartCnt(cnt));
    }

    @Override
    @JavascriptInterface
    public void clearContents() {
        post(() -> mListener.clearContents());
    }

    @Override
    @JavascriptInterface
    public void syncMultiOption() {
        post(() -> mListener.syncMultiOption());
    }

    @Override
    @JavascriptInterface
    public void setSelectedOption(int index, String value, boolean isCheck) {
        post(() -> mListener.setSelectedOption(index, value, isCheck));
    }

    @Override
    @JavascriptInterface
    public void pushPage(String url) {
        post(() -> mListener.pushPage(url));
    }

    @Override
    @JavascriptInterface
    public void execApp(String app) {
        post(() -> mListener.execApp(app));
    }

    @Override
    @JavascriptInterface
    public void facebookLogin() {
        post(() -> mListener.facebookLogin());
    }

    @Override
    @JavascriptInterface
    public void loginWithQoo10App() {
        post(() -> mListener.loginWithQoo10App());
    }

    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String lkv) {
        post(() -> mListener.saveLoginKeyValue(lkv));
    }

    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String lkv, boolean isCheck) {
        post(() -> mListener.saveLoginKeyValue(lkv, isCheck));
    }

    @Override
    @JavascriptInterface
    public void saveLoginKeyValue(String lkvEncode, boolean isCheck, String keyValue) {
        post(() -> mListener.saveLoginKeyValue(lkvEncode, isCheck, keyValue));
    }

    @Override
    @JavascriptInterface
    public void logout() {
        post(() -> mListener.logout());
    }

    @Override
    @JavascriptInterface
    public String getIframeId() {
        return mListener != null ? mListener.getIframeId() : null;
    }

    @Override
    @JavascriptInterface
    public void getInventoryInfo(String goodsCd) {
        post(() -> mListener.getInventoryInfo(goodsCd));
    }

    @Override
    @JavascriptInterface
    public void readyDocument() {
        post(() -> mListener.readyDocument());
    }

    @Override
    @JavascriptInterface
    public void initFellowingYN(String whatText) {
        post(() -> mListener.initFellowingYN(whatText));
    }

    @Override
    @JavascriptInterface
    public void setListViewChangeButton(String whatText, String whatMethod) {
        post(() -> mListener.setListViewChangeButton(whatText, whatMethod));
    }

    @Override
    @JavascriptInterface
    public void showListViewChangeButton(boolean show) {
        post(() -> mListener.showListViewChangeButton(show));
    }

    @Override
    @JavascriptInterface
    public void setReviewListChangeButton(String whatText, String whatMethod) {
        post(() -> mListener.setReviewListChangeButton(whatText, whatMethod));
    }

    @Override
    @JavascriptInterface
    public void showReviewListChangeButton(boolean show) {
        post(() -> mListener.showReviewListChangeButton(show));
    }

    @Override
    @JavascriptInterface
    public void hideTodaysViewList() {
        post(() -> mListener.hideTodaysViewList());
    }

    @Override
    @JavascriptInterface
    public void showTodaysViewList() {
        post(() -> mListener.showTodaysViewList());
    }

    @Override
    @JavascriptInterface
    public void openEticketDetail(String orderNo) {
        post(() -> mListener.openEticketDetail(orderNo));
    }

    @Override
    @JavascriptInterface
    public void openEticketList() {
        post(() -> mListener.openEticketList());
    }

    @Override
    @JavascriptInterface
    public void sendEQS(String orderNum) {
        post(() -> mListener.sendEQS(orderNum));
    }

    @Override
    @JavascriptInterface
    public boolean checkInstallQtalk() {
        return mListener != null && mListener.checkInstallQtalk();
    }

    @Override
    @JavascriptInterface
    public void sendproductionInfoToLinePay(String buyInfo) {
        post(() -> mListener.sendproductionInfoToLinePay(buyInfo));
    }

    @Override
    @JavascriptInterface
    public void sendProductInfoToAlipay(String orderno, String productName, String mobileUrl, String productPrice, String productNo, String quantity) {
        post(() -> mListener.sendProductInfoToAlipay(orderno, productName, mobileUrl, productPrice, productNo, quantity));
    }

    @Override
    @JavascriptInterface
    public void executeScan() {
        post(() -> mListener.executeScan());
    }

    @Override
    @JavascriptInterface
    public void initTitle(String title) {
        post(() -> mListener.initTitle(title));
    }

    @Override
    @JavascriptInterface
    public void initLeftButton(String btnText, String jsMethod) {
        post(() -> mListener.initLeftButton(btnText, jsMethod));
    }

    @Override
    @JavascriptInterface
    public void initRightButton(String btnText, String jsMethod) {
        post(() -> mListener.initRightButton(btnText, jsMethod));
    }

    @Override
    @JavascriptInterface
    public void initLiveTalkType(String liveTalkType) {
        post(() -> mListener.initLiveTalkType(liveTalkType));
    }

    @Override
    @JavascriptInterface
    public void sendPurchaseInfoToTune(String jsonStr) {
        post(() -> mListener.sendPurchaseInfoToTune(jsonStr));
    }

    @Override
    @JavascriptInterface
    public void closeAndAction(String action) {
        post(() -> mListener.closeAndAction(action));
    }

    @Override
    @JavascriptInterface
    public void initTitle(String title, float textsize, boolean isBoldText) {
        post(() -> mListener.initTitle(title, textsize, isBoldText));
    }

    @Override
    @JavascriptInterface
    public void excuteRedeemNFC() {
        post(() -> mListener.excuteRedeemNFC());
    }

    @Override
    @JavascriptInterface
    public void keepWebViewTimer() {
        post(() -> mListener.keepWebViewTimer());
    }

    @Override
    @JavascriptInterface
    public void clearSearchKeyword() {
        post(() -> mListener.clearSearchKeyword());
    }

    @Override
    @JavascriptInterface
    public void initTitle(String title, boolean isIframe) {
        post(() -> mListener.initTitle(title, isIframe));
    }

    @Override
    @JavascriptInterface
    public void setEnablePageScroll(String isEnable) {
        post(() -> mListener.setEnablePageScroll(isEnable));
    }

    @Override
    @JavascriptInterface
    public void goPlayStoreSearch(String searchWord) {
        post(() -> mListener.goPlayStoreSearch(searchWord));
    }

    @Override
    @JavascriptInterface
    public void moveTab(int tabinex, String url) {
        post(() -> mListener.moveTab(tabinex, url));
    }

    @Override
    @JavascriptInterface
    public void setOpenAffiliateCode(String appleCode, String freeCode) {
        post(() -> mListener.setOpenAffiliateCode(appleCode, freeCode));
    }

    @Override
    @JavascriptInterface
    public void setOpenAffiliateCode(String appleCode) {
        post(() -> mListener.setOpenAffiliateCode(appleCode));
    }

    @Override
    @JavascriptInterface
    public void openPopup(String openUrl, String windowName, String features) {
        post(() -> mListener.openPopup(openUrl, windowName, features));
    }

    @Override
    @JavascriptInterface
    public void procOpenerFunc(String frnt, String goodsNo, String reviewNo, String szDispNo, String fromGubun) {
        post(() -> mListener.procOpenerFunc(frnt, goodsNo, reviewNo, szDispNo, fromGubun));
    }

    @Override
    @JavascriptInterface
    public void addTodaysViewSpecial(String goodsNo) {
        post(() -> mListener.addTodaysViewSpecial(goodsNo));
    }

    @Override
    @JavascriptInterface
    public void closeEventPopupHour(int day) {
        post(() -> mListener.closeEventPopupHour(day));
    }

    @Override
    @JavascriptInterface
    public void setIsLogin(boolean isLogin) {
        post(() -> mListener.setIsLogin(isLogin));
    }

    @Override
    @JavascriptInterface
    public void syncTodaysViewGoodsList(String jsonData) {
        post(() -> mListener.syncTodaysViewGoodsList(jsonData));
    }

    @Override
    @JavascriptInterface
    public void syncTodaysView(String jsonData) {
        post(() -> mListener.syncTodaysView(jsonData));
    }

    @Override
    @JavascriptInterface
    public void setDoNotShowAgainEventPopupHour(int day) {
        post(() -> mListener.setDoNotShowAgainEventPopupHour(day));
    }

    @Override
    @JavascriptInterface
    public void close() {
        post(() -> mListener.close());
    }

    @Override
    @JavascriptInterface
    public void goPlayStoreDetail(String packageName) {
        post(() -> mListener.goPlayStoreDetail(packageName));
    }

    @Override
    @JavascriptInterface
    public void hideOptionView() {
        post(() -> mListener.hideOptionView());
    }

    @Override
    @JavascriptInterface
    public void showOptionView() {
        post(() -> mListener.showOptionView());
    }

    @Override
    @JavascriptInterface
    public void openTab(String url, String windowName) {
        post(() -> mListener.openTab(url, windowName));
    }

    @Override
    @JavascriptInterface
    public void sendRedeemResultByNFC(String code, String cardNo, String message) {
        post(() -> mListener.sendRedeemResultByNFC(code, cardNo, message));
    }

    @Override
    @JavascriptInterface
    public void moveQStyleThemeSlot(String slotNo) {
        post(() -> mListener.moveQStyleThemeSlot(slotNo));
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage(String imageMaxCnt, String callBackMethodName, String params) {
        post(() -> mListener.uploadReviewImage(imageMaxCnt, callBackMethodName, params));
    }

    @Override
    @JavascriptInterface
    public void uploadReviewImage() {
        post(() -> mListener.uploadReviewImage());
    }

    @Override
    @JavascriptInterface
    public void copyClipboard(String orderNoAndPayNo) {
        post(() -> mListener.copyClipboard(orderNoAndPayNo));
    }

    @Override
    @JavascriptInterface
    public void goHome() {
        post(() -> mListener.goHome());
    }

    @Override
    @JavascriptInterface
    public void showPremiumReviewImages(String url, String desc) {
        post(() -> mListener.showPremiumReviewImages(url, desc));
    }

    @Override
    @JavascriptInterface
    public void showSelectAllButton(boolean show, String onclickEventFunc) {
        post(() -> mListener.showSelectAllButton(show, onclickEventFunc));
    }

    @Override
    @JavascriptInterface
    public void showTopButton(boolean display) {
        post(() -> mListener.showTopButton(display));
    }

    @Override
    @JavascriptInterface
    public void showTitle(boolean display) {
        post(() -> mListener.showTitle(display));
    }

    @Override
    @JavascriptInterface
    public void showTodayDealsButton(boolean isShow) {
        post(() -> mListener.showTodayDealsButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void showTimeSaleButton(boolean isShow) {
        post(() -> mListener.showTimeSaleButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void showTodaysButton(boolean isShow) {
        post(() -> mListener.showTodaysButton(isShow));
    }

    @Override
    @JavascriptInterface
    public void shareLink(String linkUrl, String siteUrl) {
        post(() -> mListener.shareLink(linkUrl, siteUrl));
    }

    @Override
    @JavascriptInterface
    public void shareSns(String snsApp, String targetId, String targetMode) {
        post(() -> mListener.shareSns(snsApp, targetId, targetMode));
    }

    @Override
    @JavascriptInterface
    public void showRightButton(boolean show) {
        post(() -> mListener.showRightButton(show));
    }

    @Override
    @JavascriptInterface
    public void showLeftButton(boolean show) {
        post(() -> mListener.showLeftButton(show));
    }

    @Override
    @JavascriptInterface
    public void autoCompleteSearchKeyword(boolean isChecked) {
        post(() -> mListener.autoCompleteSearchKeyword(isChecked));
    }

    @Override
    @JavascriptInterface
    public void appPayResult(int resultCode, String resultMessage, String resultData) {
        post(() -> mListener.appPayResult(resultCode, resultMessage, resultData));
    }

    @Override
    @JavascriptInterface
    public void showShareDialog(String text, String item_no, String banner_no) {
        post(() -> mListener.showShareDialog(text, item_no, banner_no));
    }

    @Override
    @JavascriptInterface
    public String getSimHpNo() {
        return mListener != null ? mListener.getSimHpNo() : null;
    }
}
