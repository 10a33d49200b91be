/*
 * Stand-in for the contents side of the shop's open-API server, for tests and the start command.
 * Not part of the app: it answers GetContentsVersion and serves the contents packages it names,
 * built from the contents it holds (at start the same set the app bundles in its assets, changed
 * by publish).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GetContentsVersion answers {"d": [{"code", "version", "url"}, ...]} for every code held; url is
 * {@code /contents/<code>/<version>.zip}, a zip of the code's files at its root. The data folder
 * holds ContentsVersion.json (a JSON array of {"code", "version"}) and one folder of files per code.
 */
public class ContentsService {

    public static final File DATA_DIR = new File("src/main/assets/contents");

    private static class Item {
        String code;
        String version;
        String url;
    }

    private final Map<String, String> mVersions = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, byte[]>> mFiles = new LinkedHashMap<String, Map<String, byte[]>>();

    /** Loads the contents data and answers GetContentsVersion and the package downloads on server. */
    public static ContentsService install(ApiServer server) throws IOException {
        final ContentsService service = new ContentsService();
        service.load();
        server.register("GetContentsVersion", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.versionList();
            }
        });
        server.handle("/contents/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                service.sendPackage(exchange);
            }
        });
        return service;
    }

    /**
     * Makes version the server's version of code, with fileName replaced by (or added as) data and
     * the code's other files kept.
     */
    public synchronized void publish(String code, String version, String fileName, byte[] data) {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        if (mFiles.containsKey(code)) {
            files.putAll(mFiles.get(code));
        }
        files.put(fileName, data);
        mFiles.put(code, files);
        mVersions.put(code, version);
    }

    private void load() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(new File(DATA_DIR, "ContentsVersion.json")), StandardCharsets.UTF_8);
        List<Item> items;
        try {
            items = new Gson().fromJson(reader, new TypeToken<List<Item>>() { }.getType());
        } finally {
            reader.close();
        }
        for (Item item : items) {
            Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
            File dir = new File(DATA_DIR, item.code);
            for (String name : dir.list()) {
                files.put(name, Files.readAllBytes(new File(dir, name).toPath()));
            }
            mFiles.put(item.code, files);
            mVersions.put(item.code, item.version);
        }
    }

    private synchronized List<Item> versionList() {
        List<Item> list = new ArrayList<Item>();
        for (Map.Entry<String, String> entry : mVersions.entrySet()) {
            Item item = new Item();
            item.code = entry.getKey();
            item.version = entry.getValue();
            item.url = ApiServer.BASE_URL + "/contents/" + item.code + "/" + item.version + ".zip";
            list.add(item);
        }
        return list;
    }

    /** Answers /contents/<code>/<version>.zip for the version held now. */
    private void sendPackage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Map<String, byte[]> files = null;
        synchronized (this) {
            if (parts.length == 4 && parts[3].equals(mVersions.get(parts[2]) + ".zip")) {
                files = mFiles.get(parts[2]);
            }
        }
        if (files == null) {
            ApiServer.send(exchange, 404, "text/plain", "no contents " + exchange.getRequestURI().getPath());
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            zip.putNextEntry(new ZipEntry(file.getKey()));
            zip.write(file.getValue());
            zip.closeEntry();
        }
        zip.close();
        ApiServer.send(exchange, 200, "application/zip", bytes.toByteArray());
    }
}
