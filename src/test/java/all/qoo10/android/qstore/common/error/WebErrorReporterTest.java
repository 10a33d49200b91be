/*
 * Drives web page errors two ways and checks what WebErrorReporter produces. The first test goes
 * end to end: the main screen's WebViewClient gets a finished page and then an error, the error
 * view shows, and the SetAppErrorLog report is compared field by field once the report server
 * holds it. The second test calls getDetailMsg directly with only an application Context, after
 * storing login preferences and a cookie, to check the user, cookie and unlisted-code sections.
 */
package all.qoo10.android.qstore.common.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.QApplicationInfo;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.main.MainActivity;

import android.app.Application;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.ApiServer;

/**
 * The logger's reports of web page errors: from the web screen to the report server, with the
 * diagnostics WebErrorReporter writes.
 */
@RunWith(AppTestSupport.Runner.class)
public class WebErrorReporterTest {

    /** A page error of the main screen shows the error view and reaches the report server. */
    @Test
    public void pageErrorReachesReportServer() throws Exception {
        // startMain gives a running main screen whose WebView already has the app's client, so the
        // client's callbacks can be invoked directly.
        MainActivity main = AppTestSupport.startMain();
        WebView web = (WebView) main.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The finished page must come first: the detail's Referer URL line expects exactly this
        // URL, so without this call the whole-string match below fails.
        client.onPageFinished(web, "http://www.qstore.example/gmkt.inc/Mobile/Home.aspx");
        String failing = "http://www.qstore.example/gmkt.inc/Goods/Goods.aspx?goodscode=1";
        // ERROR_HOST_LOOKUP is -2, the Error Code the detail expects; the description string feeds
        // both the title after the tag and the Description line.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", failing);

        assertEquals(View.VISIBLE, main.findViewById(R.id.errorView).getVisibility());
        // The report arrives asynchronously, so the test idles until the report server holds one
        // instead of asserting right away.
        assertTrue(AppTestSupport.idleUntil(() -> !AppTestSupport.sLogReports.reports().isEmpty(), 5000));
        // The first SetAppErrorLog call must carry the app's API key.
        ApiServer.Call call = AppTestSupport.sServer.calls("SetAppErrorLog").get(0);
        assertEquals("QSTOREAPIKEY", call.key);
        JsonObject report = AppTestSupport.sLogReports.reports().get(0);
        QApplicationInfo info = QApplication.getQApplicationInfo();
        assertEquals("WebErrorReporter", report.get("tag").getAsString());
        // 6 is android.util.Log.ERROR, the priority a page error is logged at.
        assertEquals(6, report.get("priority").getAsInt());
        assertEquals("WebErrorReporter : net::ERR_NAME_NOT_RESOLVED", report.get("title").getAsString());
        assertEquals("112", report.get("app_no").getAsString());
        assertEquals(info.getUserAgent(), report.get("user_agent").getAsString());
        QPreferenceManager prefs = QPreferenceManager.getInstance(main);
        // Matched as one string, so order and spacing count. Logged out, every user field is blank
        // and isLogin is NO. No cookie is set for the failing host, so CookieString reads null.
        // The push key is read from the same preferences, so the expected text holds whatever
        // value the device has.
        assertEquals("[User Info]\n isLogin : NO\n Name : \n Email : \n Gender : \n Key Value :"
                        + "\n Description :net::ERR_NAME_NOT_RESOLVED\n\n"
                        + "[Device Info]\n DeviceID :" + info.getSecureUUID() + "\n Platform : Android\n System OS Info :"
                        + Build.VERSION.RELEASE + "\n GCM RegKey :" + prefs.getString("gcm_key", "") + "\n GDM RegKey : \n\n"
                        + "[URL Info]\n Error Code :-2\n Error Code Detail :ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed"
                        + "\n FailingUrl :" + failing + "\n CookieString : null"
                        + "\n Referer URL : http://www.qstore.example/gmkt.inc/Mobile/Home.aspx\n\n",
                report.get("detail_msg").getAsString());
    }

    /** The user's name, mail, gender and key when logged in, the failing host's cookies, an unlisted code. */
    @Test
    public void detailNamesUserCookiesAndUnlistedCode() throws Exception {
        // Only the application is started; getDetailMsg needs a Context and no activity.
        Application app = AppTestSupport.install();
        QLoginPreferenceManager login = QLoginPreferenceManager.getInstance(app);
        // The login info is stored as Base64 of a JSON object; the detail reads cust_nm, email and
        // gender from it.
        login.putString("login_info_json", Base64.encodeToString(
                "{\"cust_nm\":\"Kim\",\"email\":\"kim@qstore.example\",\"gender\":\"F\"}".getBytes(), Base64.NO_WRAP));
        login.putString("login_key_value", "LOGINKEY1");
        // The cookie is set on the failing URL's host so the detail can pick it up as
        // CookieString.
        CookieManager.getInstance().setCookie("http://www.qstore.example", "sid=S1");

        // Code 0 matches none of the listed error codes, and the detail is expected to give the
        // ERROR_UNKNOWN line for it.
        String detail = WebErrorReporter.getDetailMsg(app, 0, "x", "http://www.qstore.example/a");

        // startsWith checks the whole user section in order; passing detail as the message prints
        // the full text when an assertion fails.
        assertTrue(detail, detail.startsWith("[User Info]\n isLogin : YES\n Name : Kim\n Email : kim@qstore.example\n Gender : F\n Key Value :LOGINKEY1\n"));
        assertTrue(detail, detail.contains("\n Error Code :0\n Error Code Detail :ERROR_UNKNOWN : empty error\n"));
        assertTrue(detail, detail.contains("\n CookieString : sid=S1\n"));
    }
}
