/*
 * Holds the app's configuration and device identity: createQApplicationInfo parses the bundled
 * app_resource_info.json asset with Gson, then fills in package version, locale-derived language
 * and country codes, a persistent encrypted device identifier and a composite app name. Several
 * getters consult preferences on each call, so a stored change_web_url, change_api_url or
 * login_key_value overrides the asset value. getUserAgent joins many of these fields into one
 * string that QApplication passes to the contents manager and logger. The identifier is built once
 * and kept in preferences under secure_uuid, with a plain form under uuid.
 */
package all.qoo10.android.qstore;

import all.qoo10.android.qstore.common.network.SytadorURL;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import net.sytador.qlibrary.crypto.CryptDES;

/**
 * App 정보를 담고 있어야 하는 클래스
 */
public class QApplicationInfo {

	@SerializedName("siteId")
	private String siteId;
	
	@SerializedName("appName")
	private String appName;
	
	private String appNameForQstore;
	
	@SerializedName("siteUrl")
	private String siteUrl;
	
	@SerializedName("openApiUrl")
	private String openApiUrl;
	
	@SerializedName("jaehuId")
	private String jaehuId;
	
	@SerializedName("trackerAdvId")
	private String trackerAdvId;
	
	@SerializedName("sytadorAppCode")
	private String sytadorAppCode;
	
	@SerializedName("currency")
	private String currency;

	@SerializedName("contentsSiteCode")
	private String contentsSiteCode;
	
	@SerializedName("contentsVersionFileName")
	private String contentsVersionFileName;
	
	@SerializedName("timeZone")
	private String timeZone;

	@SerializedName("siteCookieDomain")
	private String siteCookieDomain;
	
	@SerializedName("apiKey")
	private String apiKey;
	
	@SerializedName("facebookAppID")
	private String facebookAppID;
	
	@SerializedName("pushServiceType")
	private String pushServiceType;
	
	@SerializedName("deviceType")
	private String deviceType;
	
	/**
	 * createQApplicationInfo fills each of these from the package, locale and preferences, except
	 * latestAppVersion, which comes from setLatestAppVersion.
	 */
	private String      appVersionName;
	private String      latestAppVersion;
	private int         appVersionCode;
	private String displayCountryCode;
	private String		countryCode;
	private String		langCode;
	private String		langCodeForQoo10;
	private String		packageName;
	private String      secureUuid;
	
	public String getAppName() {
		return appName;
	}
	
	public String getSiteId() {
		return siteId;
	}
	
	public String getSiteUrl() {
        // A non-empty change_web_url is read on each call, so a change takes effect without
        // rebuilding this object.
        String changeSiteUrl = QPreferenceManager.getInstance(QApplication.sApplicationContext).getString("change_web_url", "");

        if (TextUtils.isEmpty(changeSiteUrl)) {
            changeSiteUrl = siteUrl;
        }

		return changeSiteUrl;
	}

    public String getSiteSslUrl() {
        String changeSiteUrl = QPreferenceManager.getInstance(QApplication.sApplicationContext).getString("change_web_url", "");

        if (TextUtils.isEmpty(changeSiteUrl)) {
            changeSiteUrl = siteUrl.replace("www", "my");
        }

        return changeSiteUrl;
    }
	
	public String getOpenApiUrl() {
        String changeApiUrl = QPreferenceManager.getInstance(QApplication.sApplicationContext).getString("change_api_url", "");

        if (TextUtils.isEmpty(changeApiUrl)) {
            changeApiUrl = openApiUrl;
        }

		return changeApiUrl;
	}
	
	public String getJaehuId() {
		return jaehuId;
	}
	
	public String getTrackerAdvId() {
		return trackerAdvId;
	}
	
