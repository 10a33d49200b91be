/*
 * Holds general app settings as string and boolean entries: language, device ids, push options,
 * changed server URLs and debug switches. They live in the same package-named SharedPreferences
 * file that QLoginPreferenceManager uses. getInstance stores the context and reopens the
 * preferences into static fields shared by every caller, then returns the single instance. Puts
 * commit synchronously, and gets return the caller's default when a key is absent.
 */
package all.qoo10.android.qstore.common.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class QPreferenceManager {
    /**
     * Each value is the key written to disk, so changing it strands any data already saved under
     * the old string.
     */
    public static final String LANG_CODE_STRING = "lang_code";
    public static final String MY_ADDRESS_STRING = "my_address";
    public static final String UUID_STRING = "uuid";
    public static final String REFERER_URL_STRING = "referer_url";

    public static final String SECURE_UUID_STRING = "secure_uuid";
    public static final String GCM_KEY_STRING = "gcm_key";

    public static final String GDM_KEY_STRING = "gdm_key";
    public static final String WEBVIEW_DEBUGING_MODE = "webviewDebugingMode";
    public static final String DEVELOPER_MODE_BOOL = "developer_mode";

    //push
    public static final String PUSH_MSG_TYPE_STRING = "push_msg_type";
    public static final String SHOW_PUSH_DATE_BOOL = "show_push_date";
    public static final String PUSH_RECV_FLAG_STRING = "push_recv_flag";

    public static final String LOAD_PUSH_MSG_URL_STRING = "load_push_msg_url";
    
    //변경정보
    public static final String CHANGE_WEB_URL_STRING = "change_web_url";
    public static final String CHANGE_API_URL_STRING = "change_api_url";

    public static final String SHOW_LOG_CAT_BOOL = "show_logcat";
    public static final String WRITE_FILE_LOG_BOOL = "write_file_log";

    public static final String SHOW_ERROR_LOG_BOOL = "show_error_log";

    public static final String OPEN_TEST_WEB_URL_STRING = "opne_test_web_url";

    private static QPreferenceManager ourInstance = new QPreferenceManager();
    private static Context _sAppContext = null;
    /**
     * Stays null until getInstance first runs, so a put or get before that throws a
     * NullPointerException.
     */
    private static SharedPreferences _pref = null;

    public static QPreferenceManager getInstance (Context appContext) {
        _sAppContext = appContext;
        _pref = _sAppContext.getSharedPreferences(_sAppContext.getPackageName(), Context.MODE_PRIVATE);
        return ourInstance;
    }

    private QPreferenceManager() {
    }

    public void putString(String key, String data) {
        SharedPreferences.Editor editor = _pref.edit();
        editor.putString(key, data);
        // commit writes to disk before returning, so a read straight after this sees the new
        // value.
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

}
