/*
 * Starts a payment in the installed Qoo10 app and matches the returned result to the request that
 * started it. Each excute stores the request's sign and callback under its order number before
 * launching the payment Intent. setResult looks up the returned order number, compares signs, and
 * then fails and clears every callback still stored. The single shared instance owns that map, so
 * registrations from several excute calls stay pending until the next setResult.
 */
package com.lorrovex.sdk.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrovex.sdk.R;
import com.lorrovex.sdk.exception.Qoo10Exception;
import com.lorrovex.sdk.helper.Logger;
import com.lorrovex.sdk.helper.Qoo10ServiceProtocol;
import com.lorrovex.sdk.helper.Utility;
import com.lorrovex.sdk.info.Qoo10SDKAppInfo;
import com.lorrovex.sdk.payment.info.Qoo10PaymentInfo;
import com.lorrovex.sdk.payment.info.ResponsePaymentInfo;

import java.util.Collection;
import java.util.HashMap;

/**
 * </br> <b>사용방법 </b> <code>
 * <br/>
 * PaymentManager.getInstance(applicaitonContext).excute( 
 *   new PaymentResultCallBack() 
 *      { 
 *           public void onCompleted(ResponsePaymentInfo paymentResultInfo) { 
 *              // 정보처리 
 *              }
 *              @Override 
 *              public void onFailure(Qoo10Exception exception) { // 오류처리 
 *              } 
 *     }, 
 *   new Qoo10PaymentInfo.Builder( orderNo,paymentURL).build() );
 *   </code>
 * 
 */
public class PaymentManager {

	private static final String TAG = "PaymentManager";

	private static PaymentManager _sPaymentManager = null;

	private Context _context;
	/**
	 * Maps an order number to its request's sign and callback. A second request with the same
	 * order number replaces the first.
	 */
	private HashMap<String, PaymentCallbackInfo> _paymentCallbackMap = new HashMap<String, PaymentCallbackInfo>();

	private PaymentManager(Context context) {
		_context = context;
	}

	/**
	 * The Context from the first call is kept, and later Context arguments are ignored.
	 */
	public static PaymentManager getInstance(Context context) {
		if (_sPaymentManager == null) {
			synchronized (PaymentManager.class) {
				if (_sPaymentManager == null) {
					_sPaymentManager = new PaymentManager(context);
				}
			}
		}
		return _sPaymentManager;
	}

	/**
	 * Qoo10결제 페이지 및 결제 과정을 실행하기 위해 Qoo10 App을 호출한다.
	 */
	public void excute(PaymentHelper.PaymentResultCallBack resultCallBack,
			Qoo10PaymentInfo payInfo) {
		_excute(resultCallBack, payInfo);
	}

