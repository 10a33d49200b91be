/*
 * Stand-in for the push-account server's PushAccountServlet (GDM registration, pam_server), for tests
 * and the start command. Not part of the app: it decrypts the app's gkey, checks the app code against
 * the ones it serves, allots one push client id per udid with an account on the XMPP stand-in, and
 * answers the encrypted appCode::host::port::clientId that the app decrypts with the same DES key.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PushAccountServlet {

    public static final String PATH = "/PushAccountServlet";
    /** The key both sides use (the library's des_key string): DES/ECB/PKCS5Padding, Base64 without wraps. */
    public static final String DES_KEY = "qs7De5K1";

    private final XmppServer mXmpp;
    private final String mPassword;
    private final List<String> mAppCodes;
    private final Map<String, String> mClientIds = new HashMap<String, String>();
    private final List<JsonObject> mRegistrations = new ArrayList<JsonObject>();

    private PushAccountServlet(XmppServer xmpp, String password, String... appCodes) {
        mXmpp = xmpp;
        mPassword = password;
        mAppCodes = Arrays.asList(appCodes);
    }

    /** Serves the apps with these codes; each client's XMPP account gets the shared password. */
    public static PushAccountServlet install(ApiServer server, XmppServer xmpp, String password, String... appCodes) {
        final PushAccountServlet servlet = new PushAccountServlet(xmpp, password, appCodes);
        server.handle(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                servlet.answer(exchange);
            }
        });
        return servlet;
    }

    private void answer(HttpExchange exchange) throws IOException {
        ApiServer.readAll(exchange.getRequestBody());
        Map<String, String> answer = new HashMap<String, String>();
        try {
            // The app puts the Base64 text in the query without URL-encoding it, so it is read raw.
            String query = exchange.getRequestURI().getRawQuery();
            JsonObject info = JsonParser.parseString(des(Cipher.DECRYPT_MODE, query.substring(query.indexOf("gkey=") + 5))).getAsJsonObject();
            String appCode = info.get("appCode").getAsString();
            if (!mAppCodes.contains(appCode) || !info.has("udid")) {
                answer.put("return", "403");
            } else {
                answer.put("key", des(Cipher.ENCRYPT_MODE, appCode + "::" + XmppServer.DOMAIN + "::" + XmppServer.PORT + "::"
                        + allot(info.get("udid").getAsString())));
                answer.put("return", "200");
            }
            synchronized (this) {
                mRegistrations.add(info);
            }
        } catch (Exception e) {
            answer.put("return", "400");
        }
        ApiServer.send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(answer));
    }

    private synchronized String allot(String udid) {
        String clientId = mClientIds.get(udid);
        if (clientId == null) {
            clientId = "gdm" + (mClientIds.size() + 1);
            mClientIds.put(udid, clientId);
            mXmpp.addAccount(clientId, mPassword);
        }
        return clientId;
    }

    private static String des(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** The client id allotted to a udid, or null. */
    public synchronized String clientId(String udid) {
        return mClientIds.get(udid);
    }

    /** Each registration's decrypted request, oldest first. */
    public synchronized List<JsonObject> registrations() {
        return new ArrayList<JsonObject>(mRegistrations);
    }
}
