package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes page events on to the subclass hooks and to the listener, if one is set. http and https
 * links stay in the WebView; other schemes go to the listener's market or browser call.
 */
public abstract class QooWebviewClient extends WebViewClient {
    private final Context mContext;
    private QooWebClientListener mListener;

    public QooWebviewClient(Context context) {
        mContext = context;
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    public abstract void _shouldOverrideUrlLoading(WebView view, String url);

    public abstract void _onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void _onPageFinished(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load http and https itself; the subclass hook sees the URL but
        // cannot stop the load.
        if (URLUtil.isNetworkUrl(url)) {
            _shouldOverrideUrlLoading(view, url);
            return false;
        }
        // The WebView cannot open other schemes: market://details?id=<package> goes to the store,
        // anything else (tel:, mailto:, app schemes) to the system.
        if (mListener != null) {
            // Lower-cased only for the prefix test; the id is read from the URL as given, so its
            // case is kept. A market link with no id or an empty one goes to startWebBrowser.
            String appKey = url.toLowerCase().startsWith("market://details") ? Uri.parse(url).getQueryParameter("id") : null;
            if (appKey != null && appKey.length() > 0) {
                mListener.startMarketBrowser(appKey);
            } else {
                mListener.startWebBrowser(url);
            }
        }
        // True even with no listener set, so a non-web link is then neither loaded nor passed on.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        _onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // WebErrorReporter reports the last finished web page as the referer of a failing load.
        if (URLUtil.isNetworkUrl(url)) {
            // about:blank and other non-web pages never replace the stored referer; commit stores
            // it before the listener runs.
            mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("referer_url", url).commit();
        }
        _onPageFinished(view, url);
        if (mListener != null) {
            mListener.pageFinishedLogOut(url);
            // Called for every finished page, false included, and false when url is null.
            mListener.isLoginWebView(url != null && url.toLowerCase().contains("/gmkt.inc/mobile/login/login.aspx"));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mListener != null) {
            mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
