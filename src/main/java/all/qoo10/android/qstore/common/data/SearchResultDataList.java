/*
 * Gson model for a search response whose payload sits under the "d" key. SearchResultData holds
 * paging info, the goods list, nested category groups, expanded categories with a banner list, and
 * a property record with a type and mobile URL. Fields are filled by reflection from the JSON keys
 * named in the annotations. Renaming a Java field keeps working, but changing a SerializedName
 * value changes which key is read. Any key absent from the JSON leaves its field null, or 0 for
 * ints.
 */
package all.qoo10.android.qstore.common.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResultDataList {
	private static final long serialVersionUID = -3443478126809519894L;
	
	@SerializedName("d")
	private SearchResultData searchResultData;
	
	public SearchResultData getSearchResultData() {
		return searchResultData;
	}
	
	public static class PageInfo {
		@SerializedName("TotalSize")
		private int totalSize;
	}
	
	public static class SearchResultData {
		@SerializedName("PageInfo")
		private PageInfo pageInfo;
		
		@SerializedName("ResultList")
		private List<SytadorSearchAPIResult> goodsList;
		
		/**
		 * Each inner list is one group of category results, so the outer list is a list of groups.
		 */
		@SerializedName("DumyData")
		private List<List<CategorySearchResult>> arrayOfCategorySearchResult;
		
		@SerializedName("Expand")
		private ExpendData expandData;
		
		@SerializedName("Prop")
		private PropertyResult propertyResult;
		
		public int getTotalSize() {
			// A response without PageInfo leaves pageInfo null and gives 0. A PageInfo without
			// TotalSize also gives 0, the int default.
			return pageInfo == null ? 0 : pageInfo.totalSize;
		}
		
		/**
		 * Returns null, not an empty list, when the response has no ResultList key.
		 */
		public List<SytadorSearchAPIResult> getGoodsList() {
			return goodsList;
		}
		
		public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
			return arrayOfCategorySearchResult;
		}
		
		public ExpendData getExpandData() {
			return expandData;
		}
		
		public PropertyResult getPropertyResult() {
			return propertyResult;
		}
		
		
	}
	
	public static class CategorySearchResult {
		@SerializedName("CategoryCode")
		private String categoryCode;
		
		@SerializedName("CategoryName")
		private String categoryName;
		
		@SerializedName("ResultCount")
		private int resultCount;
		
		@SerializedName("ConnectUrl")
		private String connectUrl;
		
		/**
		 * Has no annotation, so Gson maps it by its field name if that key appears. Otherwise it
		 * stays 0 until setSelectedState changes it.
		 */
		private int selectedState;
		
		/**
		 * No-argument constructor used when Gson builds instances.
		 */
		public CategorySearchResult() {			
		}
		
		/**
		 * Takes the name before the code, the reverse of the field order. The result count stays 0
		 * and the URL null.
		 */
		public CategorySearchResult(String categoryName, String categoryCode) {
			this.categoryCode = categoryCode;
			this.categoryName = categoryName;
		}
		
		public String getCategoryCode() {
			return categoryCode;
		}
		
		public String getCategoryName() {
			return categoryName;
		}
		
		public int getResultCount() {
			return resultCount;
		}

		public void setCategoryCode(String categoryCode) {
			this.categoryCode = categoryCode;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public void setResultCount(int resultCount) {
			this.resultCount = resultCount;
		}

		public int getSelectedState() {
			return selectedState;
		}

		public void setSelectedState(int selectedState) {
			this.selectedState = selectedState;
		}

		public String getConnectUrl() {
			return connectUrl;
		}
	}
	
	public static class ExpendData {
		@SerializedName("DumyDataEx")
		private List<CategorySearchResult> categoryList;
		
		@SerializedName("QSpecialKeywordPlus")
		private List<BannerDataList.BannerDataItem> qspecialPlusList;
		
		public List<CategorySearchResult> getCategoryList() {
			return categoryList;
		}
		
		public List<BannerDataList.BannerDataItem> getQspecialPlusList() {
			return qspecialPlusList;
		}
	}
	
	public static class PropertyResult {
		@SerializedName("type")
		private String type;
		
		@SerializedName("url_mobile")
		private String urlMobile;
		
		public String getType() {
			return type;
		}
		
		public String getUrlMobile() {
			return urlMobile;
		}
	}
}
