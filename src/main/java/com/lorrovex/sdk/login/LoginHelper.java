/*
 * Turns the Intent that carries a login result back into a ResponseLoginInfo, and accepts it only
 * when it is addressed to the calling package.
 */
package com.lorrovex.sdk.login;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorrovex.sdk.exception.Qoo10Exception;
import com.lorrovex.sdk.login.info.ResponseLoginInfo;

public class LoginHelper {
	public interface LoginResultCallBack {
		public void onCompleted(ResponseLoginInfo loginInfo);

		public void onFailure(Qoo10Exception exception);
	}

	/**
	 * Returns null unless the Intent has both "targetPkg" and "loginInfo", all three strings are
	 * non-empty, targetPkg equals thisPackageName exactly, and the JSON parses. For example,
	 * targetPkg "org.SampleApp" with thisPackageName "org.SampleApp" is parsed, while "org.Other"
	 * yields null.
	 */
	private static ResponseLoginInfo _makeInfo(String thisPackageName,
			Intent recvIntent) {
		ResponseLoginInfo info = null;
		if (recvIntent != null) {
			if (recvIntent.hasExtra("targetPkg")
					&& recvIntent.hasExtra("loginInfo")) {

				String targetPackage = recvIntent.getStringExtra("targetPkg");

				String loginInfoStr = recvIntent.getStringExtra("loginInfo");

				if (!TextUtils.isEmpty(targetPackage)
						&& !TextUtils.isEmpty(thisPackageName)
						&& !TextUtils.isEmpty(loginInfoStr)) {
					// 전달된 targetPackage-name과 자신의 Package-Name이 일치해야 함.
					if (targetPackage.equals(thisPackageName)) {
						Gson gson = new Gson();
						try {
							info = gson.fromJson(loginInfoStr,
									ResponseLoginInfo.class);
						} catch (JsonSyntaxException e) {
							// A malformed JSON payload is logged and returned as null, the same as
							// a missing result.
							e.printStackTrace();
							return null;
						}
					}
				}
			}
		}
		return info;
	}

	/**
	 * Qoo10 ID 를 이용해 로그인을 실행한 후 로그인 결과로 부터 상태정보{@link ResponseLoginInfo}를
	 * 찾아서 반환한다.
	 * 
	 * @param thisPackageName
	 *            org.SampleApp 같은
	 */

	public static ResponseLoginInfo getLoginInfo(String thisPackageName,
			Intent recvIntent) {

		return _makeInfo(thisPackageName, recvIntent);
	}
}
