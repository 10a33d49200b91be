/*
 * An immutable holder for a payment result: order number, integer result code, transaction number
 * and sign. It is built through its Builder and can be serialized to JSON with Gson.
 */
package com.lorrovex.sdk.payment.info;

import com.google.gson.Gson;

public class ResponsePaymentInfo {
    private String orderNo;
    private int resultCode;
    private String transactionNo;

    private String sign;

    private ResponsePaymentInfo(Builder builder) {
        orderNo = builder.orderNo;
        resultCode = builder.resultCode;
        transactionNo = builder.transactionNo;
        sign = builder.sign;
    }


    public int getResultCode() {
        return resultCode;
    }


    public String getOrderNo() {
        return orderNo;
    }


    public String getTransactionNo() {
        return transactionNo;
    }

    public String getSign() {
        return sign;
    }


    /**
     * Gson reads the private fields by reflection, so the JSON keys are the field names. Renaming
     * a field changes the output.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Builder {
        private String orderNo;
        private int resultCode;
        private String transactionNo;
        private String sign;

        /**
         * The argument order puts resultCode first, unlike the field order, so callers must match
         * this signature.
         */
        public Builder(int resultCode, String orderNo, String transactionNo, String sign) {
            this.orderNo = orderNo;
            this.resultCode = resultCode;
            this.transactionNo = transactionNo;
            this.sign = sign;
        }

        public ResponsePaymentInfo build() {
            return new ResponsePaymentInfo(this);
        }

    }

}
