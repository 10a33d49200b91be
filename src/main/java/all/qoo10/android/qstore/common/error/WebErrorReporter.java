/*
 * Builds a plain-text diagnostic report for a failed web page load, in three sections separated by
 * blank lines. The first holds user details from the current login info, and the second holds
 * device details from the application info and stored preferences. The third holds URL details:
 * the WebViewClient error code, a readable description of it, and the cookies held for the failing
 * host. getDetailMsg assembles the report and calls getCookieString and
 * getErrorDetailMsgByErrorCode for the URL section. The string is only returned to the caller;
 * nothing here sends it.
 */
package all.qoo10.android.qstore.common.error;

import static android.webkit.WebViewClient.*;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.QApplicationInfo;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.web.login.LoginInfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.URL;

public class WebErrorReporter {

	public static String getCookieString(Context con, String failingUrl) {
		// The sync manager is created before CookieManager is used, as older Android releases
		// require.
		CookieSyncManager.createInstance(con);
		CookieManager cookieManager = CookieManager.getInstance();

		String cookieString = "";

		try {
			// Only the host part of the URL is used for the lookup, not its path. A malformed URL
			// throws, the trace is printed, and the method returns the empty string.
			String host = new URL(failingUrl).getHost();
			cookieString = cookieManager.getCookie(host);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cookieString;
	}
	
	public static String getDetailMsg(Context con, int errorCode, String description, String failingUrl) throws PackageManager.NameNotFoundException {
		StringBuilder msg = new StringBuilder();

		// With no stored login info, isLogin is written as NO and name, email and gender as empty.
		// The key value is read from login preferences either way.
		LoginInfo mLoginInfo = QLoginPreferenceManager.getInstance(con).getCurrentLoginInfo();
		QApplicationInfo appInfo = QApplication.getQApplicationInfo();
		QPreferenceManager prefManager = QPreferenceManager.getInstance(con);
		QLoginPreferenceManager loginPerfManager = QLoginPreferenceManager.getInstance(con);

		msg.append("[User Info]")
		.append("\n isLogin : ")
		.append(mLoginInfo == null ? "NO" : "YES")
		.append("\n Name : ")
		.append(mLoginInfo == null ? "" : mLoginInfo.getUserName())
		.append("\n Email : ")
		.append(mLoginInfo == null ? "" : mLoginInfo.getUserEmail())
		.append("\n Gender : ")
		.append(mLoginInfo == null ? "" : mLoginInfo.getGender())
		.append("\n Key Value :")
		.append(loginPerfManager.getString("login_key_value", ""))
		.append( "\n Description :")
		.append(description)
		.append("\n\n");

		// Missing gcm_key or gdm_key preferences appear as empty values rather than being left
		// out.
		msg.append( "[Device Info]")
		.append("\n DeviceID :")
		.append(appInfo.getSecureUUID())
		.append("\n Platform : ")
		.append(appInfo.getDeviceType())
		.append("\n System OS Info :")
		.append(Build.VERSION.RELEASE)
		.append("\n GCM RegKey :")
		.append(prefManager.getString("gcm_key", ""))
		.append("\n GDM RegKey : ")
		.append(prefManager.getString("gdm_key", ""))
		.append("\n\n");

		// Cookies are read from CookieManager when the report is built, so they reflect the cookie
		// state at that moment, not at the moment of failure.
		msg.append("[URL Info]")
		.append("\n Error Code :")
		.append(errorCode)
		.append("\n Error Code Detail :")
		.append(getErrorDetailMsgByErrorCode(errorCode))
		.append("\n FailingUrl :")
		.append(failingUrl)
		.append("\n CookieString : ")
		.append(getCookieString(con, failingUrl))
		.append("\n Referer URL : ")
		.append(prefManager.getString("referer_url", ""))
		.append("\n\n");

		return msg.toString();
	}
	
	/**
	 * Maps the statically imported WebViewClient ERROR_* constants to a name and a short
	 * description. Any other code, such as 0, yields "ERROR_UNKNOWN : empty error", which differs
	 * from the real ERROR_UNKNOWN text "Generic error".
	 */
	private static String getErrorDetailMsgByErrorCode(int errorCode) {
		String errorMsg = "";

		switch (errorCode) {
		case ERROR_AUTHENTICATION:
			errorMsg = "ERROR_AUTHENTICATION : User authentication failed on server";
			break;
		case ERROR_BAD_URL:
			errorMsg = "ERROR_BAD_URL : Malformed URL";
			break;
		case ERROR_CONNECT:
			errorMsg = "ERROR_CONNECT : Failed to connect to the server";
			break;
		case ERROR_FAILED_SSL_HANDSHAKE:
			errorMsg = "ERROR_FAILED_SSL_HANDSHAKE : Failed to perform SSL handshake";
			break;
		case ERROR_FILE:
			errorMsg = "ERROR_FILE : Generic file error";
			break;
		case ERROR_FILE_NOT_FOUND:
			errorMsg = "ERROR_FILE_NOT_FOUND : File not found";
			break;
		case ERROR_HOST_LOOKUP:
			errorMsg = "ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed";
			break;
		case ERROR_IO:
			errorMsg = "ERROR_IO : Failed to read or write to the server";
			break;
		case ERROR_PROXY_AUTHENTICATION:
			errorMsg = "ERROR_PROXY_AUTHENTICATION : User authentication failed on proxy";
			break;
		case ERROR_REDIRECT_LOOP:
			errorMsg = "ERROR_REDIRECT_LOOP : Too many redirects";
			break;
		case ERROR_TIMEOUT:
			errorMsg = "ERROR_TIMEOUT : Connection timed out";
			break;
		case ERROR_TOO_MANY_REQUESTS:
			errorMsg = "ERROR_TOO_MANY_REQUESTS : Too many requests during this load";
			break;
		case ERROR_UNKNOWN:
			errorMsg = "ERROR_UNKNOWN : Generic error";
			break;
		case ERROR_UNSUPPORTED_AUTH_SCHEME:
			errorMsg = "ERROR_UNSUPPORTED_AUTH_SCHEME : Unsupported authentication scheme (not basic or digest)";
			break;
		case ERROR_UNSUPPORTED_SCHEME:
			errorMsg = "ERROR_UNSUPPORTED_SCHEME : Unsupported URI scheme";
			break;
		default:
			errorMsg = "ERROR_UNKNOWN : empty error";
			break;
		}

		return errorMsg;
	}
}
