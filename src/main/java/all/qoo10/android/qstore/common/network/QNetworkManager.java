/*
 * Runs a process-wide singleton that builds Volley JSON requests with shared defaults and owns one
 * lazily created request queue, plus helpers that read device network and telephony details.
 * getInstance stores the context that every other member uses, so it must be called with a usable
 * context before any other method, including the static getNetworkState. init may replace the
 * default timeout and retry count. Both createJsonRequest families then give each request gzip,
 * user-agent and gender headers, taken from the application and the last stored login.
 * getSimHpNoJson normalises the SIM's line number and returns it as a JSON string together with a
 * time-stamped encrypted copy.
 */
package all.qoo10.android.qstore.common.network;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.utils.QUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONObject;

/**
 * Volley을 이용하여 네트워크 request를 처리하는 클래스
 * 
 */
public class QNetworkManager {

	private static QNetworkManager ourInstance = new QNetworkManager();

	/**
	 * Overwritten on every getInstance call, so the most recent context passed is the one all
	 * later calls use.
	 */
	private static Context _sAppContext = null;

	private RequestQueue _requestQueue = null;

	/**
	 * Defaults for the shorter create methods until init replaces them.
	 */
	private int _timeout = QNetworkManagerConfig.DEFAULT_TIME_OUT;
	private int _retriesCount = QNetworkManagerConfig.DEFAULT_RETRIES_COUNT;

	private QNetworkManager() {
	}

	public static QNetworkManager getInstance(Context appContext) {
		_sAppContext = appContext;
		return ourInstance;
	}

	/**
	 * 
	 * @param config 네트워크 매니저 설정값
	 */
	public void init(QNetworkManagerConfig config) {
		// A null config keeps the current values instead of resetting them to the defaults.
		if (config != null) {
			_timeout = config.getTimeout();
			_retriesCount = config.getRetriesCount();
		}
	}

	/**
	 * 기본 네트워크 큐를 반환한다.
	 */
	public RequestQueue getCommonRequestQueue() {
		if (_requestQueue == null) {
			// Volley.newRequestQueue also starts the queue it returns.
			_requestQueue = Volley.newRequestQueue(_sAppContext);
		}
		return _requestQueue;
	}

	/**
	 * Json 네트워크 Request를 생성한다.
	 *
	 * @param requestJsonObject 네트워크 리퀘스트를 수행할 때의 데이터
	 * @param listener 콜백 리스너
	 */
	public QJsonObjectRequest createJsonRequest(String url, JSONObject requestJsonObject, Response.Listener<JSONObject> listener,
                                                Response.ErrorListener errorListener) {
		// Reads the current timeout and retry count at call time, so a later init affects only
		// requests built after it.
		return createJsonRequest(url, requestJsonObject, _timeout, _retriesCount, listener, errorListener);
	}

    /**
     * 캐쉬를 사용하지 않는 Json 네트워크 Request를 생성한다.
     *
     * @param requestJsonObject 네트워크 리퀘스트를 수행할 때의 데이터
     * @param listener 콜백 리스너
     */
    public QJsonObjectRequest createJsonRequestWithoutCache(String url, JSONObject requestJsonObject, Response.Listener<JSONObject> listener,
                                                Response.ErrorListener errorListener) {
        return createJsonRequestWithoutCache(url, requestJsonObject, _timeout, _retriesCount, listener, errorListener);
    }

	/**
	 * Json 네트워크 Request를 생성한다.
	 * 
	 * @param requestJsonObject 네트워크 리퀘스트를 수행할 때의 데이터
	 * @param timeout 타임아웃 값
	 * @param retriesCount 재시도 횟수
	 * @param listener 콜백 리스너
	 */
	public QJsonObjectRequest createJsonRequest(String url, JSONObject requestJsonObject, int timeout, int retriesCount,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		QJsonObjectRequest request = new QJsonObjectRequest(url, requestJsonObject, timeout, retriesCount, listener, errorListener);
		
		// Gzip is requested only from API level 9 up; QJsonObjectRequest.parseNetworkResponse
		// decompresses the reply.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			request.addHeader("Accept-Encoding", "gzip");
		}
		
		String userAgent = QApplication.getQApplicationInfo().getUserAgent();
		String gender = getUserGender();
		
