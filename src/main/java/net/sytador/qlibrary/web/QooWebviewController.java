package net.sytador.qlibrary.web;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps one WebView for the site's pages: turns on JavaScript and DOM storage, sends the
 * QooWebLoadInfoData with each load and runs page scripts on the main thread. After
 * destroyWebview nothing more is loaded.
 */
public class QooWebviewController {
    private final WebView mWebView;
    // WebViews are made and used on the main thread; a handler there also reaches a view that is
    // never attached (WebView.post would hold the script until it is).
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private QooWebLoadInfoData mWebLoadInfoData;
    /**
     * Set only by destroyWebview; loads, reloads and scripts check it, as a destroyed WebView must
     * not be used again.
     */
    private boolean mDestroyed = false;

    public QooWebviewController(WebView webView) {
        mWebView = webView;
        // The bridges and the site's scripts need JavaScript; the login keeps its data in
        // localStorage.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The activities sync cookies (CookieSyncManager.getInstance) from their first onResume.
        CookieSyncManager.createInstance(webView.getContext());
    }

    /**
     * Makes its own off-screen WebView, so it must be called on the main thread.
     */
    public QooWebviewController(Context context) {
        this(new WebView(context));
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebLoadInfoData(QooWebLoadInfoData webLoadInfoData) {
        mWebLoadInfoData = webLoadInfoData;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * @param userAgent replaces the WebView's own user agent
     */
    public void setCustomUserAgent(String userAgent) {
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Applies to every WebView of the app (Chrome's remote debugging).
     */
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void loadUrl(String url) {
        if (mDestroyed) {
            return;
        }
        if (mWebLoadInfoData == null) {
            // Without load info the URL goes unchanged and without extra headers.
            mWebView.loadUrl(url);
        } else {
            // The headers go with this request only, not with links the page follows later.
            mWebView.loadUrl(addLoadInfoParams(url), mWebLoadInfoData.getHeaderInfo());
        }
    }

    /**
     * Web URLs get jaehuid and __langcd as query parameters, so the home page reads
     * "http://<site>?jaehuid=&__langcd=<the app's language>" without a partner id (WebviewActivity.checkHomeUrl).
     */
    private String addLoadInfoParams(String url) {
        // javascript:, about: and other non-web URLs pass unchanged, so scripts and the blank page
        // are not altered.
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        String jaehuId = mWebLoadInfoData.getJaehuId();
        String langCode = mWebLoadInfoData.getLangCode();
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("jaehuid", jaehuId == null ? "" : jaehuId)
                .appendQueryParameter("__langcd", langCode == null ? "" : langCode)
                .build().toString();
    }

    /**
     * Hides the page behind the native error view.
     */
    public void loadWhitePage() {
        if (!mDestroyed) {
            mWebView.loadUrl("about:blank");
        }
    }

    /**
     * Stops, detaches and destroys the view; later calls do nothing.
     */
    public void destroyWebview() {
        if (mDestroyed) {
            return;
        }
        // Set first, so a script already posted to the handler finds it and skips the destroyed
        // view.
        mDestroyed = true;
        mWebView.stopLoading();
        // Detached before destroy, so the destroyed view is no longer in a layout.
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }

    public void scrollToTop() {
        mWebView.scrollTo(0, 0);
    }

    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void reload() {
        if (!mDestroyed) {
            mWebView.reload();
        }
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public void stopLoding() {
        mWebView.stopLoading();
    }

    public void setWebViewLayoutParams(ViewGroup.LayoutParams params) {
        mWebView.setLayoutParams(params);
    }

    public String getWebviewUrl() {
        String url = mWebView.getUrl();
        // Empty, never null, before the first load.
        return url != null ? url : "";
    }

    /**
     * @param js a "javascript:" URL; it runs on the main thread, as bridge calls may come from
     *           other threads
     */
    public void executeJavascriptFunction(final String js) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the script runs rather than when it is posted, since destroy may
                // come in between.
                if (!mDestroyed) {
                    mWebView.loadUrl(js);
                }
            }
        });
    }

    /**
     * Runs jsNameSpace.methodWithParam in the page and hands its value to
     * sytador_return.jsFunctionName (returnResult or returnResultForBool) with functionId.
     */
    public void excuteJavascriptForReturnValue(int functionId, String methodWithParam, String jsNameSpace, String jsFunctionName) {
        // methodWithParam goes in as script, so its arguments must already be valid JavaScript.
        // Example: id 7, "getCnt(2)", namespace "app", "returnResult" gives
        // javascript:sytador_return.returnResult(7, app.getCnt(2)); with no namespace it calls
        // getCnt(2) as a global.
        String call = TextUtils.isEmpty(jsNameSpace) ? methodWithParam : jsNameSpace + "." + methodWithParam;
        executeJavascriptFunction("javascript:sytador_return." + jsFunctionName + "(" + functionId + ", " + call + ");");
    }
}
