package all.qoo10.android.qstore.common.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.widget.CommLoadingDialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;

import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.UploadServer;

/**
 * Review image upload as a page asks for it: the camera/album choice, the picked image sent to the
 * stand-in upload server, and the page's callback with its answer.
 */
@RunWith(AppTestSupport.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFileUploadTest {

    private static final String PARAMS = "gd_no=1000001&folder=review";

    /**
     * The loading logo flips for as long as it shows: frames come as the clock advances, not at
     * once. The media store is the device's.
     */
    @Before
    public void device() {
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** An album image is scaled to the screen, turned upright and uploaded; the page's callback runs. */
    @Test
    public void albumImageUploadRunsPageCallback() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.webView));
        // The gallery's pick: 1280x960, stored turned (EXIF: rotate 90), on a 320x470 screen.
        File photo = new File(main.getCacheDir(), "photo.jpg");
        writeJpeg(photo, 1280, 960);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Intent pick = choose(main, web, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        pickFromGallery(main, pick, photo);

        assertTrue(AppTestSupport.idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:"), 10000));
        UploadServer.Upload upload = AppTestSupport.sUpload.uploads().get(0);
        assertEquals(PARAMS, upload.query);
        assertEquals(QApplication.getQApplicationInfo().getUserAgent(), upload.userAgent);
        assertEquals("tempReview.jpg", upload.fileName);
        // Decoded at half size (2 = 960 / 470), then turned upright.
        assertEquals(480, upload.width);
        assertEquals(640, upload.height);
        assertEquals("javascript:onReviewImage('OK', '/upload/review/1/tempReview.jpg', 'img\\u00271', '"
                + upload.data.length + "', '480', '640', 'tempReview.jpg', '/upload/review/1/tempReview.jpg', '1');",
                web.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The camera's photo is sent as it wrote it; with the file gone nothing is sent. */
    @Test
    public void cameraPhotoSentAsWrittenAndNothingWithoutFile() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.webView));

        Intent capture = choose(main, web, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The platform handed the camera the temp file as a media store entry (targetSdk < 30).
        assertEquals(MediaProvider.ENTRY, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File shot = new File(MediaProvider.sPath);
        assertEquals("tempReview.jpg", shot.getName());
        writeJpeg(shot, 200, 100);
        byte[] written = Files.readAllBytes(shot.toPath());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(AppTestSupport.idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:"), 10000));
        assertArrayEquals(written, AppTestSupport.sUpload.uploads().get(0).data);
        assertFalse(shot.exists());

        // A camera that keeps no file (it removes the one the platform made for it).
        capture = choose(main, web, 0);
        new File(MediaProvider.sPath).delete();
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        AppTestSupport.idleUntil(() -> false, 500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommLoadingDialog);
        assertEquals(1, AppTestSupport.sUpload.uploads().size());
    }

    /** The camera returns without a photo: the empty file is refused, and the page hears nothing. */
    @Test
    public void refusedUploadRunsNoCallback() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.webView));

        shadowOf(main).receiveResult(choose(main, web, 0), Activity.RESULT_OK, null);

        // The client retries five times, 1.5 s apart, before it fails.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommLoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing(), 30000));
        assertTrue(AppTestSupport.sUpload.uploads().isEmpty());
        assertFalse(web.getLastLoadedUrl().startsWith("javascript:"));
    }

    /** The page asks for an upload; the user picks item which (0 camera, 1 album); returns the intent started. */
    private static Intent choose(MainActivity main, ShadowWebView web, int which) throws Exception {
        ((QooJsBridge) web.getJavascriptInterface("sytador")).uploadReviewImage(PARAMS, "onReviewImage", "img'1");
        AppTestSupport.idleUntil(() -> false, 100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        AppTestSupport.idleUntil(() -> false, 100);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The gallery answers the pick with the media store entry of file. */
    private static void pickFromGallery(MainActivity main, Intent pick, File file) {
        MediaProvider.sPath = file.getAbsolutePath();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaProvider.ENTRY));
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The device's media store with one entry: its file path (column _data), set by a scan or a test. */
    public static class MediaProvider extends ContentProvider {
        static final Uri ENTRY = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1");
        static String sPath;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // scan_file (arg: the file's path): the file becomes the entry.
            sPath = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ENTRY);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { sPath });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
