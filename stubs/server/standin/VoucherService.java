/*
 * Stand-in for the open-API methods of the shop's e-ticket (voucher) side, GetMyETicketList and
 * GetETicketInfo, for tests and the start command. Not part of the app: it answers from the tickets it
 * holds per login key (loaded from stubs/server/data/voucher/; a test may drop a ticket).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Both methods take the login key as "auth_key" in the body. GetMyETicketList answers that user's
 * tickets, newest issue first, as MyETicketList.json holds them per key; GetETicketInfo answers the
 * ticket "contr_no" from ETicketInfo.json, or null when that user holds no such ticket. An unknown key
 * is refused (an error status).
 */
public class VoucherService {

    public static final File DATA_DIR = new File("stubs/server/data/voucher");

    private JsonObject mLists;
    private JsonObject mDetails;

    public static VoucherService install(ApiServer server) throws IOException {
        final VoucherService service = new VoucherService();
        service.mLists = read("MyETicketList.json");
        service.mDetails = read("ETicketInfo.json");
        server.register("GetMyETicketList", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.tickets(authKey(call)).deepCopy();
            }
        });
        server.register("GetETicketInfo", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.detail(authKey(call), call.json().get("contr_no").getAsString());
            }
        });
        return service;
    }

    private static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String authKey(ApiServer.Call call) {
        JsonElement key = call.json().get("auth_key");
        return (key == null) ? "" : key.getAsString();
    }

    private synchronized JsonArray tickets(String authKey) {
        if (!mLists.has(authKey)) {
            throw new IllegalArgumentException("unknown auth_key " + authKey);
        }
        return mLists.getAsJsonArray(authKey);
    }

    private synchronized JsonElement detail(String authKey, String contrNo) {
        for (JsonElement ticket : tickets(authKey)) {
            if (contrNo.equals(ticket.getAsJsonObject().get("contr_no").getAsString())) {
                return mDetails.get(contrNo).deepCopy();
            }
        }
        return null;
    }

    /** The user of authKey no longer holds the ticket contrNo (cancelled, say). */
    public synchronized void drop(String authKey, String contrNo) {
        JsonArray tickets = tickets(authKey);
        for (int i = tickets.size() - 1; i >= 0; i--) {
            if (contrNo.equals(tickets.get(i).getAsJsonObject().get("contr_no").getAsString())) {
                tickets.remove(i);
            }
        }
    }
}
