package net.sytador.qlibrary.cache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * An open-API call as the app makes it: the parameters POSTed as a JSON body, the headers
 * User-Agent, Sytador-Gender and Accept-Encoding gzip, and the answer ({"d": ...}) handed on as
 * text, unzipped when the server sent it gzip encoded.
 */
public class OpenAPIRequest extends JsonRequest<String> {

    /**
     * Filled in the constructor; getHeaders returns this same map.
     */
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    /**
     * @param gender left out of the headers when null
     */
    public OpenAPIRequest(String url, JSONObject params, String userAgent, String gender,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null params is sent as "{}" rather than with no body.
        super(Method.POST, url, (params == null) ? "{}" : params.toString(), listener, errorListener);
        // Because gzip is asked for here, the body can arrive compressed, and parseNetworkResponse
        // unzips it.
        mHeaders.put("Accept-Encoding", "gzip");
        if (userAgent != null) {
            mHeaders.put("User-Agent", userAgent);
        }
        if (gender != null) {
            mHeaders.put("Sytador-Gender", gender);
        }
        // The callers keep their own copies; Volley's cache would only hand back stale answers.
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            // Only an exact "gzip" value is unzipped; any other encoding is passed on unchanged.
            if ("gzip".equals(response.headers.get("Content-Encoding"))) {
                data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            // The charset comes from Content-Type, or UTF-8 when none is given. The null cache
            // entry keeps the answer out of Volley's cache.
            return Response.success(new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")), null);
        } catch (IOException e) {
            // A corrupt gzip stream reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Reads to the end and closes in, even on failure. OpenAPICacheManager also uses it for cache
     * files.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