	/**
	 * Qoo10결제페이지 결제과정을 실행하기 위한 QOO10 Application을 호출한다<br/>
	 * <br/>
	 */
	private void _excute(PaymentHelper.PaymentResultCallBack resultCallBack,
			Qoo10PaymentInfo payInfo) {
		// 제휴SDK에서 설정한 App정보를 SDK동작을 위해 해석한다.
		final Qoo10SDKAppInfo appInfo = new Qoo10SDKAppInfo.Builder(_context)
				.build();

		// build returns null only for a null Context, which is reported here as
		// APP_MISS_CONFIGURATION.
		if (appInfo != null) {
			// 기기에 Qoo10 앱이 설치되어 있는지 확인한다.

			if (Qoo10ServiceProtocol.checkInstalledQoo10App(_context,
					appInfo.getQoo10AppCode())) {
				// Qoo10에 결제를 요청하기 위한 Intent를 생성한다.
				Intent intent = Qoo10ServiceProtocol.createQoo10PaymentIntent(
						_context, appInfo, payInfo);

				if (intent != null) {
					if (_context != null) {
						// orderNo별로 sign값과 Callback 함수를 등록한다.
						if (_paymentCallbackMap != null) {
							
							// The entry must exist before startActivity so that setResult can find
							// it. payInfo is dereferenced here, so it must be non-null on this
							// path.
							PaymentCallbackInfo paymentCallBackInfo = new PaymentCallbackInfo(
									payInfo.getSign(), resultCallBack);

							_paymentCallbackMap.put(payInfo.getOrderNo(),
									paymentCallBackInfo);
						}
						// Qoo10 Payment Application을 호출한다.
						_context.startActivity(intent);
					} else {
						if (resultCallBack != null) {
							resultCallBack
									.onFailure(new Qoo10Exception(
											Qoo10Exception.ERROR_TYPE.PAYMENT_CONTEXT_NULL));
						}
						Logger.getInstance()
								.d(TAG, "_excute() >> Qoo10 Exception : "
										+ Qoo10Exception.ERROR_TYPE.PAYMENT_CONTEXT_NULL);
					}
				} else {
					// A null payment Intent leads to the same install prompt as a missing app, and
					// no callback is told.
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
			if (resultCallBack != null) {
				resultCallBack.onFailure(new Qoo10Exception(
						Qoo10Exception.ERROR_TYPE.APP_MISS_CONFIGURATION));
			}
			Logger.getInstance().d(
					TAG,
					"_excute() >> Qoo10 Exception : "
							+ Qoo10Exception.ERROR_TYPE.APP_MISS_CONFIGURATION);
		}
	}

	/**
	 * A null result fails every pending request with PAYMENT_FAILED.
	 */
	public void setResult(ResponsePaymentInfo paymentResultInfo) {
		if (paymentResultInfo != null) {
			_excuteCallback(paymentResultInfo);
		} else {
			_excuteCallbackAllWithError(new Qoo10Exception(
					Qoo10Exception.ERROR_TYPE.PAYMENT_FAILED));
		}
	}

	/**
	 * orderNo값에 매핑된 callback함수를 결과 return하고 Qoo10SDK수준 reponse값 및 client 호출자가
	 * 관리하기 위해 입력했던 sign값의 정상 여부를 확인한다.
	 */
	private void _excuteCallback(ResponsePaymentInfo info) {
		
		// Starts as PAYMENT_FAILED, which is what other pending callbacks receive after a
		// successful match. The branches below overwrite it only when the match fails.
		Qoo10Exception.ERROR_TYPE errorType = Qoo10Exception.ERROR_TYPE.PAYMENT_FAILED;
		
		PaymentCallbackInfo paymentCallBackInfo = _paymentCallbackMap.get(info
				.getOrderNo());
		if (paymentCallBackInfo != null) {
			String callbackSign = paymentCallBackInfo.sign;
			PaymentHelper.PaymentResultCallBack callBack = paymentCallBackInfo.resultCallback;

			// Both signs must be non-empty and equal. For example, registered "abc" and returned
			// "abc" completes the callback and removes its entry. A returned "abd" leaves the
			// entry in place, so the sweep below sends that same callback
			// PAYMENT_DIFFERENT_SIGN_VALUE. An empty sign on either side gives
			// PAYMENT_INVALID_SIGN_VALUE.
			if (!TextUtils.isEmpty(callbackSign)
					&& !TextUtils.isEmpty(info.getSign())) {
				if (callbackSign.equals(info.getSign())) {
					if (callBack != null) {
						callBack.onCompleted(info);
	
						// Removing the matched entry before the sweep keeps its callback from also
						// receiving onFailure. If its callback is null, the entry stays and is
						// simply cleared.
						_paymentCallbackMap.remove(info.getOrderNo());
					}
				}
				else {
					errorType = Qoo10Exception.ERROR_TYPE.PAYMENT_DIFFERENT_SIGN_VALUE;
				}
			}
			else {
				errorType = Qoo10Exception.ERROR_TYPE.PAYMENT_INVALID_SIGN_VALUE;
			}
		}
		else {
			errorType = Qoo10Exception.ERROR_TYPE.PAYMENT_NOT_REG_CALLBACK;
		}
			
		/// 남아 있는 모든 callback은 오류처리
		_excuteCallbackAllWithError(new Qoo10Exception(errorType));
	}

	/**
	 * 요청한 모든 주문번호에 대한 결과를 failed로 처리한다.
	 */
	private void _excuteCallbackAllWithError(Qoo10Exception exception) {
		if (_paymentCallbackMap != null) {
			Collection<PaymentCallbackInfo> paymentCallBackInfos = _paymentCallbackMap
					.values();

			for (PaymentCallbackInfo paymentCallBackInfo : paymentCallBackInfos) {
				PaymentHelper.PaymentResultCallBack callBack = paymentCallBackInfo.resultCallback;
				if (callBack != null) {
					callBack.onFailure(exception);
				}
			}

			// Because of this clear, a second result for the same order number finds no entry and
			// is reported as PAYMENT_NOT_REG_CALLBACK.
			_paymentCallbackMap.clear();
		}
		Logger.getInstance().d(TAG,
				"_excuteCallbackAllWithError() >> Qoo10 Exception : "
						+ exception.getMessage());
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
	 * 결제 요청 시 등록한 sign값과 결과 Callback
	 * 
	 */
	private static class PaymentCallbackInfo {
		String sign;
		PaymentHelper.PaymentResultCallBack resultCallback;

		public PaymentCallbackInfo(String callBackSign,
				PaymentHelper.PaymentResultCallBack paymentCallbackInfo) {
			sign = callBackSign;
			resultCallback = paymentCallbackInfo;
		}
	}
}
