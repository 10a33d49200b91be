/*
 * Gson model for a response whose "d" array lists image entries; AllImagesPagerAdapter pages these
 * entries and shows each small URL as a thumbnail.
 */
package all.qoo10.android.qstore.common.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailImageData {

	@SerializedName("d")
	private ArrayList<ImageData> datas;

	public ArrayList<ImageData> getDatas() {
		// This is null when the response lacks "d", because Gson leaves absent fields at their
		// default.
		return datas;
	}

	public static class ImageData {

		@SerializedName("additional_img_l_url")
		private String mImgL;

		@SerializedName("__type")
		private String mType;

		@SerializedName("additional_img_s_url")
		private String mImgS;

		public String getmImgL() {
			return mImgL;
		}

		public String getmType() {
			return mType;
		}

		public String getmImgS() {
			return mImgS;
		}

		public void setmImgL(String mImgL) {
			this.mImgL = mImgL;
		}

		public void setmType(String mType) {
			this.mType = mType;
		}

		public void setmImgS(String mImgS) {
			this.mImgS = mImgS;
		}

	}
}
