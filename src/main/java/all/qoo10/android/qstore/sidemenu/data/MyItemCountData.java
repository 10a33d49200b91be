/*
 * Gson model for a JSON reply whose "d" object carries six counts (cart, event, message, review,
 * shopping and today's views) as strings. Each getter turns its string into an int and gives 0
 * when the field is missing or empty.
 */
package all.qoo10.android.qstore.sidemenu.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MyItemCountData {

	/**
	 * Null when the reply has no "d" key, so callers must check getItemCount before reading
	 * counts.
	 */
	@SerializedName("d")
	private ItemCount itemCount;
	public ItemCount getItemCount() { return itemCount; }

	public static class ItemCount {

		@SerializedName("CartCount")
		private String cartCount;
		@SerializedName("EventCount")
		private String eventCount;
		@SerializedName("MessageCount")
		private String messageCount;
		@SerializedName("ReviewCount")
		private String reviewCount;
		@SerializedName("ShoppingCount")
		private String shoppingCount;
		@SerializedName("TodaysViewCount")
		private String todaysViewCount;

		public int getReviewCount() {
			// For example, "12" gives 12, and null or "" gives 0. Text that is not a whole number,
			// such as "3.5" or "abc", makes Integer.parseInt throw NumberFormatException. The five
			// getters below follow the same rule.
			return !TextUtils.isEmpty(reviewCount) ? Integer.parseInt(reviewCount) : 0;
		}

		public int getShoppingCount() {
			return !TextUtils.isEmpty(shoppingCount) ? Integer.parseInt(shoppingCount) : 0;
		}

		public int getTodaysViewCount() {
			return !TextUtils.isEmpty(todaysViewCount) ? Integer.parseInt(todaysViewCount) : 0;
		}

		public int getCartCount() {
			return !TextUtils.isEmpty(cartCount) ? Integer.parseInt(cartCount) : 0;
		}

		public int getMessageCount() {
			return !TextUtils.isEmpty(messageCount) ? Integer.parseInt(messageCount) : 0;
		}

		public int getEventCount() {
			return !TextUtils.isEmpty(eventCount) ? Integer.parseInt(eventCount) : 0;
		}
	}
}
