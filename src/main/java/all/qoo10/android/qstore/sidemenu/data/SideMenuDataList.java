/*
 * Gson model for a three-level menu tree read from a JSON array. Each top entry (SideMenuItemData)
 * has a title and a list of SubItemData. Each SubItemData can in turn hold a list of
 * SubItemDetailData. Values such as Expandable and SeqNo stay the raw strings from the JSON, so
 * callers do any parsing or ordering themselves.
 */
package all.qoo10.android.qstore.sidemenu.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Because this type extends ArrayList with a fixed element type, a top-level JSON array maps onto
 * it directly, with one SideMenuItemData per element.
 */
public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuItemData> {

	/**
	 * A leaf entry. It has no Expandable flag or SubItemList, so the tree ends here.
	 */
	public static class SubItemDetailData {
		@SerializedName("Action")
		private String action;
		@SerializedName("IconImage")
		private String iconImage;
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("Title")
		private String title;

		public String getAction() {
			return action;
		}

		public String getSeqNo() {
			return seqNo;
		}

		public String getTitle() {
			return title;
		}

		public String getIconImage() {
			return iconImage;
		}
	}

	/**
	 * A middle-level entry. Unlike the top level, it carries its own Action, IconImage and isNew
	 * flag.
	 */
	public static class SubItemData {
		@SerializedName("Action")
		private String action;
		@SerializedName("Expandable")
		private String expandable;
		@SerializedName("IconImage")
		private String iconImage;
		@SerializedName("isNew")
		private String isNew;
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("SubItemList")
		private ArrayList<SubItemDetailData> subItemList;
		@SerializedName("Title")
		private String title;

		public String getExpandable() {
			return expandable;
		}

		public String getAction() {
			return action;
		}

		public String getSeqNo() {
			return seqNo;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Only the exact lowercase string "true" counts as new; a missing "isNew" field counts as
		 * not new.
		 */
		public boolean isNew() { return "true".equals(isNew); }

		public String getIconImage() {
			return iconImage;
		}

		/**
		 * Null, not empty, when the JSON has no "SubItemList" key.
		 */
		public ArrayList<SubItemDetailData> getSubItemList() {
			return subItemList;
		}
	}

	/**
	 * A top-level entry. It has only a title, a sequence, an expandable flag and its children,
	 * with no action or icon.
	 */
	public static class SideMenuItemData {
		@SerializedName("Expandable")
		private String expandable;
		@SerializedName("SeqNo")
		private String seqNo;
		@SerializedName("SubItemList")
		private ArrayList<SubItemData> subItemList;
		@SerializedName("Title")
		private String title;

		public String getExpandable() {
			return expandable;
		}

		public String getSeqNo() {
			return seqNo;
		}

		public String getTitle() {
			return title;
		}

		/**
		 * Null when the JSON has no "SubItemList" key.
		 */
		public ArrayList<SubItemData> getSubItemList() {
			return subItemList;
		}
	}
}
