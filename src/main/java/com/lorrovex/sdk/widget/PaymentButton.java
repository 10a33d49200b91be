/*
 * A LinearLayout that acts as a payment button. On attach, it inflates its layout and sets its own
 * click handler. A click first notifies the optional event listener, then passes the stored
 * payment info and result callback to PaymentManager. Set both before the user clicks, because
 * they are read at click time.
 */
package com.lorrovex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrovex.sdk.R;
import com.lorrovex.sdk.payment.PaymentHelper;
import com.lorrovex.sdk.payment.PaymentManager;
import com.lorrovex.sdk.payment.info.Qoo10PaymentInfo;

public class PaymentButton extends LinearLayout {


    private Qoo10PaymentInfo payInfo;

    private PaymentHelper.PaymentButtonEventListener eventListener;

    private PaymentHelper.PaymentResultCallBack paymentResultCallBack;

    /*결제처리 후 콜백 함수 */
    public void setPaymentResultCallBack(PaymentHelper.PaymentResultCallBack paymentResultCallBack) {
        this.paymentResultCallBack = paymentResultCallBack;
    }

    public PaymentButton(Context context) {
        super(context);
    }


    public PaymentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* 버튼 클릭 이벤트 관련  */
    public void setEventListener(PaymentHelper.PaymentButtonEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /* 결제 처리에 필요한 정보  */
    public void setQoo10PaymentInfo(Qoo10PaymentInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inflates only if the view has no children, so re-attaching or children declared in XML
        // don't get a second copy.
        if (getChildCount() == 0) {
            inflate(getContext(), R.layout.qoo10_pay_layout, this);
        }
        // Runs on every attach and replaces any click listener set earlier, including one set from
        // outside.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onPreClickEvent(v);
                }
                onClickPaymentButton();

            }
        });
    }


    /**
     * 결제 처리 요청
     */
    private void onClickPaymentButton() {
        // Passes payInfo and the callback as they stand, even if either is still null.
        PaymentManager.getInstance(getContext()).excute(paymentResultCallBack, payInfo);
    }
}
