/*
 * Stand-in for the open-API method GetAdditionalImgURL that the app's full-screen image viewer calls,
 * for tests and the start command. Not part of the app: it answers the images it holds per goods code
 * (stubs/server/data/goods/AdditionalImages.json), as URLs on the stand-in image host (ImageFiles).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GetAdditionalImgURL, body {"gd_no": code}, answers {"d": [{"__type", "additional_img_l_url",
 * "additional_img_s_url"}, ...]}: each large image of the goods with its thumbnail; none for a code
 * it does not know.
 */
public class DetailImageService {

    public static final File DATA_FILE = new File("stubs/server/data/goods/AdditionalImages.json");

    /** One image of a goods: the file names of the large image and its thumbnail. */
    private static class Image {
        String l;
        String s;
    }

    private Map<String, List<Image>> mGoods;

    public static DetailImageService install(ApiServer server) throws IOException {
        final DetailImageService service = new DetailImageService();
        service.mGoods = new Gson().fromJson(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Image>>>() { }.getType());
        server.register("GetAdditionalImgURL", new ApiServer.Method() {
            @Override
            public Object answer(ApiServer.Call call) {
                return service.images(call.json().has("gd_no") ? call.json().get("gd_no").getAsString() : "");
            }
        });
        return service;
    }

    private synchronized List<Map<String, String>> images(String goodsCode) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        List<Image> images = mGoods.get(goodsCode);
        if (images == null) {
            return result;
        }
        for (Image image : images) {
            Map<String, String> item = new LinkedHashMap<String, String>();
            item.put("__type", "GoodsAdditionalImage");
            item.put("additional_img_l_url", ApiServer.BASE_URL + "/images/" + image.l);
            item.put("additional_img_s_url", ApiServer.BASE_URL + "/images/" + image.s);
            result.add(item);
        }
        return result;
    }
}
