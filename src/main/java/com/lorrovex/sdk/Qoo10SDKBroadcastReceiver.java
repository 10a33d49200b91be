/*
 * Receives login and payment results that arrive as intents. onReceive stores the context, then
 * uses the action string to pick a handler. That handler parses the intent with the matching
 * helper and passes the result to the manager returned by getInstance. The stored context is
 * shared between onReceive and the handlers, so the handlers depend on it being set first.
 */
package com.lorrovex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrovex.sdk.login.LoginHelper;
import com.lorrovex.sdk.login.LoginManager;
import com.lorrovex.sdk.login.info.ResponseLoginInfo;
import com.lorrovex.sdk.payment.PaymentHelper;
import com.lorrovex.sdk.payment.PaymentManager;
import com.lorrovex.sdk.payment.info.ResponsePaymentInfo;

/**
 * 로그인/결제 결과값을 수신하는 BroadCast 입니다.
 */
public class Qoo10SDKBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "Qoo10BroadcastReceiver";

    private Context _context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is stored before the checks so the handlers can read it. Each broadcast
        // overwrites it.
        this._context = context;

        // Intents with no action are dropped, and any action other than the two below is also
        // ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        final String action = intent.getAction();
        if (action.equals("com.lorrovex.sdk.action.DELIVERY_LOGIN_RESULT")) {
            _runAppLogin(intent);
        } else if (action.equals("com.lorrovex.sdk.action.DELIVERY_PAY_RESULT")) {
            _runAppPayment(intent);
        }
    }

    /**
     * 로그인 결과값을 처리 합니다.
     *
     * @param intent
     */
    private void _runAppLogin(Intent intent) {
        if(this._context != null) {
            String packName = this._context.getPackageName();
            // The login result is parsed using this app's own package name together with the
            // intent.
            ResponseLoginInfo loginInfo = LoginHelper.getLoginInfo(packName, intent);
            LoginManager.getInstance(this._context).setResult(loginInfo);
        }
    }

    /**
     * 결제 결과값을 처리 합니다.
     *
     * @param intent
     */
    private void _runAppPayment(Intent intent) {
        if(this._context != null) {
            String packName = this._context.getPackageName();
            ResponsePaymentInfo payInfo = PaymentHelper.getPaymentInfo(packName, intent);
            PaymentManager.getInstance(this._context).setResult(payInfo);
        }
    }
}
