/*
 * Holds one goods search result as Gson fills it and adds typed reads over the raw strings. Int
 * getters go through Integer.parseInt, price-like getters go through Double.parseDouble, and text,
 * URLs, codes and dates are returned untouched. Parsing runs again on every call with no caching,
 * so a bad value stored by Gson or by a setter fails only when its getter is read. Setters take
 * strings in the same form as the JSON, so a hand-built result reads back through the same
 * parsing. The JSON keys match those of GoodsItemData, which keeps every value as a string.
 */
package all.qoo10.android.qstore.common.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Goods search result model, filled from the search API JSON.
 * Numeric values arrive as strings; getters return 0 for empty ones.
 */

public class SytadorSearchAPIResult {

	/**
	 * Both Gson and the setters write these fields, and each one stays a String whatever type its
	 * getter returns.
	 */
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
	
	/**
	 * deleveryFee is the field for DELIVERY_FEE, and its getter and setter keep that spelling.
	 */
	@SerializedName("DELIVERY_FEE")
	private String deleveryFee;
	
	@SerializedName("DELIVERY_FLAG")
	private String deliveryFlag;
	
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
	 * The field binndingCnt is bound to the key BIDDING_CNT.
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
	 * Setters store text without checking it, so "abc" is accepted here and only throws
	 * NumberFormatException when getRecommendRate is called.
	 */
	public void setRecommendRate(String recommendRate) {
		this.recommendRate = recommendRate;
	}
	
	public int getRecommendRate() {
		// TextUtils.isEmpty is true for both null and "", so both give 0. A value such as " 5"
		// with a space, or "5.0", is not empty and makes parseInt throw.
		return (!TextUtils.isEmpty(recommendRate)) ? Integer.parseInt(recommendRate) : 0; 
	}
	
	public void setRecommendCnt(String recommendCnt) {
		this.recommendCnt = recommendCnt;
	}
	
	public int getRecommendCnt() {
		return (!TextUtils.isEmpty(recommendCnt)) ? Integer.parseInt(recommendCnt) : 0; 
	}
	
	public void setDeliveryFlag(String flag) {
		this.deliveryFlag = flag;
	}
	
	public String getDeliveryFlag() {
		return deliveryFlag;
	}
	
	/**
	 * Basis type and time-sale dates are returned as sent; no format is checked.
	 */
	public String getBasisType() {
		return basisType;
	}
	
	public String getTimeSaleStartDt() {
		return timeSaleStartDt;
	}
	
	public String getTimeSaleEndDt() {
		return timeSaleEndDt;
	}
	
	/**
	 * The goods number and name stay strings, so an identifier with leading zeros keeps them.
	 */
	public String getGdNo() {
		return gdNo;
	}

	public String getGdNm() {
		return gdNm;
	}

	public double getRetailPrice() {
		// The int literal 0 widens to 0.0, so an empty price and a real "0" both read as 0.0 and
		// cannot be told apart; "1500.50" reads as 1500.5.
		return (!TextUtils.isEmpty(retailPrice)) ? Double.parseDouble(retailPrice) : 0;
	}

	public double getSellPrice() {
		return (!TextUtils.isEmpty(sellPrice)) ? Double.parseDouble(sellPrice) : 0;
	}

	public double getDiscountPrice() {
		return (!TextUtils.isEmpty(discountPrice)) ? Double.parseDouble(discountPrice) : 0;
	}

	public double getDeleveryFee() {
		return (!TextUtils.isEmpty(deleveryFee)) ? Double.parseDouble(deleveryFee) : 0;
	}

	/**
	 * Image URLs are returned raw and are null when the key is absent.
	 */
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

