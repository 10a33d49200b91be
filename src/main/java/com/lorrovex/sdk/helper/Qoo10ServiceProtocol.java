package com.lorrovex.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrovex.sdk.R;
import com.lorrovex.sdk.exception.ErrorCode;
import com.lorrovex.sdk.info.Qoo10SDKAppInfo;
import com.lorrovex.sdk.payment.info.Qoo10PaymentInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class Qoo10ServiceProtocol {

	private static final String TAG = "Qoo10ServiceProtocol";

	/* 3rd party App Data for Send to Qoo10 Service App */
	public static final String EXTRA_3RD_PARTY_APP_PKG_FOR_SEND = "appPkg";
	/**
	 * These send keys become the query parameter names in the URIs built below; the param builders
	 * add them in a fixed order, which is the order they appear in the query.
	 */
	public static final String EXTRA_3RD_PARTY_APP_CODE_FOR_SEND = "appCode";
	public static final String EXTRA_3RD_PARTY_APP_KEY_FOR_SEND = "appKey";
	public static final String EXTRA_QOO10_SDK_VERSION_FOR_SEND = "sdkVersion";
	public static final String EXTRA_3RD_PARTY_CALLBACK_URI_FOR_SEND = "callbackUri";
	public static final String EXTRA_3RD_PARTY_APP_SIGNATURE = "appSignature";

	/* 3rd party App Payment Data for Send to Qoo10 Service App */
	public static final String EXTRA_3RD_PARTY_APP_PAY_ORDER_NO_FOR_SEND = "orderNo";
	/**
	 * The three payment keys are appended after the six app keys, and only in payment requests.
	 */
	public static final String EXTRA_3RD_PARTY_APP_PAY_PARAMS_FOR_SEND = "params";
	public static final String EXTRA_3RD_PARTY_APP_PAY_SIGN_FOR_SEND = "sign";

	/* Qoo10 Service App Login/Payment Data Receive to 3rd party App */
	public static final String EXTRA_QOO10_LOGIN_INFO_FOR_RECV = "loginInfo";
	public static final String EXTRA_QOO10_LOGIN_TARGET_PKG_FOR_RECV = "targetPkg";

	/**
	 * Some receive keys reuse send-key strings ("sign", "orderNo"), and both target-package keys
	 * are "targetPkg"; each is a separate constant, so editing one string does not change the
	 * other.
	 */
	public static final String EXTRA_QOO10_PAYMENT_RESULT_CODE_FOR_RECV = "resultCode";
	public static final String EXTRA_QOO10_PAYMENT_SIGN_FOR_RECV = "sign";
	public static final String EXTRA_QOO10_PAYMENT_ORDER_NO_FOR_RECV = "orderNo";
	public static final String EXTRA_QOO10_PAYMENT_TRANSACTION_NO_FOR_RECV = "transactionNo";
	public static final String EXTRA_QOO10_PAYMENT_TARGET_PKG_FOR_RECV = "targetPkg";

	public static final String ACTION_DELIVERY_LOGIN_RESULT = "com.lorrovex.sdk.action.DELIVERY_LOGIN_RESULT";
	public static final String ACTION_DELIVERY_PAY_RESULT = "com.lorrovex.sdk.action.DELIVERY_PAY_RESULT";

	/*************************************
	 * Qoo10App Intent Description method
	 *************************************/
	private static final String APP_LOGIN_METHOD = "appLogin";
	/**
	 * Each method name is placed as the URI host, between "://" and "?", by createScheme.
	 */
	private static final String APP_PAY_METHOD = "appPay";

	/**
	 * Reports true unless the package manager cannot find the package mapped from the code; an
	 * empty or unrecognised code maps to an empty package name, which is then looked up like any
	 * other.
	 */
	public static boolean checkInstalledQoo10App(Context context, String qoo10AppCode) {
		boolean bInstalled = true;
		PackageManager pm = context.getPackageManager();

		try {
			pm.getApplicationInfo(Qoo10ServiceProtocol.getQoo10PakageName(qoo10AppCode),
										 PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e) {
			bInstalled = false;
			Logger.getInstance().d(TAG, e.getMessage());
		}

		return bInstalled;
	}

	/**
	 * Returns the same Intent, pinned to the package that resolved it, only when it resolves and
	 * its handler passes the signature and minimum version check; otherwise returns null.
	 */
	protected static Intent checkSupportedService(Context context, Intent qoo10Intent, int versionCode) {
		if (qoo10Intent == null) {
			Logger.getInstance().e(TAG, "checkSupportedService() >> Intent is null.");
			return null;
		}
		
		ResolveInfo ri = Utility.resolveIntent(context, qoo10Intent);
		if (ri == null) {
			Logger.getInstance().e(TAG, "checkSupportedService() >> ResolveIntent is null.");
			return null;
		}
		
		// The package checked is the one from the resolved activity, not the one mapped from the
		// app code, so any app that resolves this URI must pass the signature test.
		if (!validateQoo10SignatureAndMinVersion(context, ri.activityInfo.packageName, versionCode)){
			Logger.getInstance().e(TAG, "checkSupportedService() >> validateQoo10SignatureAndMinVersion is false.");
			return null;
		}

		// Pinning the package keeps a later launch from going to a different handler of the same
		// scheme than the one just verified; setPackage returns this same Intent.
		return qoo10Intent.setPackage(ri.activityInfo.packageName);
	}

	private static boolean validateQoo10SignatureAndMinVersion(Context context, String packageName, int minVersion) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().e(TAG, "validateQoo10SignatureAndMinVersion() >> " + e.getMessage());
            return false;
        }

        // A minVersion of zero or less skips the version check; with minVersion 102, an installed
        // versionCode of 101 fails and 102 passes.
        if (minVersion > 0 && pi.versionCode < minVersion) {
            Logger.getInstance().e(TAG, "validateQoo10SignatureAndMinVersion() >> Not supported.(MinVersion)");
            return false;
        }

        // Accepts when any one of the package's signatures, as toCharsString hex text, equals
        // either of the two string resources; if none matches, including an empty array, control
        // falls through to false.
        for (Signature signature : pi.signatures) {
            String signChars = signature.toCharsString();
            if (signChars.equals(context.getString(R.string.rk)) ||
                signChars.equals(context.getString(R.string.dk))) {
                return true;
            }
        }
        
        Logger.getInstance().e(TAG, "validateQoo10SignatureAndMinVersion() >> Not supported.(Signature)");
        
        return false;
	}
	
	/**
	 * Returns the MD5 digest of the input's default-charset bytes as 32 lowercase hex characters,
	 * or an empty string if anything throws, including a null input reaching getBytes.
	 */
	public static String getMd5Hash(String input) {
	    String md5 = "";
	    try {
	        //Create MessageDigest object for MD5
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	         
	        //Update input string in message digest
	        digest.update(input.getBytes());
	         
	        //Converts message digest value in base 16 (hex) 
	        byte[] byteData = digest.digest();
	 
	        //Convert the byte to hex format
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < byteData.length; i++) {
	         // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair: byte
	         // 0x0A gives 10 + 256 = 266, "10a", then "0a"; masking with 0xff first turns a
	         // negative byte like -1 into 255, giving "1ff" then "ff".
	         sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
	        }
	 
	        md5 = sb.toString();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	Logger.getInstance().d(TAG, e.getMessage());
	    }
	    return md5;
	}

	/**
	 * @return not null String.
	 */
	private static String getQoo10Scheme(String qoo10AppCode) {
		// Matching below is exact and case-sensitive; both failure branches log and leave this
		// empty, so an empty or unrecognised code yields "" rather than a scheme.
		String scheme = "";
		
		if(TextUtils.isEmpty(qoo10AppCode)){
			Logger.getInstance().e(TAG,"getQoo10Scheme() >> ErrorCode : " + ErrorCode.NOT_EXIST_QOO10_APP_CODE );
		}else if (qoo10AppCode.equals("A001")) {
			scheme = "qoo10sg";
		} else if (qoo10AppCode.equals("A002")) {
			scheme = "qoo10jp";
		} else if (qoo10AppCode.equals("A003")) {
			scheme = "qoo10my";
		} else if (qoo10AppCode.equals("A004")) {
			scheme = "qoo10id";
		} else if (qoo10AppCode.equals("A008")) {
			scheme = "qoo10hk";
		} else if (qoo10AppCode.equals("A009")) {
			scheme = "qoo10hub";
		} else if (qoo10AppCode.equals("A007")) {
			scheme = "qoo10cn";
		} else if (qoo10AppCode.equals("A015")) {
			scheme = "m18";
		} else if (qoo10AppCode.equals("A011")) {
			scheme = "qstylejp";
		} else if (qoo10AppCode.equals("A010")) {
			scheme = "qstylesg";
		}else {
			Logger.getInstance().e(TAG, "getQoo10Scheme() >> " + qoo10AppCode + " / ErrorCode : " + ErrorCode.NOT_EXIST_QOO10_APP_CODE);
		}

		return scheme;
	}
	
	/**
	 * @return not null String.
	 */
	public static String getQoo10PakageName(String qoo10AppCode) {
		// Keep the ten codes here in step with getQoo10Scheme, since this lookup decides the
		// installation check while that one decides the scheme of the built URI.
		String pkg = "";
		
		if(TextUtils.isEmpty(qoo10AppCode)){
			Logger.getInstance().e(TAG, "getQoo10PakageName() >> ErrorCode : " + ErrorCode.NOT_EXIST_QOO10_APP_CODE);
		}else if (qoo10AppCode.equals("A001")) {
			pkg = "net.sytador.shopping.sg";
		} else if (qoo10AppCode.equals("A002")) {
			pkg = "net.sytador.shopping.jp";
		} else if (qoo10AppCode.equals("A003")) {
			pkg = "net.sytador.shopping.my";
		} else if (qoo10AppCode.equals("A004")) {
			pkg = "net.sytador.shopping.id";
		} else if (qoo10AppCode.equals("A008")) {
			pkg = "net.sytador.shopping.hk";
		} else if (qoo10AppCode.equals("A009")) {
			pkg = "net.sytador.shopping.hub";
		}  else if (qoo10AppCode.equals("A007")) {
			pkg = "net.sytador.shopping.cn.nopush";
		} else if (qoo10AppCode.equals("A015")) {
			pkg = "com.m18.mobile.android";
		}else if (qoo10AppCode.equals("A011")) {
			pkg = "net.sytador.qstyle.jp";
		} else if (qoo10AppCode.equals("A010")) {
			pkg = "net.sytador.qstyle.sg";
		}else {
			Logger.getInstance().e(TAG, qoo10AppCode + " / getQoo10PakageName() >> ErrorCode : " + ErrorCode.NOT_EXIST_QOO10_APP_CODE);
		}
		
		return pkg;
		
	}
	
	private static String createScheme(String qoo10AppCode, String method, List<NameValuePair> params) {
		
		// An empty code or method returns "" at once, so no query is built and Uri.parse receives
		// an empty string.
		if(TextUtils.isEmpty(qoo10AppCode) || TextUtils.isEmpty(method)){
			Logger.getInstance().e(TAG, "createScheme() >> ErrorCode : " + ErrorCode.NOT_EXIST_QOO10_APP_CODE);
			return "";
		}
		
		StringBuilder messageBuilder = new StringBuilder();
		// A non-empty code missing from the scheme lookup still reaches here, leaving the string
		// starting with "://"; for a known code the result looks like
		// "<scheme>://appLogin?appPkg=com.example.app&appCode=...".
		messageBuilder.append(getQoo10Scheme(qoo10AppCode)).append("://").append(method).append("?");
		
		if(params != null){
			// URLEncodedUtils joins the pairs as name=value with "&", form-encoding each in UTF-8,
			// so a value like "a b&c" is sent as "a+b%26c"; with null params the string ends at
			// "?".
			String message = URLEncodedUtils.format(params, "utf-8");
			messageBuilder.append(message);
		}else{
			Logger.getInstance().e(TAG, "createScheme() >> parameters is null.");
		}

		return messageBuilder.toString();
	}

	private static List<NameValuePair> createAppLoginSchemeParams(Qoo10SDKAppInfo appInfo) {
		// Six pairs in fixed order: package, app code, app key, SDK version code as decimal text,
		// callback URI, signature.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_PKG_FOR_SEND, appInfo.getAppPackageName()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_CODE_FOR_SEND, appInfo.getAppCode()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_KEY_FOR_SEND, appInfo.getAppKey()));
		params.add(new BasicNameValuePair(EXTRA_QOO10_SDK_VERSION_FOR_SEND, String.valueOf(appInfo.getSdkVersionCode())));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_CALLBACK_URI_FOR_SEND, appInfo.getAppCallbackUri()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_SIGNATURE, appInfo.getAppSignature()));

		return params;
	}

	private static List<NameValuePair> createAppPaymentSchemeParams(Qoo10SDKAppInfo appInfo, Qoo10PaymentInfo payInfo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_PKG_FOR_SEND, appInfo.getAppPackageName()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_CODE_FOR_SEND, appInfo.getAppCode()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_KEY_FOR_SEND, appInfo.getAppKey()));
		params.add(new BasicNameValuePair(EXTRA_QOO10_SDK_VERSION_FOR_SEND, String.valueOf(appInfo.getSdkVersionCode())));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_CALLBACK_URI_FOR_SEND, appInfo.getAppCallbackUri()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_SIGNATURE, appInfo.getAppSignature()));

		// Same six app pairs as the login list, followed by order number, payment params and sign,
		// nine pairs in all.
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_PAY_ORDER_NO_FOR_SEND, payInfo.getOrderNo()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_PAY_PARAMS_FOR_SEND, payInfo.getParams()));
		params.add(new BasicNameValuePair(EXTRA_3RD_PARTY_APP_PAY_SIGN_FOR_SEND, payInfo.getSign()));

		return params;
	}

	public static Intent createQoo10LoginIntent(Context context, Qoo10SDKAppInfo appInfo) {
		Intent intent = null;

		// A null context or app info returns null without building anything, so callers must
		// handle null here as well as from a failed support check.
		if(context != null && appInfo != null){

			List<NameValuePair> params = createAppLoginSchemeParams(appInfo);

			String appLoginUriMessage = createScheme(appInfo.getQoo10AppCode(), APP_LOGIN_METHOD, params);

			Uri qoo10LoginUri = Uri.parse(appLoginUriMessage);

			intent = new Intent(Intent.ACTION_VIEW, qoo10LoginUri);
			// 102 is the minimum versionCode required of the handling app; on any failed check
			// this replaces the built intent with null.
			intent = checkSupportedService(context, intent, 102);
		}else{
			Logger.getInstance().e(TAG, "createQoo10LoginIntent() >> Context is null or Qoo10SDKAppInfo is null.");
		}

		return intent;
	}

	public static Intent createQoo10PaymentIntent(Context context, Qoo10SDKAppInfo appInfo, Qoo10PaymentInfo payInfo) {
		Intent intent = null;

		if(context != null && appInfo != null && payInfo != null){

			List<NameValuePair> params = createAppPaymentSchemeParams(appInfo, payInfo);

			String appPaymentUriMessage = createScheme(appInfo.getQoo10AppCode(), APP_PAY_METHOD, params);

			Uri qoo10PaymentUri = Uri.parse(appPaymentUriMessage);

			intent = new Intent(Intent.ACTION_VIEW, qoo10PaymentUri);
			// Uses the same minimum version 102 as login, so both flows need the same handling app
			// version.
			intent = checkSupportedService(context, intent, 102);
		}else{
			Logger.getInstance().e(TAG, "createQoo10PaymentIntent() >> Context is null or Qoo10SDKAppInfo is null or Qoo10PaymentInfo is null.");
		}

		return intent;
	}
}
