/*
 * Gson model for the ticket list answer: the key d holds a list of SytadorMobileETicketSimpleInfo,
 * one per ticket, with each field mapped from the JSON name in its SerializedName and kept as a
 * string. VoucherListView groups these entries by the first 10 characters of issue_dt and uses
 * contr_no as the ticket identity for taps and for deleting stale cached files.
 */
package all.qoo10.android.qstore.voucher.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ETicketSimpleInfo {

    /**
     * Null when the response has no d key; VoucherListView treats null and empty alike as having
     * no tickets.
     */
    @SerializedName("d")
    private List<SytadorMobileETicketSimpleInfo> eTicketList;

    public List<SytadorMobileETicketSimpleInfo> getETickList() {
        return eTicketList;
    }


    public static class SytadorMobileETicketSimpleInfo {

        @SerializedName("gd_no")
        private String gdNo;
        @SerializedName("gd_nm")
        private String gdNm;
        @SerializedName("gd_image_url")
        private String gdImageUrl;
        @SerializedName("price")
        private String price;
        @SerializedName("qty")
        private String qty;
        @SerializedName("usable_qty")
        private String usableQty;
        /**
         * Compared as a string against the server list, joined to the user email as a cache key,
         * and parsed as an int when tapped.
         */
        @SerializedName("contr_no")
        private String contrNo;
        @SerializedName("pack_no")
        private String packNo;
        @SerializedName("option_info")
        private String optionInfo;
        /**
         * VoucherListView reads its first 10 characters as the section key, so a shorter value
         * makes substring throw there.
         */
        @SerializedName("issue_dt")
        private String issueDate;
        @SerializedName("start_dt")
        private String startDate;
        @SerializedName("expire_dt")
        private String expireDate;
        @SerializedName("status")
        private String status;
        @SerializedName("rsv_time")
        private String rsvTime;
        @SerializedName("ticket_type")
        private String ticketType;

        public String getRsvTime() {
            return rsvTime;
        }

        public String getTicketType() {
            return ticketType;
        }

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

        public String getUsableQty() {
            return usableQty;
        }

        public String getContrNo() {
            return contrNo;
        }

        public String getPackNo() {
            return packNo;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public String getOptionInfo() {
            return optionInfo;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }
    }


}
