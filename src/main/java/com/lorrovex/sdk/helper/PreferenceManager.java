/*
 * Keeps one process-wide wrapper around a private SharedPreferences file named after the app's
 * package, storing a login-info string decoded from Base64 and reading it back.
 */
package com.lorrovex.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PreferenceManager {
	
    private static volatile PreferenceManager sInstance;
    private SharedPreferences mPref;

    private PreferenceManager(Context context) {
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceManager.class) {
                if (sInstance == null) {
                    // Only the first caller's context opens the preferences; later calls return
                    // this same instance whatever context they pass.
                    sInstance = new PreferenceManager(context);
                }
            }
        }
        return sInstance;
    }
    
    public void setLoginInfoValue(String value, boolean isLogin) {
    	String decodeLoginInfo = "";
    	
    	try{
    		byte[] decodeByte = Base64.decode(value, Base64.DEFAULT);
    		decodeLoginInfo = new String(decodeByte);
    	}catch(Exception e){
    		// Undecodable input stores an empty string, the same value getLoginInfoJson returns
    		// when nothing was saved.
    		decodeLoginInfo = "";
		}
    	
    	
    	SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LOGIN_INFO_JSON, decodeLoginInfo);
        // commit writes synchronously, so the value is on disk before this method returns.
        edit.commit();
    }
    
    public String getLoginInfoJson() {
        return mPref.getString(Constants.LOGIN_INFO_JSON, "");
    }
    
    class Constants {
		 public static final String LOGIN_INFO_JSON = "loginInfoJson";
		 public static final String LOGIN_KEY_VALUE = "loginKeyValue";
	}
}