	public int getSoldCnt() {
		// A count above Integer.MAX_VALUE, such as "2147483648", makes parseInt throw rather than
		// wrap around.
		return (!TextUtils.isEmpty(soldCnt)) ? Integer.parseInt(soldCnt) : 0;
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
	
	public String getDisplaySDate() {
		return displaySDate;
	}
	
	public String getDisplayEDate() {
		return displayEDate;
	}
	
	public int getGoodsAvgPoint() {
		// This is parsed as an int, so a fractional average such as "4.5" throws
		// NumberFormatException; GoodsItemData returns the same key as text.
		return (!TextUtils.isEmpty(goodsAvgPoint)) ? Integer.parseInt(goodsAvgPoint) : 0;
	}
	
	public int getReviewCnt() {
		return (!TextUtils.isEmpty(reviewCnt)) ? Integer.parseInt(reviewCnt) : 0;
	}
	
	public int getPreReviewCnt() {
		return (!TextUtils.isEmpty(preReviewCnt)) ? Integer.parseInt(preReviewCnt) : 0;
	}
	
	public int getTotalPage() {
		// Null or empty gives 0, the same value a genuine zero-page result gives.
		return (!TextUtils.isEmpty(totalPage)) ? Integer.parseInt(totalPage) : 0;
	}
	
	public Double getGroupPrice() {
		// Both branches are primitive double, so the result is boxed into a Double that is never
		// null, and callers can unbox it without a null check.
		return (!TextUtils.isEmpty(groupPrice)) ? Double.parseDouble(groupPrice) : 0.0;
	}

	public int getTotalCnt() {
		return (!TextUtils.isEmpty(totalCnt)) ? Integer.parseInt(totalCnt) : 0;
	}

	public int getMonthContrCnt() {
		return (!TextUtils.isEmpty(monthContrCnt)) ? Integer.parseInt(monthContrCnt) : 0;
	}

	public String getImageContentsNo() {
		return imageContentsNo;
	}
	
	public String getAuctionKind() {
		return auctionKind;
	}
	
	public int getBlindTime() {
		// Any value with non-digit characters, other than a leading sign, throws
		// NumberFormatException instead of giving 0.
		return (!TextUtils.isEmpty(blindTime)) ? Integer.parseInt(blindTime) : 0;
	}
	
	public int getBinndingCnt() {
		return (!TextUtils.isEmpty(binndingCnt)) ? Integer.parseInt(binndingCnt) : 0;
	}
	
	public double getSuccBidPossPrice() {
		// Bid prices and basis money use parseDouble, which accepts forms such as "1e3" and "NaN"
		// that the int getters reject.
		return (!TextUtils.isEmpty(succBidPossPrice)) ? Double.parseDouble(succBidPossPrice) : 0.0;
	}

	public double getMaxSuccBidPossPrice() {
		return (!TextUtils.isEmpty(maxSuccBidPossPrice)) ? Double.parseDouble(maxSuccBidPossPrice) : 0.0;
	}
	
	public double getBasisMoney() {
		return (!TextUtils.isEmpty(basisMoney)) ? Double.parseDouble(basisMoney) : 0.0;
	}
	
	/**
	 * Auction dates and benefit text are passed through unparsed.
	 */
	public String getAuctionStartDt() {
		return auctionStartDt;
	}
	
	public String getAuctionEndDt() {
		return auctionEndDt;
	}
	
	public String getAuctionBenefit() {
		return auctionBenefit;
	}

	/**
	 * The setters below mirror the fields one to one and do no conversion or validation; the typed
	 * getters above parse whatever they store.
	 */
	public void setGdNo(String gdNo) {
		this.gdNo = gdNo;
	}

	public void setGdNm(String gdNm) {
		this.gdNm = gdNm;
	}

	/**
	 * Pass the price as decimal text such as "1500.50"; getRetailPrice parses it on each read.
	 */
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setDeleveryFee(String deleveryFee) {
		this.deleveryFee = deleveryFee;
	}

	public void setsSImageUrl(String sSImageUrl) {
		this.sSImageUrl = sSImageUrl;
	}

	public void setmSImageUrl(String mSImageUrl) {
		this.mSImageUrl = mSImageUrl;
	}

	public void setM2SImageUrl(String m2sImageUrl) {
		this.m2SImageUrl = m2sImageUrl;
	}
	
	public void setM3SImageUrl(String m3sImageUrl) {
		this.m3SImageUrl = m3sImageUrl;
	}

	public void setLargeSImageUrl(String largeSImageUrl) {
		this.largeSImageUrl = largeSImageUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * An empty string here makes getSoldCnt return 0, the same result as null.
	 */
	public void setSoldCnt(String soldCnt) {
		this.soldCnt = soldCnt;
	}

	public void setImageBanner1(String imageBanner1) {
		this.imageBanner1 = imageBanner1;
	}
	
	public void setImageBanner2(String imageBanner2) {
		this.imageBanner2 = imageBanner2;
	}
	
	public void setImageBanner3(String imageBanner3) {
		this.imageBanner3 = imageBanner3;
	}

	public void setGdType(String gdType) {
		this.gdType = gdType;
	}
	
	public void setDisplaySDate(String displaySDate) {
		this.displaySDate = displaySDate;
	}
	
	public void setDisplayEDate(String displayEDate) {
		this.displayEDate = displayEDate;
	}
	
	public void setGoodsAvgPoint(String goodsAvgPoint) {
		this.goodsAvgPoint = goodsAvgPoint;
	}
	
	public void setReviewCnt(String reviewCnt) {
		this.reviewCnt = reviewCnt;
	}
	
	public void setPreReviewCnt(String preReviewCnt) {
		this.preReviewCnt = preReviewCnt;
	}
	
	/**
	 * Storing "3" makes getTotalPage return 3, while storing "3.0" makes it throw.
	 */
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	
	/**
	 * Only the text is stored; getGroupPrice returns a boxed 0.0 when it is null or empty.
	 */
	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public void setTotalCnt(String totalCnt) {
		this.totalCnt = totalCnt;
	}
	
	public void setMonthContrCnt(String monthContrCnt) {
		this.monthContrCnt = monthContrCnt;
	}

	public void setImageContentsNo(String imageContentsNo) {
		this.imageContentsNo = imageContentsNo;
	}

	public void setAuctionKind(String auctionKind) {
		this.auctionKind = auctionKind;
	}

	/**
	 * getBlindTime reads this value back through Integer.parseInt.
	 */
	public void setBlindTime(String blindTime) {
		this.blindTime = blindTime;
	}

	public void setBinndingCnt(String binndingCnt) {
		this.binndingCnt = binndingCnt;
	}

	public void setSuccBidPossPrice(String succBidPossPrice) {
		this.succBidPossPrice = succBidPossPrice;
	}

	public void setMaxSuccBidPossPrice(String maxSuccBidPossPrice) {
		this.maxSuccBidPossPrice = maxSuccBidPossPrice;
	}

	public void setAuctionStartDt(String auctionStartDt) {
		this.auctionStartDt = auctionStartDt;
	}

	public void setAuctionEndDt(String auctionEndDt) {
		this.auctionEndDt = auctionEndDt;
	}

	public void setAuctionBenefit(String auctionBenefit) {
		this.auctionBenefit = auctionBenefit;
	}

	public void setTimeSaleStartDt(String timeSaleStartDt) {
		this.timeSaleStartDt = timeSaleStartDt;
	}

	public void setTimeSaleEndDt(String timeSaleEndDt) {
		this.timeSaleEndDt = timeSaleEndDt;
	}

	/**
	 * Basis type is stored and returned as text, with no parsing on either side.
	 */
	public void setBasisType(String basisType) {
		this.basisType = basisType;
	}
}
