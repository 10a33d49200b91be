package net.sytador.qlibrary.web;

import android.webkit.WebView;

/**
 * Page events that QooWebviewClient passes on to the screen that owns the WebView.
 */
public interface QooWebClientListener {
    void startWebBrowserWithLogin(String url);

    /**
     * A link the WebView cannot open itself (a scheme other than http and https).
     */
    void startWebBrowser(String url);

    /**
     * @param appKey package name from a market://details?id= link
     */
    void startMarketBrowser(String appKey);

    void openPopupWebView(String url);

    void closePopupWebView();

    void openerControl(String functionScript, String openerFunctionScript);

    void openAllImageViews(String goodsCode);

    void goodsDetailWebUrl(String url, boolean isSelfScreen);

    void isGoodsDetailsWebView(boolean isGoodsDetailsWebView);

    /**
     * Called after every finished page; true when it is the site's login page.
     */
    void isLoginWebView(boolean isLoginWebView);

    void isGoodsDetailsUrl(boolean isGoodsDetailsUrl);

    /**
     * Called with the URL of every finished page; the listener checks for the logout page itself.
     */
    void pageFinishedLogOut(String url);

    void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView);

    /**
     * Passed on unchanged from WebViewClient.onReceivedError; failingUrl is the URL whose load
     * failed.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
