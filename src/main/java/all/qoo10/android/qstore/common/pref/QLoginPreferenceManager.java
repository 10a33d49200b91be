/*
 * Stores login state in the app's package-named SharedPreferences file as string, boolean and int
 * entries, and each write is committed synchronously. getInstance rebinds the shared static
 * preferences and context on every call, so it must run before any other method is used. Login
 * records are kept as JSON under two keys and read back into LoginInfo with Gson, and isLogin
 * builds on the current one. logout blanks the current login, the login key and both counters, and
 * also clears the GCM and GDM keys held by QPreferenceManager in the same file.
 */
package all.qoo10.android.qstore.common.pref;

import all.qoo10.android.qstore.common.utils.QUtils;
import all.qoo10.android.qstore.web.login.LoginInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class QLoginPreferenceManager {
	
    /**
     * These values are the keys written to disk, so renaming one leaves data saved under the old
     * name unreachable. QPreferenceManager uses the same file, so its key names must not collide
     * with these.
     */
    public static final String LOGIN_INFO_JSON_STRING = "login_info_json";
    public static final String LAST_LOGIN_INFO_JSON_STRING = "last_login_info_json";
    public static final String CART_COUNT_INT = "cart_count";
    public static final String QPOST_MESSAGE_COUNT_INT = "qpost_message_count";
    public static final String KEEP_LOGIN_BOOL = "keep_login";

    public static final String LOGIN_KEY_VALUE_STRING = "login_key_value";
    public static final String ON_SIGN_CHANGED = "on_sign_changed";

    private static QLoginPreferenceManager ourInstance = new QLoginPreferenceManager();
    private static SharedPreferences _pref = null;
    private static Context _sAppContext = null;
    
    public static QLoginPreferenceManager getInstance(Context appContext) {
    	_pref = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    	_sAppContext = appContext;
        return ourInstance;
    }

    private QLoginPreferenceManager() {
    }

	/**
	 * Only a non-empty value under the current-login key is transformed before storing. An empty
	 * string, which is what logout writes, is stored unchanged.
	 */
	public void putString(String key, String data) {
    	
    	String storedValue = data;
    	if (key.equals("login_info_json") && !TextUtils.isEmpty(data)) {
    		// 로그인 정보는 Base64 디코딩 후 저장
    		storedValue = QUtils.decodeBase64(data);
    	}
    	
        SharedPreferences.Editor editor = _pref.edit();
        editor.putString(key, storedValue);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
		return _pref.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean data) {
        SharedPreferences.Editor editor = _pref.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
		return _pref.getBoolean(key, defValue);
    }

    public void putInt(String key, int data) {
        SharedPreferences.Editor editor = _pref.edit();
        editor.putInt(key, data);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
		return _pref.getInt(key, defValue);
    }

    /**
     * Returns null when the entry is missing or empty, or when Gson rejects the text. Callers such
     * as isLogin treat null as not logged in.
     */
    private LoginInfo getLoginInfo(String key) {
    	LoginInfo loginInfo = null;
        String loginInfoJson = getString(key, "");
        
        if(!TextUtils.isEmpty(loginInfoJson)) {
        	Gson gson = new Gson();
            try {
				loginInfo = gson.fromJson(loginInfoJson, LoginInfo.class);
			} catch (JsonSyntaxException e) {
				loginInfo = null;
				e.printStackTrace();
			}
        }
        
        return loginInfo;
    }
    
    /**
     * 현재 로그인 정보
     */
    public LoginInfo getCurrentLoginInfo() {
    	return getLoginInfo(LOGIN_INFO_JSON_STRING);
    }
    
    /**
     * 마지막 로그인 정보
     */
    public LoginInfo getLastLoginInfo() {
    	return getLoginInfo(LAST_LOGIN_INFO_JSON_STRING);
    }
    
    /**
     * A record that parses but has an empty user name still counts as logged out.
     */
    public boolean isLogin() {
    	LoginInfo loginInfo = getCurrentLoginInfo();
    	return loginInfo != null && !TextUtils.isEmpty(loginInfo.getUserName());
    }

	/**
	 * 사용자 정보를 제거 한다.
	 */
	public void logout() {
		// These blank strings make getLoginInfo return null, so isLogin turns false right after
		// this call. The last-login record and the keep-login flag are left as they are.
		putString(LOGIN_INFO_JSON_STRING, "");
		putString(LOGIN_KEY_VALUE_STRING, "");
		putInt(CART_COUNT_INT, 0);
		putInt(QPOST_MESSAGE_COUNT_INT, 0);
		QPreferenceManager.getInstance(_sAppContext).putString(QPreferenceManager.GCM_KEY_STRING, "");
		QPreferenceManager.getInstance(_sAppContext).putString(QPreferenceManager.GDM_KEY_STRING, "");
	}
}
