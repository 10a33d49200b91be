/*
 * Stand-in for the shop's open-API server (and the other HTTP hosts the app talks to), for tests and
 * the start command. Not part of the app: a small HTTP server on this machine that answers each
 * registered method from the data it holds or was sent.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Open-API calls arrive as {@code POST <API_PATH>/<Method>?key=<key>} with a JSON body and are
 * answered with {@code {"d": ...}}, as the app's QJsonObjectRequest expects. Other paths are served
 * by handlers registered with {@link #handle(String, HttpHandler)}.
 */
public class ApiServer {

    /** The port that the asset app_resource_info.json names in openApiUrl. */
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://localhost:" + PORT;
    public static final String API_PATH = "/gmkt.inc.front.OpenApiService/MobileQStore.api";

    /** One open-API call as it arrived. */
    public static class Call {
        public final String method;
        public final String key;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Call(String method, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.key = query.get("key");
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The request body as a JSON object (empty when the body is not one). */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** Answers one open-API method: returns the value that goes under "d". */
    public interface Method {
        Object answer(Call call) throws Exception;
    }

    private static ApiServer sRunning;

    private final HttpServer mServer;
    private final Map<String, Method> mMethods = new HashMap<String, Method>();
    private final List<Call> mCalls = Collections.synchronizedList(new ArrayList<Call>());

    private ApiServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.createContext(API_PATH + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerMethod(exchange);
            }
        });
    }

    /** Starts the server on {@link #PORT}, stopping one that an earlier test left running. */
    public static synchronized ApiServer start() throws IOException {
        stopRunning();
        sRunning = new ApiServer();
        sRunning.mServer.start();
        return sRunning;
    }

    public static synchronized void stopRunning() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    public void stop() {
        stopRunning();
    }

    public void register(String methodName, Method method) {
        mMethods.put(methodName, method);
    }

    /** Serves a path with this handler, in place of one an earlier install left there. */
    public void handle(String path, HttpHandler handler) {
        try {
            mServer.removeContext(path);
        } catch (IllegalArgumentException e) {
            // nothing served there yet
        }
        mServer.createContext(path, handler);
    }

    /** Every open-API call received so far, oldest first. */
    public List<Call> calls() {
        synchronized (mCalls) {
            return new ArrayList<Call>(mCalls);
        }
    }

    /** The calls of one method received so far. */
    public List<Call> calls(String methodName) {
        List<Call> result = new ArrayList<Call>();
        for (Call call : calls()) {
            if (call.method.equals(methodName)) {
                result.add(call);
            }
        }
        return result;
    }

    private void answerMethod(HttpExchange exchange) throws IOException {
        String methodName = exchange.getRequestURI().getPath().substring(API_PATH.length() + 1);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        Call call = new Call(methodName, parseQuery(exchange.getRequestURI().getRawQuery()), headers,
                new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        mCalls.add(call);

        Method method = mMethods.get(methodName);
        if (method == null) {
            send(exchange, 404, "text/plain", "no method " + methodName);
            return;
        }
        try {
            JsonObject result = new JsonObject();
            result.add("d", new Gson().toJsonTree(method.answer(call)));
            send(exchange, 200, "application/json; charset=utf-8", result.toString());
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    public static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                query.put(name, value);
            }
        }
        return query;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends an answer that no client may cache (Volley caches by URL otherwise). */
    public static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
