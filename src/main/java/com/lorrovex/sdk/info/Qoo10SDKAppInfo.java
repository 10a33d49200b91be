package com.lorrovex.sdk.info;

import android.content.Context;

import com.lorrovex.sdk.helper.Utility;

/**
 * SDK를 이용하기 앱에 대한 기본적인 정보
 * 
 */

public class Qoo10SDKAppInfo {
	private Context appContext;
	private int sdkVersionCode;

	private String appCode; /*
							 * app_code : Qoo10 에서 발급한 APP 일수 code
							 */
	private String appKey; /*
							 * secret_key : Qoo10 에서 발급한 APP 을 위한 임의의 key 값
							 */
	private String appPackageName; /* com.app.dkdkdk 같이 패키지명 */
	private String appCallbackUri; /* callback th URI */
	private String qoo10AppCode; /*
								 * Qoo10에서 발급한 code로 Qoo10 응용 프로그램을 구분하기 위한 키
								 */
	private String appSignature; /* Qoo10와의 authentication을 위해 사용 */

	/**
	 * All fields are copied from the builder here and there are no setters, so an instance stays
	 * as the builder read it at construction.
	 */
	protected Qoo10SDKAppInfo(Builder builder) {
		appContext = builder.appContext;

		appCode = builder.appCode;
		appKey = builder.appKey;
		appPackageName = builder.appPackageName;
		qoo10AppCode = builder.qoo10AppCode;
		sdkVersionCode = builder.sdkVersionCode;
		appCallbackUri = builder.appCallbackUri; 
		appSignature  = builder.appSignature;
	}

	public Context getAppContext() {
		return appContext;
	}

	public String getAppCode() {
		return appCode;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public String getAppSignature() {
		return appSignature;
	}

	public int getSdkVersionCode() {
		return sdkVersionCode;
	}

	public String getQoo10AppCode() {
		return qoo10AppCode;
	}
	
	public String getAppCallbackUri() {
		return appCallbackUri;
	}


	public static class Builder {
		// ***** Required Arguements for Qoo10SDKAppInfo *****//
		private Context appContext;

		private String appCode;
		private String appKey;
		private String appPackageName;
		private String appCallbackUri;
		private int    sdkVersionCode;
		private String qoo10AppCode;
		private String appSignature;

		/**
		 * A null context skips every lookup, and build() then returns null. Metadata entries that
		 * are not set do not stop the build.
		 */
		public Builder(Context context) {

			appContext = context;
			if (appContext != null) {
				appCode = Utility.getMetadata(appContext,
						"com.lorrovex.sdk.app_code");
				appKey = Utility.getMetadata(appContext,
						"com.lorrovex.sdk.app_key");
				appPackageName = Utility.getAppPackageName(appContext);
				appCallbackUri = Utility.getMetadata(appContext, "com.lorrovex.sdk.callback_uri");
				sdkVersionCode = Utility.getSDKVersionCode(appContext);
				qoo10AppCode = Utility.getMetadata(appContext, "com.lorrovex.sdk.qoo10_app_code");
				appSignature  = Utility.getAppSignature(appContext);
					
			}
		}

		/**
		 * Returns null only when the context was null. Callers treat null as
		 * APP_MISS_CONFIGURATION.
		 */
		public Qoo10SDKAppInfo build() {
			if (appContext != null) {
				return new Qoo10SDKAppInfo(this);
			}
			// Application의 Context가 전달되어 오지 않았으면 에러
			return null;
		}
	}
}
