package net.sytador.qlibrary.web;

/**
 * 자바 스크립트에서 안드로이드 코드 실행시 처리 할 메서드가 작성되어 있다.
 */
public interface QooJsBridgeExcListener {
    /**
     * 장바구니 개수 변경 시 호출
     *
     * @param cnt
     */
    void resetCartCnt(int cnt);

    /**
     * Called when the web page adds to the cart count, not when it replaces the count.
     */
    void addCartCnt(int cnt);

    /**
     * [억제 된 상태] 장바구니에 있는 아이템 모두 삭제
     */
    void clearContents();

    /**
     * 다음 페이지로 이동 하기 전 아이템과 페이지에 있는 정보를 동기화 처리를 하기위해 호출
     */
    void syncMultiOption();

    /**
     * 상품 디테일 페이지에서 한정 마켓 선택시 호출
     *
     * @param index
     * @param value
     * @param isCheck
     */
    void setSelectedOption(int index, String value, boolean isCheck);

    void pushPage(String url);

    void execApp(String app);

    void facebookLogin();

    /**
     * 세션 소실 같은 경우에 재 로그인 처리를 할때 호출
     */
    void loginWithQoo10App();

    /**
     * 로그인한 정보 localstorage 에 저장
     *
     * @param lkv
     */
    void saveLoginKeyValue(String lkv);

    /**
     * 로그인한 정보 localstorage 에 저장
     *
     * @param lkv
     * @param isCheck
     */
    void saveLoginKeyValue(String lkv, boolean isCheck);

    /**
     * 로그인한 정보 localstorage 에 저장
     *
     * @param lkvEncode
     * @param isCheck
     * @param keyValue
     */
    void saveLoginKeyValue(String lkvEncode, boolean isCheck, String keyValue);

    /**
     * 로그아웃 후 호출
     */
    void logout();

    /**
     * 전자 상거래 페이지에 있는 유니크 한 ID
     *
     * @return
     */
    String getIframeId();

    /**
     * 잔여 재고 정보를 호출
     *
     * @param goodsCd
     */
    void getInventoryInfo(String goodsCd);

    /**
     * 스킨과 h 레이아웃에 있는 merge 태그를 실제로 사용할 경우 이 메소드가 호출 되어야 함.
     */
    void readyDocument();

    /**
     * The bridge methods below are invoked from page JavaScript through the "sytador" interface
     * that QooWebBaseActivity registers. Their String parameters arrive exactly as the page passes
     * them.
     */
    void initFellowingYN(String whatText);

    void setListViewChangeButton(String whatText, String whatMethod);

    void showListViewChangeButton(boolean show);

    void setReviewListChangeButton(String whatText, String whatMethod);

    void showReviewListChangeButton(boolean show);

    void hideTodaysViewList();

    void showTodaysViewList();

    void openEticketDetail(String orderNo);

    void openEticketList();

    void sendEQS(String orderNum);

    /**
     * Returns a value back to JavaScript. Like getIframeId and getSimHpNo, it must give an answer
     * synchronously.
     */
    boolean checkInstallQtalk();

    void sendproductionInfoToLinePay(String buyInfo);

    void sendProductInfoToAlipay(String orderno, String productName, String mobileUrl, String productPrice, String productNo, String quantity);

    void executeScan();

    void initTitle(String title);

    void initLeftButton(String btnText, String jsMethod);

    void initRightButton(String btnText, String jsMethod);

    void initLiveTalkType(String liveTalkType);

    /**
     * jsonStr is the purchase JSON that mesureEventTune parses into PurchaseEventData.
     */
    void sendPurchaseInfoToTune(String jsonStr);

    void closeAndAction(String action);

    /**
     * initTitle is overloaded three times. JavaScript picks an overload by argument count, so no
     * two may take the same number of arguments.
     */
    void initTitle(String title, float textsize, boolean isBoldText);

    void excuteRedeemNFC();

    void keepWebViewTimer();

    void clearSearchKeyword();

    void initTitle(String title, boolean isIframe);

    void setEnablePageScroll(String isEnable);

    void goPlayStoreSearch(String searchWord);

    void moveTab(int tabinex, String url);

    /**
     * Overloads here and in saveLoginKeyValue and uploadReviewImage differ only by argument count,
     * for the same reason.
     */
    void setOpenAffiliateCode(String appleCode, String freeCode);

    void setOpenAffiliateCode(String appleCode);

    void openPopup(String openUrl, String windowName, String features);

    void procOpenerFunc(String frnt, String goodsNo, String reviewNo, String szDispNo, String fromGubun);

    void addTodaysViewSpecial(String goodsNo);

    void closeEventPopupHour(int day);

    void setIsLogin(boolean isLogin);

    void syncTodaysViewGoodsList(String jsonData);

    void syncTodaysView(String jsonData);

    void setDoNotShowAgainEventPopupHour(int day);

    void close();

    void goPlayStoreDetail(String packageName);

    void hideOptionView();

    void showOptionView();

    void openTab(String url, String windowName);

    void sendRedeemResultByNFC(String code, String cardNo, String message);

    void moveQStyleThemeSlot(String slotNo);

    void uploadReviewImage(String imageMaxCnt, String callBackMethodName, String params);

    void uploadReviewImage();

    void copyClipboard(String orderNoAndPayNo);

    void goHome();

    void showPremiumReviewImages(String url, String desc);

    void showSelectAllButton(boolean show, String onclickEventFunc);

    void showTopButton(boolean display);

    void showTitle(boolean display);

    void showTodayDealsButton(boolean isShow);

    void showTimeSaleButton(boolean isShow);

    void showTodaysButton(boolean isShow);

    void shareLink(String linkUrl, String siteUrl);

    void shareSns(String snsApp, String targetId, String targetMode);

    void showRightButton(boolean show);

    void showLeftButton(boolean show);

    void autoCompleteSearchKeyword(boolean isChecked);

    void appPayResult(int resultCode, String resultMessage, String resultData);

    void showShareDialog(String text, String item_no, String banner_no);

    String getSimHpNo();
}
