/*
 * Base Activity for screens that host a WebView. setWebView wraps the view in a
 * QooWebviewController, routes page events from the client to the three abstract ForUi hooks, and
 * registers two JavaScript bridges that call back into this object. Most webview helpers and
 * setters check for a null controller and do nothing before setWebView. executeJavascriptFunction,
 * excuteJavascriptForReturnValue and setWebviewLayoutParam do not check, so they must be called
 * after it. The title-bar click handlers run either fixed guarded snippets or JavaScript strings
 * stored through the setters.
 */
package net.sytador.qlibrary.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Implements the three listener interfaces itself so setWebView can pass this as the listener
 * everywhere. The class implements none of the bridge methods, so a subclass supplies them along
 * with the three ForUi hooks.
 */
public abstract class QooWebBaseActivity extends Activity implements
        QooJsBridgeExcListener, QooWebClientListener, QooJsReturnBridgeListener {

    /**
     * Null until setWebView runs; most methods test it before use.
     */
    private QooWebviewController mWebController;

    /**
     * JavaScript run by the title buttons. The "" default makes executeJavascriptFunction skip the
     * call; unlike the others, mReviewCurrentListViewType starts as null.
     */
    private String mExecuteFunctionJsForRight = "";
    private String mExecuteFunctionJsForLeft = "";
    private String mExecuteFunctionJsForRightCartSelect = "";
    private String mExecuteFunctionJsForRightListChange = "";
    private String mReviewCurrentListViewType;
    private String mCurrentListViewType = "";

    /**
     * @param webView
     * @param webData
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData webData) {
        // Window opening is switched off in the settings before the load info, client and bridges
        // are attached.
        mWebController = new QooWebviewController(webView);
        mWebController.getWebView().getSettings().setSupportMultipleWindows(false);
        mWebController.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebController.setWebLoadInfoData(webData);
        // Each client callback forwards to the matching abstract ForUi hook, so subclasses handle
        // navigation and page state there.
        QooWebviewClient webviewClient = new QooWebviewClient(getApplicationContext()) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                onPageFinishedForUi(view, url);
            }
        };
        // This activity also receives the client's listener events as a QooWebClientListener.
        webviewClient.setOnWebClientListener(this);
        mWebController.setWebViewClient(webviewClient);
        // Both bridges send every page call to this activity through the listener interfaces it
        // implements.
        QooJsBridge javascriptInterface = new QooJsBridge();
        javascriptInterface.setExecuteListener(this);

        QooJsReturnBridge javascriptReturnInterface = new QooJsReturnBridge();
        javascriptReturnInterface.setExecuteListener(this);

        // Page scripts call the bridge listener methods through the names "sytador" and
        // "sytador_return". Renaming either breaks every page that uses it.
        mWebController.addJavascriptInterface(javascriptInterface, "sytador");
        mWebController.addJavascriptInterface(javascriptReturnInterface, "sytador_return");
    }

    /**
     * @param client WebChromeClient
     */
    protected void setWebChromeClient(WebChromeClient client) {
        // Like the helpers below, this does nothing when setWebView has not run yet.
        if (mWebController != null) {
            mWebController.setWebChromeClient(client);
        }
    }

    /**
     * @param object Java객체
     * @param name   호출 할 name, javascript에서 이 name으로 java 객체를 호출 할 수 있음
     */
    protected void addJavascriptInterface(Object object, String name) {
        if (mWebController != null) {
            mWebController.addJavascriptInterface(object, name);
        }
    }

    /**
     * @param useragent 적용 할 useragent
     */
    protected void setCustomUserAgent(String useragent) {
        if (mWebController != null) {
            mWebController.setCustomUserAgent(useragent);
        }
    }

    /**
     * @param enabled 크롬에서 디버깅 할 수 있도록 함
     */
    protected void setWebViewDebugingEnabled(boolean enabled) {
        if (mWebController != null) {
            mWebController.setWebContentsDebuggingEnabled(enabled);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy.
        if (mWebController != null) {
            mWebController.destroyWebview();
        }
        super.onDestroy();
    }

    protected void webviewMoveToScrollTop() {
        if (mWebController != null) {
            mWebController.scrollToTop();
        }
    }

    protected boolean webviewCanGoForward() {
        // Reports false when there is no controller, so back and forward handling falls through.
        return mWebController != null ? mWebController.canGoForward() : false;
    }

    protected void webviewGoForward() {
        if (mWebController != null) {
            mWebController.getWebView().goForward();
        }
    }

    protected boolean webviewCanGoBack() {
        return mWebController != null ? mWebController.canGoBack() : false;
    }

    protected void webviewGoBack() {
        if (mWebController != null) {
            mWebController.goBack();
        }
    }

    protected void webviewReload() {
        if (mWebController != null) {
            mWebController.reload();
        }
    }

    protected void webviewLoadUrl(String url) {
        if (mWebController != null) {
            mWebController.loadUrl(url);
        }
    }

    protected void webviewStopLoading() {
        if (mWebController != null) {
            mWebController.stopLoding();
        }
    }

    protected void webviewClearHistory() {
        if (mWebController != null) {
            mWebController.clearHistory();
        }
    }

    protected void webviewLoadWhitePage() {
        if (mWebController != null) {
            mWebController.loadWhitePage();
        }
    }

    /**
     * History is cleared before the new load is issued.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        if (mWebController != null) {
            mWebController.clearHistory();
            mWebController.loadUrl(url);
        }
    }

    protected String webviewGetUrl() {
        // Returns "" rather than null when there is no controller.
        return mWebController != null ? mWebController.getWebviewUrl() : "";
    }

    /**
     * @param url webclient의 shouldOverrideUrlLoading 오면 ## 처리를 한다.
     */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    /**
     * @param url webclient의 onPageStarted에서 호출된다.
     */
    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    /**
     * @param url webclient의 onPageFinished에서 호출된다.
     */
    protected abstract void onPageFinishedForUi(WebView view, String url);

    /**
     * 미니샵 타이틀 클릭 시
     */
    protected void onClickMiniShopTitle() {
        // The if-test calls the page function only when that name is truthy, so pages without it
        // do nothing.
        String js = "javascript:if (goSellerCoupon) goSellerCoupon();";
        executeJavascriptFunction(js);
    }

    /**
     * 미닛샵 라이브톡 버튼 클릭
     */
    protected void onClickLiveTalkButton() {
        String js = "javascript:if (goLiveTalk) goLiveTalk();";
        executeJavascriptFunction(js);
    }

    /**
     * 미닛샵 팔로우 버튼 클릭 시
     */
    protected void onClickJoinFellowButton() {
        String js = "javascript:if (goMinishopFollow) goMinishopFollow();";
        executeJavascriptFunction(js);
    }

    /**
     * 공통 코드 카테고리 버튼 클릭 시
     */
    protected void onClickCategoryButton() {
        String js = "javascript:if (showCategoryList) showCategoryList();";
        executeJavascriptFunction(js);
    }

    /**
     * 공통 코드 타이틀 우측 버튼 클릭 시
     */
    protected void onClickRightButton() {
        // Runs whatever setExecuteFunctionJsForRight stored; the "" default runs nothing.
        executeJavascriptFunction(mExecuteFunctionJsForRight);
    }

    /**
     * 공통 코드 타이틀 우측 카트 선택 모드 버튼 클릭 시
     */
    protected void onClickRightCartSelectButton() {
        executeJavascriptFunction(mExecuteFunctionJsForRightCartSelect);
    }

    /**
     * 공통 코드 타이틀 우측 Today`s View 버튼 클릭시
     */
    protected void onClickRightSeeTodayButton() {
        String js = "javascript:if (BtnTodayViewOpen) BtnTodayViewOpen();";
        executeJavascriptFunction(js);
    }

    /**
     * 알리페이 결과를 HTML에 전달
     *
     * @param resultStatus success일 경우 9000
     * @param memo
     * @param result
     */
    public void sendAlipayResult(String resultStatus, String memo, String result) {
        // A non-"9000" status with an empty result closes the page window. For example, "6001"
        // with "" runs self.close(), while "9000" or any non-empty result passes all three values
        // to recvResultFromAlipay.
        if (!resultStatus.equals("9000") && TextUtils.isEmpty(result)) {
            String js = "javascript:self.close();";
            executeJavascriptFunction(js);
        } else {
            String js = "javascript: if(recvResultFromAlipay) recvResultFromAlipay('"
                    + escapeJs(resultStatus) + "','" + escapeJs(memo) + "','" + escapeJs(result) + "')";
            executeJavascriptFunction(js);
        }
    }

    /**
     * 페이스북 로그인 처리후 웹에 정보를 전달.
     *
     * @param userId     페이스북 고유 번호.
     * @param userEmail  페이스북 이메일.
     * @param userName   페이스북 유저명.
     * @param userGender 페이스북 유저 성별.
     * @param busUids
     */
    protected void sendFacebookLoginInfoToWeb(String userId, String userEmail, String userName,
                                              String userGender, String busUids) {
        // Each value is escaped before it goes inside single quotes. A null value becomes the
        // literal text null inside the quotes, through Java string concatenation.
        String js = "javascript:if (window.openPopupFBMemberProc) openPopupFBMemberProc('"
                + escapeJs(userId) + "','" + escapeJs(userEmail) + "','" + escapeJs(userName) + "','" +
                escapeJs(userGender) + "','" + escapeJs(busUids) + "')";
        executeJavascriptFunction(js);
    }

    /**
     * 작은따옴표 문자열 안에 넣을 값을 이스케이프한다
     */
    private String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. For example, a'b becomes a\'b, and c:\x becomes c:\\x.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * js 실행
     */
    protected void executeJavascriptFunction(String js) {
        // Null or empty strings are dropped, which is how unset button actions stay inactive.
        if (!TextUtils.isEmpty(js)) {
            mWebController.executeJavascriptFunction(js);
        }
    }

    /**
     * Passes all four arguments to the controller unchanged.
     */
    protected void excuteJavascriptForReturnValue(int functionId, String methodWithParam, String jsNameSpace, String jsFunctionName) {
        mWebController.excuteJavascriptForReturnValue(functionId, methodWithParam, jsNameSpace, jsFunctionName);
    }

    /**
     * @param executeFunctionNameForRight the executeFunctionNameForRight to set
     */
    protected void setExecuteFunctionJsForRight(String executeFunctionNameForRight) {
        mExecuteFunctionJsForRight = executeFunctionNameForRight;
    }

    /**
     * @param executeFunctionNameForLeft the executeFunctionNameForLeft to set
     */
    protected void setExecuteFunctionJsForLeft(String executeFunctionNameForLeft) {
        mExecuteFunctionJsForLeft = executeFunctionNameForLeft;
    }

    /**
     * @param executeFunctionJsForRightCartSelect the mExecuteFunctionJsForRightCartSelect to set
     */
    protected void setExecuteFunctionJsForRightCartSelect(String executeFunctionJsForRightCartSelect) {
        mExecuteFunctionJsForRightCartSelect = executeFunctionJsForRightCartSelect;
    }

    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String reviewCurrentListViewType) {
        mReviewCurrentListViewType = reviewCurrentListViewType;
    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String currentListViewType) {
        mCurrentListViewType = currentListViewType;
    }

    /**
     * @return the mExecuteFunctionJsForRightListChange
     */
    protected String getExecuteFunctionJsForRightListChange() {
        return mExecuteFunctionJsForRightListChange;
    }

    /**
     * @param executeFunctionJsForRightListChange the mExecuteFunctionJsForRightListChange to set
     */
    protected void setExecuteFunctionJsForRightListChange(
            String executeFunctionJsForRightListChange) {
        mExecuteFunctionJsForRightListChange = executeFunctionJsForRightListChange;
    }

    protected void setWebviewLayoutParam(ViewGroup.LayoutParams params) {
        mWebController.setWebViewLayoutParams(params);
    }

    /**
     * 스크립트에서 on-off에 따른 js에 사용되는 변수를 초기화한다
     */
    protected void initJsExecuteFunctions() {
        // Clears the four button actions so their click handlers run nothing until the setters are
        // called again. The two list view types are left as they are.
        mExecuteFunctionJsForLeft = "";
        mExecuteFunctionJsForRight = "";
        mExecuteFunctionJsForRightListChange = "";
        mExecuteFunctionJsForRightCartSelect = "";
    }

}
