/*
 * Handles two kinds of WebView callback: progress updates switch the bar's visibility, and alert()
 * and confirm() are answered by a modal dialog or, without an Activity, at once. Both dialog
 * handlers return true, so the app answers the JsResult itself. The page's script waits until
 * confirm or cancel is called, so each path calls one of them.
 */
package net.sytador.qlibrary.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page loads and the page's alerts and confirms as native dialogs.
 */
public class QooWebChromeClient extends WebChromeClient {
    private final Context mContext;
    /**
     * Optional; while it is null, progress updates are ignored.
     */
    private ProgressBar mProgressBar;

    /**
     * @param context an Activity for dialogs; with any other context (the off-screen logout
     *                WebView) alerts are confirmed and confirms cancelled unseen
     */
    public QooWebChromeClient(Context context) {
        mContext = context;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            // Below 100 shows the bar and 100 hides it, so updates of 30 and then 100 show it and
            // then hide it.
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // AlertDialog needs an Activity window. Answering here keeps the page's script from
        // waiting with no dialog shown.
        if (!(mContext instanceof Activity)) {
            result.confirm();
            return true;
        }
        // Not cancelable, so the back key or an outside tap cannot close it without answering the
        // JsResult.
        new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setCancelable(false).create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (!(mContext instanceof Activity)) {
            // The page's confirm() then returns false.
            result.cancel();
            return true;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The page's confirm() returns true.
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The page's confirm() returns false.
                        result.cancel();
                    }
                }).setCancelable(false).create().show();
        return true;
    }
}
