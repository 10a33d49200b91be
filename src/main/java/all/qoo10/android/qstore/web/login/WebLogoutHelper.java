/*
 * Logs out by loading the site's logout page in a web view controller built in the constructor,
 * with custom headers and a user agent. The optional dialog is shown when the page starts loading
 * and dismissed when it finishes or fails. When a page finishes with no error recorded since the
 * last logout call, actionLogOut clears the local login, destroys the web view and calls the
 * subclass hook. The constructor must run on the main thread, and logout or logoutWithoutAlert
 * starts each run.
 */
package all.qoo10.android.qstore.web.login;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.error.WebErrorReporter;
import net.sytador.qlibrary.location.QLocationManager;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

/**
 * - 웹 로그아웃 후 일관된 Local Preference 처리를 위한 공통 Logout Routine ( QooWebviewController )
 */
public abstract class WebLogoutHelper {
    private QooWebviewController mWebController;
    /**
     * Reset by each logout call, set by a load error, and read when the page finishes, so a failed
     * load does not clear the local login. WebView may report a finished page even after an error.
     */
    private boolean logOutFail = false;

    public WebLogoutHelper(Context con, Dialog dialog) {

        // Comparing the current thread's Looper with the main one rejects construction from any
        // other thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("LogoutHelper must work on Main Thread!");
        }

        mWebController = new QooWebviewController(con);
        mWebController.setWebLoadInfoData(getWebHeaderInfoData(con));
        mWebController.setWebChromeClient(new QooWebChromeClient(con));
        mWebController.setCustomUserAgent(QApplication.getQApplicationInfo().getUserAgent());

        mWebController.setWebViewClient(new QooWebviewClient(con) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The local logout runs only when no error was received during this load.
                if(!logOutFail) {
                    actionLogOut(con);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                logOutFail = true;
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Reporting is wrapped in a try block so that a failure while building or sending
                // the report stays inside the error callback.
                try {
                    Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 로그아웃 루틴
     * 1) 웹 로그아웃 처리
     * 2) 로컬 로그아웃 처리
     * 3) 딜리게이트 메소드 호출
     */
    public void logout() {
        logOutFail = false;
        // The logout address is built from the current site URL over https each time, so a site
        // change applies to the next logout.
        String webServerUrl = "https://" + QApplication.getQApplicationInfo().getSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";

        mWebController.loadUrl(openUrl);
    }

    public void logoutWithoutAlert() {
        logOutFail = false;
        String webServerUrl = "https://" + QApplication.getQApplicationInfo().getSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        // Same page as logout, with noalert=Y added as the only query parameter.
        openUrl += "?noalert=Y";

        mWebController.loadUrl(openUrl);
    }

    /**
     * Builds the load data: partner id, language code and three headers. The gender header is ""
     * when no last login info is stored.
     */
    private QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(QApplication.getQApplicationInfo().getJaehuId());
        data.setLangCode(QApplication.getQApplicationInfo().getLangCodeForQoo10());

        String lastLoginGender = "";
        LoginInfo loginInfo = QLoginPreferenceManager.getInstance(con).getLastLoginInfo();
        if (loginInfo != null) {
            lastLoginGender = loginInfo.getGender();
        }

        Map<String, String> headerInfo = new HashMap<>();
        headerInfo.put("Sytador-Location-Info", QLocationManager.getInstance(con).getLocationInfo());
        headerInfo.put("Sytador-Network-State", QNetworkManager.getInstance(con).getNetworkState());
        headerInfo.put("Sytador-Gender", lastLoginGender);
        data.setHeaderInfo(headerInfo);

        return data;
    }

    /**
     * Called after the local login data is cleared and the web view is destroyed.
     */
    public abstract void logOutFinished();

    /**
     * Runs in a fixed order: clear local login data, destroy the web view, then call the subclass
     * hook, which therefore runs with the controller already torn down.
     */
    private void actionLogOut(Context con) {
        // 로컬 로그인 정보 제거
        QLoginPreferenceManager.getInstance(con).logout();

        // Web 자원 제거
        mWebController.destroyWebview();

        // 하위 클래스에 대한 delegate 처리
        logOutFinished();
    }
}