	public String getSytadorAppCode() {
		return sytadorAppCode;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public String getContentsSiteCode() {
		return contentsSiteCode;
	}
	
	public String getContentsVersionFileName() {
		return contentsVersionFileName;
	}
	
	public String getTimeZone() {
		return timeZone;
	}
	
	public String getSiteCookieDomain() {
		return siteCookieDomain;
	}

	public String getApiKey() {
        String string;
        // A null manager or an empty login_key_value falls back to the asset apiKey.
        QLoginPreferenceManager loginManager = QLoginPreferenceManager.getInstance(QApplication.sApplicationContext);
        if (loginManager != null) {
            string = loginManager.getString("login_key_value", "");
        } else {
            string = "";
        }

		return TextUtils.isEmpty(string) ? apiKey : string; 
	}
	
	public String getFacebookAppID() {
		return facebookAppID;
	}
	
	public String getPushServiceType() {
		return pushServiceType;
	}
	
	public String getDeviceType() {
		if(TextUtils.isEmpty(deviceType)) {
			deviceType = "Android";
		}
		return deviceType;
	}
	
	public String getAppVersionName() {
		return appVersionName;
	}

    public void setLatestAppVersion(String ver) {
	    latestAppVersion = ver;
    }

	public String getLatestAppVersion() {
	    // Until setLatestAppVersion gives a non-empty value, this returns and caches the installed
	    // version name.
	    if(TextUtils.isEmpty(latestAppVersion)) {
	        latestAppVersion = appVersionName;
        }

        return latestAppVersion;
    }
	
	public int getAppVersionCode() {
		return appVersionCode;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getDisplayCountryCode() {
		return displayCountryCode;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	
	public String getLangCode() {
		return langCode;
	}
	
	public String getLangCodeForQoo10() {
		return langCodeForQoo10;
	}

	public String getUserAgent() {
		
		// Format:
		// deviceType_appNameForQstore_versionName_versionCode(secureUuid;model;release;lang_country;jaehuId),
		// e.g. Android_App-1-JP_1.0_8(ID;Phone;10;ja_JP;J1). Built fresh on every call; a null
		// field appears as the text null.
		StringBuffer userAgent = new StringBuffer();
		
		userAgent.append(deviceType);
		userAgent.append("_");
		userAgent.append(appNameForQstore);
		userAgent.append("_");
		userAgent.append(appVersionName);
		userAgent.append("_");
		userAgent.append(appVersionCode);
		userAgent.append("(");
		userAgent.append(secureUuid);
		userAgent.append(";");
		userAgent.append(android.os.Build.MODEL);
		userAgent.append(";");
		userAgent.append(android.os.Build.VERSION.RELEASE);
		userAgent.append(";");
		userAgent.append(langCodeForQoo10);
		userAgent.append("_");
		userAgent.append(countryCode);
		userAgent.append(";");
		userAgent.append(jaehuId);
		userAgent.append(")");

		return userAgent.toString();
	}
	
	public String getSecureUUID() {
		return secureUuid;
	}
	
	public String getUUID() {
		// The unencrypted androidId____imei-or-mac value saved by createSecureUUID, or an empty
		// string if none was saved.
		return QPreferenceManager.getInstance(QApplication.sApplicationContext).getString("uuid", "");
	}
	
	private QApplicationInfo() {
	}
	
	public static QApplicationInfo createQApplicationInfo(Context appContext) {
		
		QApplicationInfo info = null;
		
		try {
			
			String jsonFileName = "app_resource_info.json";
			
			InputStream    is        = appContext.getAssets().open(jsonFileName);
			int            size      = is.available();
			byte[]         buffer    = new byte[size];
			is.read(buffer);
			is.close();

			String jsonFileString = new String(buffer);
			info             = new Gson().fromJson(jsonFileString, QApplicationInfo.class);
			// Gson returns null for an empty asset, so this line throws and the method returns
			// null.
			info.packageName = appContext.getPackageName();
			
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(info.packageName, 0);
			info.appVersionCode         = packageInfo.versionCode;
			info.appVersionName         = packageInfo.versionName;

            Locale locale = appContext.getResources().getConfiguration().locale;
            info.displayCountryCode     = locale.getDisplayCountry();
            info.countryCode 			= locale.getCountry();
            info.langCode    			= locale.getLanguage();
            info.langCodeForQoo10		= getLangCodeByDeviceSetting(appContext);

            info.secureUuid        = createSecureUUID(appContext, info.getSytadorAppCode(), info.getAppVersionName());
            info.appNameForQstore  = getAppNameForQstore(info.getAppName(), info.getSiteId(), info.getContentsSiteCode().toUpperCase());
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return info;
	}

	/**
	 * Example: App, 1 and JP give App-1-JP; the result is also printed to standard output.
	 */
	private static String getAppNameForQstore(String appName, String siteId, String siteCode){
		StringBuffer appNameQstore = new StringBuffer();
		
		appNameQstore.append(appName);
		appNameQstore.append("-");
		appNameQstore.append(siteId);
		appNameQstore.append("-");
		appNameQstore.append(siteCode);
		System.out.println("appName QStore : "+ appNameQstore.toString());
		
		return appNameQstore.toString();
	}

    /**
     * Traced cases: zh with HK or TW gives zh; zh with any other country gives zh-cn; ja and ko
     * pass through; in, the legacy code Java's Locale reports for Indonesian, becomes id; every
     * other language gives en.
     */
    public static String getLangCodeByDeviceSetting(Context appContext) {
        String langCode = appContext.getResources().getConfiguration().locale.getLanguage();
        String countryCode = appContext.getResources().getConfiguration().locale.getCountry();
        String returnCode = "en";

        if (langCode != null) {
            if (langCode.equals("zh")) {      // 디바이스 언어가 중국어인 경우
                if (countryCode != null) {
                    if (countryCode.equals("HK") || countryCode.equals("TW") || countryCode.equals("HANT")) {
                        returnCode = langCode;       // zh
                    } else {
                        returnCode = langCode + "-cn";
                    }
                } else {
                    returnCode = langCode + "-cn";
                }
            } else if (langCode.equals("ja") || langCode.equals("ko")) {
                returnCode = langCode;
            } else if (langCode.equals("in")) {
                returnCode = "id";
            } else {
                //위 경우가 아니면 영문 처리.
                returnCode = "en";
            }
        }

        return returnCode;
    }

	private static String createSecureUUID(Context appContext, String appCode, String appVersionName) {
		// A stored secure_uuid is returned unchanged, so the value is made once and kept until the
		// preference is cleared, even if app code or version later change.
		String                    secureUuid = QPreferenceManager.getInstance(appContext).getString("secure_uuid", "");
		if (TextUtils.isEmpty(secureUuid) == true) {
			String androidId = Settings.Secure.getString(appContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId == null) {
				// ANDROID_ID can be null; a random UUID is used instead, so a regenerated value
				// would differ.
				androidId = UUID.randomUUID().toString();
			}
			String imei = QNetworkManager.getInstance(appContext).getIMEI();
			String mac = QNetworkManager.getInstance(appContext).getMacAddress();

			String uuid;
			// IMEI is preferred, else the MAC address. Example: androidId A, IMEI I, app code C,
			// version 1.0 give uuid A____I and, before encryption, A____I:::C1.0.
			if (TextUtils.isEmpty(imei)) {
				uuid = String.format("%s____%s", androidId, mac);
				secureUuid = String.format("%s____%s:::%s%s", androidId, mac, appCode, appVersionName);
			} else {
				uuid = String.format("%s____%s", androidId, imei);
				secureUuid = String.format("%s____%s:::%s%s", androidId, imei, appCode, appVersionName);
			}

			String key = getKey(appCode, appVersionName);
			// 암호화 중 실패하면 그 직전 단계의 값이 저장됨
			String encryptedValue = secureUuid;
			try {
				encryptedValue = CryptDES.encrypt(appContext, secureUuid, key);
				// The DES output is URL-encoded, then given a fixed prefix.
				encryptedValue = SytadorURL.encode(encryptedValue);
				encryptedValue = "GMKTV2_" + encryptedValue;
			} catch (Exception e) {
				e.printStackTrace();
			}
			secureUuid = encryptedValue;

			QPreferenceManager.getInstance(appContext).putString("uuid", uuid);
			QPreferenceManager.getInstance(appContext).putString("secure_uuid", secureUuid);
		}
		return secureUuid;
	}
	
	private static String getKey(String appCode, String appVersionName) {
		// Example: C plus 1.0 gives C1.0, padded with four spaces to 8 characters; APP12 plus
		// 0.0.8 gives APP120.0.8, cut to APP120.0.
		String key = appCode + appVersionName;
		if (key.length() > 8) {
			key = TextUtils.substring(key, 0, 8);
		} else {
			key = getRightStringPad(key, 8, " ");
		}
		return key;
	}

	private static String getRightStringPad(String string, int size, String stringPad) {
		// A string already at or beyond size is returned unchanged; with a one-character pad the
		// result is exactly size long.
		for (int i = string.length(); i < size; i++) {
			string += stringPad;
		}
		return string;
	}
}
