/*
 * Stand-in for the shop's image upload server (http://image-upload.example/FileUpload/Upload.aspx, the
 * host ImageFileUploadManager names), for tests and the start command. Not part of the app: an HTTP
 * server on 127.0.0.1:80 (the hosts file src/test/resources/hosts points the name here) that stores
 * each uploaded image and answers where it put it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * {@code POST /FileUpload/Upload.aspx?<params>} with a multipart body whose part "attachFile" is the
 * image. The answer is plain text {@code key:value,...}: result, path, conv_file_size, conv_width,
 * conv_height, src_file_name, src_file_full_path, log_no. A body without that part, or a file that is
 * no image, is refused (status 400).
 */
public class UploadServer {

    public static final int PORT = 80;
    public static final String PATH = "/FileUpload/Upload.aspx";

    /** One stored upload. */
    public static class Upload {
        public final int logNo;
        /** The raw query: the page's params. */
        public final String query;
        public final String userAgent;
        public final String fileName;
        public final byte[] data;
        public final int width;
        public final int height;

        Upload(int logNo, String query, String userAgent, String fileName, byte[] data, int width, int height) {
            this.logNo = logNo;
            this.query = query;
            this.userAgent = userAgent;
            this.fileName = fileName;
            this.data = data;
            this.width = width;
            this.height = height;
        }

        /** Where the server put the file (no ':' or ',', which the app's parser splits on). */
        public String path() {
            return "/upload/review/" + logNo + "/" + fileName;
        }
    }

    private static UploadServer sRunning;

    private final HttpServer mServer;
    private final List<Upload> mUploads = new ArrayList<Upload>();

    private UploadServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
    }

    /** Starts the server on {@link #PORT}, stopping one that an earlier test left running. */
    public static synchronized UploadServer start() throws IOException {
        stopRunning();
        sRunning = new UploadServer();
        sRunning.mServer.start();
        return sRunning;
    }

    public static synchronized void stopRunning() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    /** The uploads stored so far, oldest first. */
    public synchronized List<Upload> uploads() {
        return new ArrayList<Upload>(mUploads);
    }

    private void upload(HttpExchange exchange) throws IOException {
        // Bytes as ISO-8859-1 characters, one for one, so the part is cut out unchanged.
        String body = new String(ApiServer.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Matcher part = boundary.find() ? Pattern.compile("Content-Disposition: form-data; name=\"attachFile\"; filename=\"([^\"]*)\""
                + ".*?\r\n\r\n(.*?)\r\n--" + Pattern.quote(boundary.group(1)), Pattern.DOTALL).matcher(body) : null;
        if (part == null || !part.find()) {
            ApiServer.send(exchange, 400, "text/plain", "no attachFile");
            return;
        }
        byte[] data = part.group(2).getBytes(StandardCharsets.ISO_8859_1);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            ApiServer.send(exchange, 400, "text/plain", "not an image");
            return;
        }
        Upload upload;
        synchronized (this) {
            upload = new Upload(mUploads.size() + 1, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("User-Agent"), part.group(1), data, image.getWidth(), image.getHeight());
            mUploads.add(upload);
        }
        ApiServer.send(exchange, 200, "text/plain", "result:OK,path:" + upload.path() + ",conv_file_size:" + data.length
                + ",conv_width:" + upload.width + ",conv_height:" + upload.height + ",src_file_name:" + upload.fileName
                + ",src_file_full_path:" + upload.path() + ",log_no:" + upload.logNo);
    }
}
