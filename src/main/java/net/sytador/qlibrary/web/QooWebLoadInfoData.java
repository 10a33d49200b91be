package net.sytador.qlibrary.web;

import java.util.Map;

/**
 * What QooWebviewController sends with each load: the partner id and language as query
 * parameters, and the header map as additional HTTP headers.
 */
public class QooWebLoadInfoData {
    /**
     * Sent as jaehuid; null goes as an empty value and is never left out.
     */
    private String mJaehuId;
    /**
     * Sent as __langcd, with the same rule for null.
     */
    private String mLangCode;
    private Map<String, String> mHeaderInfo;

    public String getJaehuId() {
        return mJaehuId;
    }

    public void setJaehuId(String jaehuId) {
        mJaehuId = jaehuId;
    }

    public String getLangCode() {
        return mLangCode;
    }

    public void setLangCode(String langCode) {
        mLangCode = langCode;
    }

    public Map<String, String> getHeaderInfo() {
        return mHeaderInfo;
    }

    /**
     * Keeps the given map itself, not a copy.
     */
    public void setHeaderInfo(Map<String, String> headerInfo) {
        mHeaderInfo = headerInfo;
    }
}
