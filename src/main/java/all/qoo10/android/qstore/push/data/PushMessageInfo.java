/*
 * Gson model of the push message JSON with short keys. Every field is a string, including colours
 * and the screen-on flag, and any key absent from the JSON leaves its field null.
 */
package all.qoo10.android.qstore.push.data;

import com.google.gson.annotations.SerializedName;

public class PushMessageInfo {
    @SerializedName("type")
    public String messageType;
    @SerializedName("stype")
    public String subType;
    @SerializedName("sn")
    public String seqNumber;
    @SerializedName("mn")
    public String messageNumber;
    @SerializedName("t")
    public String title;
    @SerializedName("ct")
    public String content;
    /**
     * "b2" maps to the confirm text and "b1" to the cancel text; the dialog wires the confirm
     * action to its left button.
     */
    @SerializedName("b2")
    public String confirmButtonText;
    @SerializedName("b1")
    public String cancelButtonText;
    @SerializedName("img")
    public String imageUrl;
    @SerializedName("tc")
    public String titleTextColor;
    @SerializedName("cc")
    public String contentsTextColor;
    @SerializedName("bc")
    public String backgroundColor;
    @SerializedName("ap")
    public String actionParam;
    @SerializedName("isScreenOn")
    public String isScreenOn;
}
