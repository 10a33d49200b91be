package net.sytador.qlibrary.cache;

import android.content.Context;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Open-API calls whose last answer is kept on disk, so a screen can show it at once (and offline)
 * while the server is asked again. One file per method and cache key under
 * getFilesDir()/openapi_cache/, holding the answer text as the server sent it.
 */
public enum OpenAPICacheManager {
    INSTANCE;

    private static final String TAG = "OpenAPICacheManager";
    private static final String CACHE_FOLDER = "openapi_cache";

    /**
     * Calls the method at baseUrl/methodName?key=apiKey with params as the JSON body and parses the
     * answer ({"d": ...}) with Gson into resultType. onUpdateStart and a cache hit
     * (onLoadedCache(200, ...)) are called before this returns; the server's answer follows on the
     * main thread, and only a parsed answer replaces the cached one.
     */
    public void requestForXML(Context context, RequestQueue queue, String baseUrl, String methodName, String apiKey,
                              String userAgent, String gender, JSONObject params, final Class<?> resultType,
                              String cacheKey, final OnOpenApiCacheEventListener listener) {
        // The path is openapi_cache/<methodName>/<encoded cacheKey>. A null cacheKey becomes the
        // file name "null".
        final File cacheFile = getCacheFile(context, methodName, cacheKey);

        listener.onUpdateStart();

        // The cache is read on the calling thread before the request is queued, so a hit always
        // arrives before the server's answer.
        if (cacheFile.exists()) {
            try {
                Object cached = new Gson().fromJson(new String(OpenAPIRequest.readAll(new FileInputStream(cacheFile)), "UTF-8"), resultType);
                // Gson returns null for empty text, so an empty cache file produces no
                // onLoadedCache.
                if (cached != null) {
                    listener.onLoadedCache(200, cached);
                }
            } catch (Exception e) {
                // A broken cache file only costs the early display; the request still goes out.
                Log.w(TAG, "unreadable cache " + cacheFile, e);
            }
        }

        // For example, baseUrl "B", methodName "M" and key "K" give "B/M?key=K". The key is not
        // encoded.
        String url = String.format("%s/%s?key=%s", baseUrl, methodName, apiKey);
        queue.add(new OpenAPIRequest(url, params, userAgent, gender, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Object result;
                try {
                    // The answer is parsed before it is written, so text that fails to parse never
                    // replaces a good cached answer.
                    result = new Gson().fromJson(response, resultType);
                } catch (RuntimeException e) {
                    listener.onUpdateFailed(new ParseError(e));
                    return;
                }
                // The raw text is stored rather than the object, so any resultType can read it
                // back.
                write(cacheFile, response);
                listener.onUpdateSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onUpdateFailed(error);
            }
        }));
    }

    /**
     * Forgets the cached answer of methodName under key.
     */
    public void deleteCacheDisk(Context context, String methodName, String key) {
        getCacheFile(context, methodName, key).delete();
    }

    private static File getCacheFile(Context context, String methodName, String cacheKey) {
        try {
            return new File(new File(new File(context.getFilesDir(), CACHE_FOLDER), methodName),
                    URLEncoder.encode(String.valueOf(cacheKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to be thrown.
            throw new IllegalStateException(e);
        }
    }

    private static void write(File file, String text) {
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cache not written " + file, e);
        }
    }
}
