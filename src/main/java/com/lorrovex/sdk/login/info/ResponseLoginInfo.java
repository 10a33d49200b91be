package com.lorrovex.sdk.login.info;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Qoo10 ID와 비밀번호로 로그인을 한 사용자의 정보
 * </br> SDK사용자는 {@link LoginHelper#getLoginInfo(String, Intent)}를 이용해
 * 해당 정보를 얻을 수 있다.
 * 
 */

public class ResponseLoginInfo {
	@SerializedName("email")
	private String userEmail;
	@SerializedName("cust_nm")
	private String userName;
	@SerializedName("buyer_gr")
	private String grade;
	@SerializedName("gender")
	private String gender;
	@SerializedName("member_kind")
	private String memberKind;
	@SerializedName("is_adult")
	private boolean isAdult;
	@SerializedName("prime_club_yn")
	private String isPrimeClub; /* PrimeClub 가입 여부 - Y/N */

	public String getUserGrade() {
		return grade;
	}

	/**
	 * Anything but exactly "N" counts as a member, including a missing member_kind (null).
	 */
	public boolean isMember() {
		if ("N".equals(memberKind)) {
			return false;
		}

		return true;
	}

	/**
	 * Only an exact "Y" is true. Null or lowercase "y" gives false.
	 */
	public boolean isPrimeClubUser() {
		if ("Y".equals(isPrimeClub)) {
			return true;
		}
		return false;
	}

	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
