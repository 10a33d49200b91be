/*
 * Builds a Volley JSON request that carries its own headers, timeout and retry policy, and
 * decompresses gzip response bodies before parsing them as a JSONObject. The constructor fixes the
 * retry policy. Volley reads the addHeader entries through getHeaders when it sends the request,
 * so headers must be added before the request is queued. Any charset, decompression or JSON
 * failure becomes a ParseError response, which Volley hands to the error listener.
 */
package all.qoo10.android.qstore.common.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley로 구성된 네트워크 클래스
 * 
 */
public class QJsonObjectRequest extends JsonObjectRequest {

	private Map<String, String> mHeaders;

	public QJsonObjectRequest(String url, JSONObject jsonRequest, int timeout, int retriesCount, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);

		mHeaders = new HashMap<String, String>();

		setPolicy(timeout, retriesCount);
	}
	
	private void setPolicy(int timeout, int retriesCount) {
		// The timeout is in milliseconds and retriesCount is Volley's maximum number of retries;
		// the backoff multiplier is the library default, so each retry lengthens the timeout by
		// that factor.
		setRetryPolicy(new DefaultRetryPolicy(timeout, retriesCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the live map rather than a copy, so headers added after construction still
		// appear.
		return mHeaders;
	}

	/**
	 * Request Header에 key, value 를 추가 한다.
	 */
	public void addHeader(String key, String value) {
		if (mHeaders == null)
			mHeaders = new HashMap<String, String>();
		mHeaders.put(key, value);
		
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> resultResponse = null;
		try {

			// First decodes the raw bytes with the charset named in the response headers; this
			// text is kept only when the body is not gzip.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            String encodingInfo = response.headers.get("Content-Encoding");
            // Only the exact value "gzip" triggers decompression; every other body is parsed from
            // the text decoded above.
            if(encodingInfo != null && encodingInfo.equals("gzip")) {
                GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(response.data));
                InputStreamReader in = new InputStreamReader(gis);
                BufferedReader bin = new BufferedReader(in);
                String tmp = "";
                jsonString = "";
                // Lines are joined without their line breaks, which JSON accepts because breaks
                // outside strings are only whitespace; the reader uses the platform default
                // charset.
                while((tmp = bin.readLine()) != null) { jsonString += tmp; }
                in.close();
                bin.close();
                gis.close();
            }

			// The cache entry comes from the response's cache headers, so Volley can serve this
			// result from its cache when those headers allow it.
			resultResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			resultResponse = Response.error(new ParseError(e));
		} catch (JSONException je) {
			resultResponse = Response.error(new ParseError(je));
        } catch (IOException e) {
            resultResponse = Response.error(new ParseError(e));
        }
		return resultResponse;
	}
}
