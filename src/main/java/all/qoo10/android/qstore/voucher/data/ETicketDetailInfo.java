/*
 * Gson model for one e-ticket's detail answer. The top-level key d holds a single
 * ETicketDetailData with order, goods, price, shop and validity fields, and its detailInfo list
 * holds one SytadorMobileETicketDetailInfo per coupon, with codes, image URLs and use status. Gson
 * fills the private fields by reflection from the JSON names given in SerializedName. A Java field
 * can therefore be renamed freely, but changing a name string breaks the mapping, and keys absent
 * from the JSON leave fields null. Only getters are exposed.
 */
package all.qoo10.android.qstore.voucher.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ETicketDetailInfo {

    /**
     * The whole payload sits under d; it stays null if the response lacks that key.
     */
    @SerializedName("d")
    private ETicketDetailData eTicketDetailData;

    public ETicketDetailData geteTicketDetailData() {
        return eTicketDetailData;
    }

    /**
     * Every value, including amounts, quantities and dates, is kept as the raw JSON string, so
     * callers must parse numbers and dates themselves.
     */
    public static class ETicketDetailData {
        @SerializedName("recv_nm")
        private String recvNm;
        @SerializedName("buyer_nm")
        private String buyerNm;
        @SerializedName("contr_no")
        private String contrNo;
        @SerializedName("gd_nm")
        private String gdNm;
        @SerializedName("gd_no")
        private String gdNo;
        @SerializedName("gd_image_url")
        private String gdImageUrl;
        @SerializedName("minishop_url")
        private String miniShopUrl;
        @SerializedName("minishop_nm")
        private String miniShopNm;
        @SerializedName("contr_dt")
        private String contrDt;
        @SerializedName("price")
        private String price;
        @SerializedName("qty")
        private String qty;
        @SerializedName("deal_price")
        private String dealPrice;
        @SerializedName("unit_price")
        private String unitPrice;
        @SerializedName("expire_start_date")
        private String expireStartDate;
        @SerializedName("expire_end_date")
        private String expireEndDate;
        @SerializedName("location_url")
        private String locationUrl;
        @SerializedName("request_msg")
        private String requestMsg;

        /**
         * Unlike the other keys this one is camel case; a missing key gives null rather than an
         * empty list.
         */
        @SerializedName("detailInfo")
        private List<SytadorMobileETicketDetailInfo> detailInfo;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getDealPrice() {
            return dealPrice;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getRecvNm() {
            return recvNm;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        public String getExpireStartDate() {
            return expireStartDate;
        }

        public String getExpireEndDate() {
            return expireEndDate;
        }

        public List<SytadorMobileETicketDetailInfo> getDetailInfo() {
            return detailInfo;
        }

        public String getRequestMsg() {
            return requestMsg;
        }

        public String getBuyerNm() {
            return buyerNm;
        }

        public String getContrDt() {
            return contrDt;
        }

        public String getMiniShopUrl() {
            return miniShopUrl;
        }

        public String getMiniShopNm() {
            return miniShopNm;
        }

        public String getLocationUrl() {
            return locationUrl;
        }
    }

    /**
     * One coupon of the ticket; its status flags use_stat and usable_yn stay raw strings, to be
     * interpreted by callers.
     */
    public static class SytadorMobileETicketDetailInfo {
        @SerializedName("option_info")
        private String optionInfo;
        @SerializedName("coupon_no")
        private String couponNo;
        @SerializedName("outer_auth_no")
        private String outerAuthNo;
        @SerializedName("display_coupon_no")
        private String displayCouponNo;
        @SerializedName("use_stat")
        private String useStat;
        @SerializedName("usable_yn")
        private String usableYn;
        @SerializedName("voucher_url")
        private String voucherUrl;
        @SerializedName("barcode_url")
        private String barcodeUrl;
        @SerializedName("qrcode_url")
        private String qrcodeUrl;
        @SerializedName("auth_pl_cd")
        private String authPlCd;
        @SerializedName("auth_pl_nm")
        private String authPlNm;
        @SerializedName("auth_dt")
        private String authDt;

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public String getOuterAuthNo() {
            return outerAuthNo;
        }

        public String getDisplayCouponNo() {
            return displayCouponNo;
        }

        public String getUseStat() {
            return useStat;
        }

        public String getUsableYn() {
            return usableYn;
        }

        public String getVoucherUrl() {
            return voucherUrl;
        }

        public String getBarcodeUrl() {
            return barcodeUrl;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public String getAuthPlCd() {
            return authPlCd;
        }

        public String getAuthPlNm() {
            return authPlNm;
        }

        public String getAuthDt() {
            return authDt;
        }
    }
}
