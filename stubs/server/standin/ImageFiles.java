/*
 * Stand-in for the image host of the shop's servers, for tests and the start command. Not part of
 * the app: it serves the files under stubs/server/data/images as http://localhost:18080/images/<name>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

public class ImageFiles {

    public static final File DATA_DIR = new File("stubs/server/data/images");

    /** Serves GET /images/<name> from DATA_DIR. */
    public static void install(ApiServer server) {
        server.handle("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(DATA_DIR, exchange.getRequestURI().getPath().substring("/images/".length()));
                if (!file.isFile()) {
                    ApiServer.send(exchange, 404, "text/plain", "no image " + file.getName());
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                ApiServer.send(exchange, 200, (type != null) ? type : "application/octet-stream",
                        Files.readAllBytes(file.toPath()));
            }
        });
    }
}