		request.addHeader("User-Agent", userAgent);
		// The gender header is an empty string, never null, when no gender is stored.
		request.addHeader(QNetworkManagerConfig.HTTP_HEADER_GENDER_KEY, gender);
		return request;
	}

    /**
     * 캐쉬를 사용하지 않는 Json 네트워크 Request를 생성한다.
     *
     * @param requestJsonObject 네트워크 리퀘스트를 수행할 때의 데이터
     * @param timeout 타임아웃 값
     * @param retriesCount 재시도 횟수
     * @param listener 콜백 리스너
     */
    public QJsonObjectRequest createJsonRequestWithoutCache(String url, JSONObject requestJsonObject, int timeout, int retriesCount,
                                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        QJsonObjectRequest request = new QJsonObjectRequest(url, requestJsonObject, timeout, retriesCount, listener, errorListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            request.addHeader("Accept-Encoding", "gzip");
        }

        String userAgent = QApplication.getQApplicationInfo().getUserAgent();
        String gender = getUserGender();

        request.addHeader("User-Agent", userAgent);
        request.addHeader(QNetworkManagerConfig.HTTP_HEADER_GENDER_KEY, gender);
        // This is the only difference from createJsonRequest: Volley will neither store nor reuse
        // a cached response for this request.
        request.setShouldCache(false);
        return request;
    }

	/**
	 * 네트워크 리퀘스트시 헤더에 들어갈 사용자 정보에서의 성별 정보를 반환한다.
	 */
	private String getUserGender() {
		
		String retGender = "";
		
		QLoginPreferenceManager loginPreferenceManager =  QLoginPreferenceManager.getInstance(_sAppContext);

		if (loginPreferenceManager != null 
				&& loginPreferenceManager.getLastLoginInfo() != null) {
			
			retGender = loginPreferenceManager.getLastLoginInfo().getGender();
		}

        // Turns a null gender into an empty string so the header value is never null.
        if(TextUtils.isEmpty(retGender)) {
            retGender = "";
        }

		return retGender;
	}
	
	/**
	 * 커먼 네트워크 큐를 시작한다.
	 */
	public void startCommonRequestQueue() {
		if (_requestQueue == null) {
			_requestQueue = getCommonRequestQueue();
		}
		// Volley's start stops any running dispatchers before starting new ones, so calling it on
		// a queue that is already running, such as one fresh from newRequestQueue, restarts it.
		_requestQueue.start();
	}
	
	/**
	 * 커먼 네트워크 큐를 중지한다.
	 */
	public void stopCommonRequestQueue() {
		// Stopping keeps the queue object, so startCommonRequestQueue restarts this same queue.
		if (_requestQueue != null) {
			_requestQueue.stop();
		}
	}

	/**
	 * 네트워크 연결 여부 확인
	 */
	public static String getNetworkState() {
		// Static, but reads the context stored by getInstance, which must already have been
		// called.
		ConnectivityManager connManager = (ConnectivityManager) _sAppContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		String networkType = "None";
		// Wi-Fi wins when both are connected; any connected mobile network is reported as "3G"
		// whatever its generation.
		if (mWifi != null && mWifi.isConnected()) {
			networkType = "WiFi";
		} else if (mMobile != null && mMobile.isConnected()) {
			networkType = "3G";
		}
		return networkType;
	}

	/**
	 * IMEI (Device ID)
	 */
	public String getIMEI() {
		TelephonyManager manager = (TelephonyManager) _sAppContext.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = "";
		if (manager != null) {
			// getDeviceId may return null; this becomes an empty string.
			device_id = manager.getDeviceId();
			if(TextUtils.isEmpty(device_id)) {
				device_id = "";
			}
		}
		return device_id;
	}

	/**
	 * MAC Address (WIFI Macaddress)
	 */
	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) _sAppContext.getSystemService(Context.WIFI_SERVICE);
		String mac = "";
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				// getMacAddress may return null; this becomes an empty string.
				mac = wifiInfo.getMacAddress();
				if(TextUtils.isEmpty(mac)) {
				    mac = "";
                } 
			}
		}
		return mac;
	}

	/**
	 * 내 전화번호
	 */
	public String getSimHpNoJson() {
		
		TelephonyManager manager = (TelephonyManager) _sAppContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null or an empty string; the checks below handle both.
		String phoneNum = manager.getLine1Number();
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		// getCountryCodeForRegion returns 0 for an unknown region, and a 0 later empties both JSON
		// fields.
		int countryCode = phoneUtil.getCountryCodeForRegion(manager.getSimCountryIso().toUpperCase());

        if(!TextUtils.isEmpty(phoneNum)) {
            // Numbers beginning with "+65" lose only those three characters and get no leading 0.
            if (phoneNum.startsWith("+65")) {
                phoneNum = phoneNum.substring(3, phoneNum.length());
            } else if (phoneNum.charAt(0) == '+') {
                // The country code after '+' is the SIM's, as in hp_no below; it may have one to three digits.
                phoneNum = phoneNum.substring(1 + String.valueOf(countryCode).length(), phoneNum.length());
                // Example: with country code 44, "+447700900123" drops "+44" to give "7700900123",
                // then becomes "07700900123".
                phoneNum = "0" + phoneNum;
            }
        }

		CommJsonObject jobject = new CommJsonObject();
		// Both keys are always present; a missing number or an unknown region gives two empty
		// strings.
		if (countryCode == 0 || TextUtils.isEmpty(phoneNum)) {
			jobject.insert("hp_no", "");
			jobject.insert("enc_hp_no", "");
		} else {
			// Example: country code 44 and "07700900123" give "+44-07700900123".
			String hp_no = "+" + countryCode + "-" + phoneNum;
			// Because of the GMT timestamp prefix, the encrypted value differs from second to
			// second for the same number.
			String enc_hp_no = QUtils.getGMTTime("yyyy-MM-dd HH:mm:ss") + "::" + hp_no;
			try {
				enc_hp_no = CryptDES.encrypt(_sAppContext, enc_hp_no);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jobject.insert("hp_no", hp_no);
			jobject.insert("enc_hp_no", enc_hp_no);
		}
		return jobject.toString();
	}


}
