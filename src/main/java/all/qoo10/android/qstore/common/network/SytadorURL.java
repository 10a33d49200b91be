/*
 * Escapes "+", "//", "=", "&", "<", ">" and "@" into _g_N_ tokens and turns the tokens back into
 * the characters, with decode running the replacements in the opposite order to encode.
 */
package all.qoo10.android.qstore.common.network;

import android.text.TextUtils;

/**
 * URL encode class
 */
public class SytadorURL {

    public static String encode(String reqUrl) {
        String returnUrl;
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(reqUrl)) {
            returnUrl = "";
        } else {
            returnUrl = reqUrl;
            // Existing "_g_" text is escaped first so decode cannot mistake it for a token; for
            // example, "a_g_1_b" becomes "a_g_8_1_b" and decodes back to "a_g_1_b".
            returnUrl = returnUrl.replace("_g_", "_g_8_");
            returnUrl = returnUrl.replace("+", "_g_1_");
            returnUrl = returnUrl.replace("//", "_g_2_");
            returnUrl = returnUrl.replace("=", "_g_3_");
            returnUrl = returnUrl.replace("&", "_g_4_");
            returnUrl = returnUrl.replace("<", "_g_5_");
            returnUrl = returnUrl.replace(">", "_g_6_");
            returnUrl = returnUrl.replace("@", "_g_7_");
        }
        return returnUrl;
    }

    public static String decode(String reqUrl) {
        String returnUrl;
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(reqUrl)) {
            returnUrl = "";
        } else {
            returnUrl = reqUrl;
            returnUrl = returnUrl.replace("_g_1_", "+");
            returnUrl = returnUrl.replace("_g_2_", "//");
            returnUrl = returnUrl.replace("_g_3_", "=");
            returnUrl = returnUrl.replace("_g_4_", "&");
            returnUrl = returnUrl.replace("_g_5_", "<");
            returnUrl = returnUrl.replace("_g_6_", ">");
            returnUrl = returnUrl.replace("_g_7_", "@");
            // Restored last, after every other token, so escaped "_g_" text is never read as a
            // token.
            returnUrl = returnUrl.replace("_g_8_", "_g_");
        }
        return returnUrl;
    }

}
