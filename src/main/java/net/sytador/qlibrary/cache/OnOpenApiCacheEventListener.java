package net.sytador.qlibrary.cache;

import com.android.volley.VolleyError;

/**
 * Callbacks of OpenAPICacheManager.requestForXML, on the main thread, in this order:
 * onUpdateStart, onLoadedCache when a cached answer exists, then onUpdateSuccess or onUpdateFailed.
 */
public interface OnOpenApiCacheEventListener {

    void onUpdateStart();

    /**
     * @param cacheResponseCode 200 when resultDataObj is the cached answer
     */
    void onLoadedCache(int cacheResponseCode, Object resultDataObj);

    /**
     * resultDataObj is the fresh answer, already parsed. Writing it to the cache was attempted
     * just before this call.
     */
    void onUpdateSuccess(Object resultDataObj);

    void onUpdateFailed(VolleyError error);
}
