/*
 * Holds the login profile fields mapped from JSON by Gson through the serialized names. Its string
 * getters return "" in place of null or empty values.
 */
package all.qoo10.android.qstore.web.login;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    @SerializedName("cust_nm")
    private String userName;

    @SerializedName("email")
    private String userEmail;

    @SerializedName("buyer_gr")
    private String grade;

    @SerializedName("prime_club_yn")
    private String isPrimeClub;

    @SerializedName("cust_img_path")
    private String profileImgPath;

    @SerializedName("gender")
    private String gender;

    @SerializedName("member_kind")
    private String memberKind;

    /**
     * This is a primitive, so it stays false when the field is absent.
     */
    @SerializedName("is_adult")
    private boolean isAdult;

    public String getUserGrade() { return TextUtils.isEmpty(grade) ? "" : grade; }

    /**
     * Anything other than exactly "N" counts as a member, including a null value.
     */
    public boolean isMember() { return !"N".equals(memberKind); }

    /**
     * Only the exact value "Y" marks a prime club user; null or any other value gives false.
     */
    public boolean isPrimeClubUser() { return "Y".equals(isPrimeClub); }

    public String getProfileImgPath() {
        return TextUtils.isEmpty(profileImgPath) ? "" : profileImgPath;
    }

    public String getUserEmail() {
        return TextUtils.isEmpty(userEmail) ? "" : userEmail;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getGender() { return TextUtils.isEmpty(gender) ? "" : gender; }

    public boolean isAdult() {
        return isAdult;
    }
}
