/*
 * Gson maps a JSON array of banner objects straight into this list, binding each key through
 * @SerializedName to a string field on the item class.
 */
package all.qoo10.android.qstore.common.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerDataList extends ArrayList<BannerDataList.BannerDataItem>{
	
	/**
	 * ArrayList is Serializable, and changing this value makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -3443478126809519894L;

	public static class BannerDataItem {
        @SerializedName("SeqNo")
        private String seqNo;
        
        @SerializedName("Title")
        private String title;
        
        @SerializedName("Text")
        private String text;
        
        @SerializedName("Action")
        private String action;
        
        @SerializedName("IconImage")
        private String iconImage;
        
        @SerializedName("Priority")
        private String priority;
        
        @SerializedName("ShoppingTalkYN")
        private String shoppingTalkYN;

        public int getSeqNo() {
        	// Null and empty both give 0, but non-numeric text such as "1a" throws
        	// NumberFormatException; getPriority behaves the same way.
        	return (!TextUtils.isEmpty(seqNo)) ? Integer.parseInt(seqNo) : 0; 
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }

        public String getIconImage() {
            return iconImage;
        }

        public int getPriority() {
            return (!TextUtils.isEmpty(priority)) ? Integer.parseInt(priority) : 0;
        }
        
        public boolean isShoppingTalk() {
            // Only the exact string "Y" counts; null, "y" and "N" all give false.
            return "Y".equals(shoppingTalkYN);
        }
    }
}
