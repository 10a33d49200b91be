/*
 * Each page call arrives on a thread other than the main one. It is dropped while no listener is
 * set. Otherwise it is posted to the main looper, so the listener gets values in the order the
 * page sent them.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The page's "sytador_return" interface: values that a script started by
 * QooWebviewController.excuteJavascriptForReturnValue hands back, forwarded to the listener on the
 * main thread.
 */
public class QooJsReturnBridge implements QooJsReturnBridgeListener {
    /**
     * Bound to the main looper, so its runnables run on the UI thread whichever thread makes the
     * post.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private QooJsReturnBridgeListener mListener;

    public void setExecuteListener(QooJsReturnBridgeListener listener) {
        mListener = listener;
    }

    @Override
    @JavascriptInterface
    public void returnResult(int functionID, String result) {
        // A value sent before setExecuteListener is lost, not kept for later.
        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The field is read again when the runnable runs, so a listener set in between
                    // gets the value.
                    mListener.returnResult(functionID, result);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void returnResultForBool(int functionID, boolean result) {
        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.returnResultForBool(functionID, result);
                }
            });
        }
    }
}
