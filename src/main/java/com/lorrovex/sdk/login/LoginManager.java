/*
 * Starts a login in the installed Qoo10 app and later hands the result to the caller's callback.
 * excute reads the app info from manifest metadata, checks that the Qoo10 app is installed, stores
 * the callback and starts the login Intent. setResult, called when a result arrives, delivers it
 * to that stored callback. One instance is shared by the whole process, so the callback field is
 * the state that links the call starting a login to the call reporting it.
 */
package com.lorrovex.sdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorrovex.sdk.R;
import com.lorrovex.sdk.exception.Qoo10Exception;
import com.lorrovex.sdk.helper.Logger;
import com.lorrovex.sdk.helper.Qoo10ServiceProtocol;
import com.lorrovex.sdk.helper.Utility;
import com.lorrovex.sdk.info.Qoo10SDKAppInfo;
import com.lorrovex.sdk.login.info.ResponseLoginInfo;

public class LoginManager {
	private static final String TAG = "LoginManager";

	/**
	 * Created lazily by getInstance. The Context from the first call is kept for every later call,
	 * and later Context arguments are ignored.
	 */
	private static LoginManager _sLoginManager = null;

	private Context _context;
	private LoginHelper.LoginResultCallBack _loginResultCallBack;

	private LoginManager(Context context) {
		_context = context;
	}

	public static LoginManager getInstance(Context context) {
		// Double-checked locking, so racing first calls create only one instance.
		if (_sLoginManager == null) {
			synchronized (LoginManager.class) {
				if (_sLoginManager == null) {
					_sLoginManager = new LoginManager(context);
				}
			}
		}
		return _sLoginManager;
	}

	/**
	 * Qoo10 실행 중 로그인이 필요한 경우 Qoo10 로그인 화면을 호출한다.
	 */
	public void excute(LoginHelper.LoginResultCallBack loginResultCallBack) {
		_excute(loginResultCallBack);
	}

	private void _excute(LoginHelper.LoginResultCallBack loginResultCallBack) {
		// 제휴SDK에서 설정한 App정보를 SDK동작을 위해 해석한다.
		final Qoo10SDKAppInfo appInfo = new Qoo10SDKAppInfo.Builder(_context)
				.build();
		// Builder.build returns null only for a null Context, so this branch reports
		// APP_MISS_CONFIGURATION when the manager was created without a Context.
		if (appInfo != null) {
			// 기기에 Qoo10 앱이 설치되어 있는지 확인한다.
			if (Qoo10ServiceProtocol.checkInstalledQoo10App(_context,
					appInfo.getQoo10AppCode())) {
				// Qoo10에 로그인을 요청하기 위한 Intent를 생성한다.
				Intent intent = Qoo10ServiceProtocol.createQoo10LoginIntent(
						_context, appInfo);

				if (intent != null) {
					if (_context != null) {
						// 정상적인 Activity Context임이 확인되면 Login 결과를 추적하기 위해
						// Callback 함수를 등록하고 Qoo10 Login화면을 호출한다.

						_loginResultCallBack = loginResultCallBack;
						// The callback is stored before the activity starts because setResult
						// reads it. Each call replaces the callback of any earlier login that is
						// still waiting.
						_context.startActivity(intent);
					} else {
						if (loginResultCallBack != null) {
							loginResultCallBack
									.onFailure(new Qoo10Exception(
											Qoo10Exception.ERROR_TYPE.USER_LOGIN_CONTEXT_NULL));
						}

						Logger.getInstance()
								.d(TAG,
										"_excute() >> Qoo10 Exception : "
												+ Qoo10Exception.ERROR_TYPE.USER_LOGIN_CONTEXT_NULL);
					}
				} else {
					// A null login Intent is handled like a missing app: the user is offered the
					// store page, and the callback is not told.
					showAppDownloadAlert(appInfo);

					Logger.getInstance().d(TAG,
							"최신 또는 정상적인 Qoo10 앱을 설치 필요 ( 확인/취소 - 확인 : 앱스토어 설치 페이지로 이동 )");
				}
			}
			// 기기에 Qoo10 앱이 설치되어 있지 않은 경우
			else {
				showAppDownloadAlert(appInfo);

				Logger.getInstance().d(TAG,
						"최신 또는 정상적인 Qoo10 앱을 설치 필요 ( 확인/취소 - 확인 : 앱스토어 설치 페이지로 이동 )");
			}
		} else {
			if (loginResultCallBack != null) {
				loginResultCallBack
						.onFailure(new Qoo10Exception(
								Qoo10Exception.ERROR_TYPE.APP_MISS_CONFIGURATION));
			}

			Logger.getInstance()
					.d(TAG,
							"_excute() >> Qoo10 Exception : "
									+ Qoo10Exception.ERROR_TYPE.APP_MISS_CONFIGURATION);
		}
	}

	private void showAppDownloadAlert(final Qoo10SDKAppInfo appInfo) {
		String message = _context.getResources().getString(
				R.string.qoo10_alert_install_qoo10_app);
		Utility.showDialog(_context, message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// AppStore를 통해 Qoo10 App을 다운로드하도록 이동한다.
				String qoo10AppPkgName = Qoo10ServiceProtocol
						.getQoo10PakageName(appInfo.getQoo10AppCode());
				Utility.moveToMarketForAppDownload(_context, qoo10AppPkgName);
			}
		});
	}

	/**
	 * A null result is reported as USER_LOGIN_FAILED. The stored callback is not cleared here, so
	 * it remains set for any later result.
	 */
	public void setResult(ResponseLoginInfo responseLoginInfo) {
		if (responseLoginInfo != null) {
			if (_loginResultCallBack != null) {
				_loginResultCallBack.onCompleted(responseLoginInfo);
			}
		} else {
			if (_loginResultCallBack != null) {
				Logger.getInstance().d(TAG,
						"setResult() >> Qoo10 Exception : "
								+ Qoo10Exception.ERROR_TYPE.USER_LOGIN_FAILED);

				_loginResultCallBack
						.onFailure(new Qoo10Exception(
								Qoo10Exception.ERROR_TYPE.USER_LOGIN_FAILED));
			}
		}
	}
}
