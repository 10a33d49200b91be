/*
 * Holds one goods record exactly as Gson writes it. Each private field is filled reflectively from
 * the JSON key in its @SerializedName, and a key missing from the response leaves that field null.
 * The class has no constructor logic and no setters, so in the shown code values enter only
 * through Gson and are read back through plain getters. Getter order differs from field order, and
 * a few names are spelled differently from their keys, so match a getter to its key through the
 * annotation rather than the name.
 */
package all.qoo10.android.qstore.common.data;

import com.google.gson.annotations.SerializedName;

/**
 * Same JSON keys as SytadorSearchAPIResult, but every getter returns the raw string unparsed, so
 * callers must handle null, empty and non-numeric values themselves.
 */
public class GoodsItemData {

	@SerializedName("TOTAL_PAGE")
	private String totalPage;

	@SerializedName("TOTAL_CNT")
	private String totalCnt;

	@SerializedName("BASIS_TYPE")
	private String basisType;

	@SerializedName("TIME_SALE_START_DT")
	private String timeSaleStartDt;

	@SerializedName("TIME_SALE_END_DT")
	private String timeSaleEndDt;

	@SerializedName("GD_NO")
	private String gdNo;

	@SerializedName("GD_NM")
	private String gdNm;

	@SerializedName("RETAIL_PRICE")
	private String retailPrice;

	@SerializedName("SELL_PRICE")
	private String sellPrice;

	@SerializedName("DISCOUNT_PRICE")
	private String discountPrice;

	@SerializedName("DELIVERY_FEE")
	private String deleveryFee;

	@SerializedName("DELIVERY_FLAG")
	private String deliveryFlag;

	/**
	 * There are five image URL variants, one per key. Nothing here chooses between them, so
	 * callers pick the size to load and must handle null when a key is absent.
	 */
	@SerializedName("S_S_IMG_URL")
	private String sSImageUrl;

	@SerializedName("M_S_IMG_URL")
	private String mSImageUrl;

	@SerializedName("M2_S_IMG_URL")
	private String m2SImageUrl;

	@SerializedName("M3_S_IMG_URL")
	private String m3SImageUrl;

	@SerializedName("L_S_IMG_URL")
	private String largeSImageUrl;

	@SerializedName("LINK_URL")
	private String linkUrl;

	@SerializedName("SOLD_CNT")
	private String soldCnt;

	@SerializedName("IMAGE_BANNER_1")
	private String imageBanner1;

	@SerializedName("IMAGE_BANNER_2")
	private String imageBanner2;

	@SerializedName("IMAGE_BANNER_3")
	private String imageBanner3;

	@SerializedName("GD_TYPE")
	private String gdType;

	@SerializedName("DISPLAY_SDATE")
	private String displaySDate;

	@SerializedName("DISPLAY_EDATE")
	private String displayEDate;

	@SerializedName("GOODS_AVG_POINT")
	private String goodsAvgPoint;

	@SerializedName("REVIEW_CNT")
	private String reviewCnt;

	@SerializedName("PRE_REVIEW_CNT")
	private String preReviewCnt;

	@SerializedName("GROUP_PRICE")
	private String groupPrice;

	@SerializedName("MONTH_CONTR_CNT")
	private String monthContrCnt;

	@SerializedName("IMG_CONTENTS_NO")
	private String imageContentsNo;

	@SerializedName("AUCTION_KIND")
	private String auctionKind;

	@SerializedName("BLIND_TIME")
	private String blindTime;

	/**
	 * The field binndingCnt is bound to BIDDING_CNT, and its getter keeps the same spelling.
	 */
	@SerializedName("BIDDING_CNT")
	private String binndingCnt;

	@SerializedName("SUCC_BID_POSS_PRICE")
	private String succBidPossPrice;

	@SerializedName("MAX_SUCC_BID_POSS_PRICE")
	private String maxSuccBidPossPrice;

	@SerializedName("BASIS_MONEY")
	private String basisMoney;

	@SerializedName("AUCTION_START_DT")
	private String auctionStartDt;

	@SerializedName("AUCTION_END_DT")
	private String auctionEndDt;

	@SerializedName("AUCTION_BENEFIT")
	private String auctionBenefit;

	@SerializedName("RECOMMEND_RATE")
	private String recommendRate;

	@SerializedName("RECOMMEND_CNT")
	private String recommendCnt;

	/**
	 * The goods number stays a string, so comparing two items needs equals rather than a numeric
	 * comparison, and any leading zeros are kept as sent.
	 */
	public String getGdNo() {
		return gdNo;
	}

	public String getGdNm() {
		return gdNm;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public String getSellPrice() {
		// Prices come back as raw text, while SytadorSearchAPIResult parses the same keys to
		// double and returns 0 when a value is empty.
		return sellPrice;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getDeleveryFee() {
		return deleveryFee;
	}

	public String getsSImageUrl() {
		return sSImageUrl;
	}

	public String getmSImageUrl() {
		return mSImageUrl;
	}

	public String getM2SImageUrl() {
		return m2SImageUrl;
	}

	public String getM3SImageUrl() {
		return m3SImageUrl;
	}

	public String getLargeSImageUrl() {
		return largeSImageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getSoldCnt() {
		return soldCnt;
	}

	public String getImageBanner1() {
		return imageBanner1;
	}

	public String getImageBanner2() {
		return imageBanner2;
	}

	public String getImageBanner3() {
		return imageBanner3;
	}

	public String getGdType() {
		return gdType;
	}

	/**
	 * Display, time-sale and auction dates are returned exactly as received; no date format is
	 * checked or parsed here.
	 */
	public String getDisplaySDate() {
		return displaySDate;
	}

	public String getDisplayEDate() {
		return displayEDate;
	}

	public String getGoodsAvgPoint() {
		// The int-parsing getter in SytadorSearchAPIResult would throw on a fractional value such
		// as "4.5", but here that value passes through unchanged.
		return goodsAvgPoint;
	}

	public String getReviewCnt() {
		return reviewCnt;
	}

	public String getPreReviewCnt() {
		return preReviewCnt;
	}

	/**
	 * Paging totals are raw strings too; compare the parsed int form in SytadorSearchAPIResult.
	 */
	public String getTotalPage() {
		return totalPage;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public String getTotalCnt() {
		return totalCnt;
	}

	public String getMonthContrCnt() {
		return monthContrCnt;
	}

	public String getImageContentsNo() {
		return imageContentsNo;
	}

	public String getAuctionKind() {
		return auctionKind;
	}

	public String getBlindTime() {
		return blindTime;
	}

	public String getBinndingCnt() {
		return binndingCnt;
	}

	public String getSuccBidPossPrice() {
		return succBidPossPrice;
	}

	public String getMaxSuccBidPossPrice() {
		return maxSuccBidPossPrice;
	}

	public String getAuctionStartDt() {
		return auctionStartDt;
	}

	public String getAuctionEndDt() {
		return auctionEndDt;
	}

	public String getAuctionBenefit() {
		return auctionBenefit;
	}

	public String getTimeSaleStartDt() {
		return timeSaleStartDt;
	}

	public String getTimeSaleEndDt() {
		return timeSaleEndDt;
	}

	public String getBasisType() {
		return basisType;
	}

	public String getDeliveryFlag() {
		return deliveryFlag;
	}

	public String getBasisMoney() {
		return basisMoney;
	}

	public String getRecommendCnt() {
		return recommendCnt;
	}

	/**
	 * This returns text, whereas SytadorSearchAPIResult.getRecommendRate parses the same key with
	 * Integer.parseInt.
	 */
	public String getRecommendRate() {
		return recommendRate;
	}
}
