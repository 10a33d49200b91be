/*
 * Loads bitmaps from local files, each named by a given path plus a ".dat" suffix, through a
 * static in-memory cache that every task shares. Asynchronous callers decode on a worker thread in
 * doInBackground. onPostExecute then puts a single result on the optional ImageView and passes the
 * whole array to onResultDelivery, which subclasses override. getBitmapsWithSync does the same
 * decoding on the calling thread. An AsyncTask instance runs only once, so display and getBitmaps
 * each need a fresh task.
 */
package all.qoo10.android.qstore.common.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;

public class LocalImageTask extends AsyncTask<String, Void, Bitmap[]> {
    public static final int IMAGE_CACHE_LIMIT_SIZE = 100;

    private ImageView imageView;

    /**
     * Keyed by the path without the ".dat" suffix and emptied all at once rather than entry by
     * entry.
     */
    static public HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();

    public LocalImageTask() {
    }

    public LocalImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    public void display(String url) {
        this.execute(url);
    }

    public void getBitmaps(String... urls) {
        this.execute(urls);
    }

    public Bitmap[] getBitmapsWithSync(String... urls) {
        Bitmap[] result = new Bitmap[urls.length];
        for (int i = 0; i < urls.length; i++) {
            result[i] = downloadBitmap(urls[i]);
        }
        return result;
    }

    @Override
    protected Bitmap[] doInBackground(String... urls) {
        Bitmap[] result = new Bitmap[urls.length];
        for (int i = 0; i < urls.length; i++) {
            result[i] = downloadBitmap(urls[i]);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap[] bitmap) {
        // The view is set only when exactly one path was requested; results for several paths
        // reach only onResultDelivery.
        if (imageView != null && bitmap.length == 1) {
            imageView.setImageBitmap(bitmap[0]);
        }
        onResultDelivery(bitmap);
    }

    static Bitmap downloadBitmap(String url) {
        Bitmap bitmap;
        Bitmap cachedImage = null;

        if (url == null) {
            return null;
        }

        cachedImage = mImageCache.get(url);
        if (cachedImage != null) {
            return cachedImage;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inDither = true;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;

        if (cachedImage == null) {
            bitmap = BitmapFactory.decodeFile(url + ".dat", bitmapOptions);
        } else {
            bitmap = cachedImage;
        }

        // Once the map holds more than 100 entries it is cleared before the new entry goes in, so
        // it never exceeds 101 entries.
        if (mImageCache.size() > IMAGE_CACHE_LIMIT_SIZE) {
            mImageCache.clear();
        }
        // A failed decode stores null, but a null entry reads as a miss, so that path is decoded
        // again on the next call.
        mImageCache.put(url, bitmap);

        return bitmap;
    }

    /**
     * Override it for processing after downloading image.
     */
    public void onResultDelivery(Bitmap[] loadedBitmaps) {
    }
}
