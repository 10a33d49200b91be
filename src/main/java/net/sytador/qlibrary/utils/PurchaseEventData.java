/*
 * Holds a purchase record that Gson fills from JSON, using the keys in the SerializedName
 * annotations, and turns it into values for a MobileAppTracker purchase event. The String getters
 * return "" in place of null or empty values. Revenue and the item numbers stay as text until they
 * are read, and they fall back to 0 when parsing fails. getMATEventItems maps the event items into
 * MATEventItem objects for the tracker.
 */
package net.sytador.qlibrary.utils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mobileapptracker.MATEventItem;

import java.util.ArrayList;

public class PurchaseEventData {

	@SerializedName("userId")
	private String userId;
	@SerializedName("facebookId")
	private String facebookId;
	@SerializedName("orderId")
	private String orderId;
	@SerializedName("currencyCode")
	private String currencyCode;
	/**
	 * Kept as text because the JSON carries it as a string; getRevenue parses it on each call.
	 */
	@SerializedName("revenue")
	private String revenue;
	
	@SerializedName("eventItems")
	private ArrayList<EventItem> eventItems;

	/**
	 * One purchased line. The JSON keys differ from some field names ("itemNm" fills itemName,
	 * "itemPrice" fills unitPrice), so renaming a Java field is harmless but changing an
	 * annotation value changes what is read.
	 */
	public static class EventItem {
		@SerializedName("itemNm")
		private String itemName;
		@SerializedName("itemId")
		private String itemId;
		@SerializedName("itemPrice")
		private String unitPrice;
		@SerializedName("itemQty")
		private String itemQty;
		@SerializedName("itemRevenue")
		private String itemRevenue;
		public String getItemName() {
			return safety(itemName);
		}
		public String getItemId() {
			return safety(itemId);
		}
		public String getUnitPrice() {
			return safety(unitPrice);
		}
		public String getItemQty() {
			return safety(itemQty);
		}
		public String getItemRevenue() {
			return safety(itemRevenue);
		}
		
		/**
		 * TextUtils.isEmpty is true for both null and "", so null becomes "" and any other value
		 * passes through unchanged.
		 */
		private String safety(String s) {
			return TextUtils.isEmpty(s) ? "" : s;
		}
	}

	public String getUserId() {
		return safety(userId);
	}
	public String getFacebookId() {
		return safety(facebookId);
	}
	public String getOrderId() {
		return safety(orderId);
	}
	public String getCurrencyCode() {
		return safety(currencyCode);
	}
	public double getRevenue() {
		return getDouble(revenue);
	}

	/**
	 * Returns the parsed list as is, which is null when the JSON has no "eventItems" key.
	 */
	public ArrayList<EventItem> getEventItems() {
		return eventItems;
	}
	/**
	 * Always returns a new list, never null; a null list or null entries are skipped. For example,
	 * qty "2", price "9.5" and revenue "19" give quantity 2, unit price 9.5 and revenue 19.0,
	 * while a qty of "" gives quantity 0.
	 */
	public ArrayList<MATEventItem> getMATEventItems() {
		ArrayList<MATEventItem> resultList = new ArrayList<MATEventItem>();
		if (eventItems != null) {
			for (EventItem item : eventItems) {
				if (item != null) {
					MATEventItem parseItem = new MATEventItem(item.getItemName())
									.withAttribute1(item.getItemId())
									.withQuantity(getInt(item.getItemQty()))
									.withUnitPrice(getDouble(item.getUnitPrice()))
									.withRevenue(getDouble(item.getItemRevenue()));
					resultList.add(parseItem);
				}
			}
		}
		return resultList;
	}
	
	/**
	 * Integer.parseInt rejects null, "" and decimal text such as "2.0". The catch prints the stack
	 * trace and leaves the result at 0.
	 */
	private int getInt(String target) {
		int result = 0;
		try {
			result = Integer.parseInt(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Double.parseDouble throws on null and on text such as "abc". The catch takes both cases, so
	 * the caller gets 0.0 instead of an exception.
	 */
	private double getDouble(String target) {
		double result = 0;
		try {
			result = Double.parseDouble(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String safety(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}
	
}
