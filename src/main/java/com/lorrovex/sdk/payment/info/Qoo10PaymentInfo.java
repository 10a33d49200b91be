/*
 * Holds the order and goods fields of one payment request and turns them into a query-style
 * parameter string plus an MD5 hash of that string. Instances come only from the nested Builder:
 * its constructor takes the four required values, and its chained setters fill in the optional
 * ones. Goods name, price and count are comma-separated lists that are rewritten with a delimiter
 * before output. getSign hashes exactly what getParams produces.
 */
package com.lorrovex.sdk.payment.info;

import android.text.TextUtils;

import com.lorrovex.sdk.helper.Qoo10ServiceProtocol;

public class Qoo10PaymentInfo {

    private String appCode;
    private String orderNo;
    private String gdName;
    private String gdPrice;
    private String gdImageURL;
    private String currency;
    private String gdCnts;


    /**
     * Private, so the Builder is the only way to get an instance; fields are copied once and never
     * reassigned.
     */
    private Qoo10PaymentInfo(Builder builder) {
        appCode = builder.appCode;
        orderNo = builder.orderNo;
        gdName = builder.gdName;
        gdPrice = builder.gdPrice;
        gdImageURL = builder.gdImageURL;
        currency = builder.currency;
        gdCnts = builder.gdCnts;
    }



    public String getAppCode() {
        return appCode;
    }


    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Returns the delimited form, not the raw comma list given to the Builder; the same holds for
     * price and count.
     */
    public String getGdName() {
        return getMultiText(gdName);
    }

    public String getGdPrice() {
        return getMultiText(gdPrice);
    }


    public String getGdImageURL() {
        return gdImageURL;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGdCnts() {
        return getMultiText(gdCnts);
    }


    /**
     * Fields are appended in a fixed order and are not encoded. A null field appears as the text
     * "null", because StringBuilder appends it that way. getSign hashes this string, so any change
     * to order, keys or separators changes the signature.
     */
    public String getParams() {
        /**
         * app_code=소스수신코드&order_no=결제요청코드&gd_nm=(상품명::!!__!!:::...)&gd_price=(상품단가::!!__!!:::...)&gd_img_url=(상품이미지URL)&currency=(통화코드)&gd_cnts=(상품수량::!!__!!:::...)
         */
        StringBuilder sb = new StringBuilder();
        sb.append("app_code=");
        sb.append(appCode);

        sb.append("&order_no=");
        sb.append(orderNo);

        sb.append("&gd_nm=");
        sb.append(getGdName());

        sb.append("&gd_price=");
        sb.append(getGdPrice());

        sb.append("&gd_img_url=");
        sb.append(gdImageURL);

        sb.append("&currency=");
        sb.append(currency);

        sb.append("&gd_cnts=");
        sb.append(getGdCnts());

        return sb.toString();
    }


    public String getSign() {
        // Delegates hashing to Qoo10ServiceProtocol; a new hash is computed on every call.
        String sign = Qoo10ServiceProtocol.getMd5Hash(getParams());
        return sign;
    }


    /* 쉼표로 구분된 항목마다 구분자 "::!!__!!:::" 를 붙인다 */
    private String getMultiText(String multiItems) {
        String returnValue = "";
        if (!TextUtils.isEmpty(multiItems)) {
            // Example: "A,B" becomes "A::!!__!!:::B::!!__!!:::", so the last item also ends with
            // the delimiter; null or "" gives "".
            returnValue = multiItems.replace(",", "::!!__!!:::") + "::!!__!!:::";
        }
        return returnValue;
    }


    public static class Builder {
        private String appCode;
        private String orderNo;
        private String gdName;
        private String gdPrice;

        /**
         * The optional fields start as "" so that, if never set, they render as empty values. The
         * four required fields have no default.
         */
        private String gdImageURL = "";
        private String currency = "";
        private String gdCnts = "";


        /**
         * @param appCode  소스 수신 코드
         * @param orderNo  결제 요청 코드
         * @param gdName   상품명, 여러 건은 쉼표로 구분
         * @param gdPrice  상품 단가, 여러 건은 쉼표로 구분
         */
        public Builder(String appCode, String orderNo, String gdName, String gdPrice) {
            this.appCode = appCode;
            this.orderNo = orderNo;
            this.gdName = gdName;
            this.gdPrice = gdPrice;
        }

        /**
         * 선택 사항
         */
        public Builder gdImageURL(String gdImageURL) {
            this.gdImageURL = gdImageURL;
            return this;
        }

        /**
         * 선택 사항
         *
         * @param currency 통화 코드
         */
        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * 선택 사항
         *
         * @param gdCnts 상품 수량, 여러 건은 쉼표로 구분
         */
        public Builder gdCnts(String gdCnts) {
            this.gdCnts = gdCnts;
            return this;
        }

        /**
         * Each call makes a new instance from the Builder's current values.
         */
        public Qoo10PaymentInfo build() {
            return new Qoo10PaymentInfo(this);
        }
    }

}
