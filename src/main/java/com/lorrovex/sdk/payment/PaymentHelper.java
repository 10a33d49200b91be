package com.lorrovex.sdk.payment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorrovex.sdk.exception.Qoo10Exception;
import com.lorrovex.sdk.payment.info.ResponsePaymentInfo;

/**
 * 
 * Qoo10 ID 비밀번호로 로그인한 사용자가 지정한 상품에 대한 결제를 진행한다. <br/>
 * <br/>
 * PaymentButtonEventListener를 이용하여 결제버튼을 선택하면 Qoo10 결제를 위해 SDK로 진입하기 전 결제에
 * 필요한 값들을 갱신하기 위해 결제버튼 이벤트를 이용할 수 있다.<br/>
 * </br> <b>사용방법</b>
 * 
 * <pre>
 * <code>
 * if( checkExternalPurchasePayment( paymentURL ) ) {
 * 	PaymentManager.getInstance( applicaitonContext ).excute( new PaymentResultCallBack() {
 * 		
 * 			public void onCompleted( ResponsePaymentInfo paymentInfo ) {
 * 				// 정보처리 
 * 			}
 * 
 * 			@Override
 * 			public void onFailure( Qoo10Exception exception ) { 
 * 				// 오류처리
 * 			}
 * 		},
 * 		new Qoo10PaymentInfo.Builder( orderNo, paymentURL )
 * 		.setPaymentView( buttonConfirmPurchase )
 * 		.setPaymentButtonEventListener( new PaymentButtonEventListener() {
 * 			public void onPreClickEvent( View view ) {
 * 				// 버튼 클릭 이벤트 처리
 * 			} 
 * 		} )
 * 		.build() );
 * 
 * 	finish();
 * }
 * </code>
 * </pre>
 * 
 */
public class PaymentHelper {
	public interface PaymentResultCallBack {
		public void onCompleted(ResponsePaymentInfo paymentResultInfo);

		public void onFailure(Qoo10Exception exception);
	}

	/**
	 * Qoo10 결제로 진입하기 전 결제버튼 클릭 이벤트를 전달 받기 위한 리스너
	 * 
	 */
	public interface PaymentButtonEventListener {
		public void onPreClickEvent(View view);
	}

	/**
	 * All five extras must be present, or the result is null. Only targetPkg and thisPackageName
	 * are checked for emptiness and equality. Empty orderNo, transactionNo or sign pass through to
	 * the builder unchanged.
	 */
	private static ResponsePaymentInfo _makeInfo(String thisPackageName,
			Intent recvIntent) {

		ResponsePaymentInfo info = null;

		if (recvIntent != null) {
			if (recvIntent.hasExtra("resultCode")
					&& recvIntent.hasExtra("orderNo")
					&& recvIntent.hasExtra("transactionNo")
					&& recvIntent.hasExtra("sign")
					&& recvIntent.hasExtra("targetPkg")) {

				// hasExtra was already checked, so -9999 appears only when resultCode was put
				// under a non-int type, for example as the string "0".
				int resultCode = recvIntent.getIntExtra("resultCode",
						-9999);

				String targetPackage = recvIntent.getStringExtra("targetPkg");

				String sign = recvIntent.getStringExtra("sign");

				String orderNo = recvIntent.getStringExtra("orderNo");
				String transactionNo = recvIntent.getStringExtra("transactionNo");

				if (!TextUtils.isEmpty(targetPackage)
						&& !TextUtils.isEmpty(thisPackageName)) {
					// 전달된 targetPackage-name과 자신의 Package-Name이 일치해야 함.
					if (targetPackage.equals(thisPackageName)) {
						// The sign is not compared here. PaymentManager matches it against the
						// sign registered for orderNo.
						info = new ResponsePaymentInfo.Builder(resultCode,
								orderNo, transactionNo, sign).build();
					}
				}
			}
		}

		return info;
	}

	/**
	 * Qoo10 결제를 요청한 후 결제 결과로 부터 상태정보{@link ResponsePaymentInfo}를찾아서
	 * 반환한다.
	 * 
	 * @param thisPackageName
	 *            org.SampleApp 같은
	 */
	public static ResponsePaymentInfo getPaymentInfo(String thisPackageName,
			Intent recvIntent) {

		return _makeInfo(thisPackageName, recvIntent);
	}
}
