package all.qoo10.android.qstore.widget.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.qoo10.android.qstore.AppTestSupport;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The toolbar's qrcode button and the page's executeScan open the scanner; a camera frame with
 * a QR code is decoded, a URL opens in the web screen, other text shows in a dialog.
 */
@RunWith(AppTestSupport.Runner.class)
public class CaptureActivityTest {

    /** The page's executeScan opens the scanner; a frame holding a URL opens it in the web screen. */
    @Test
    public void scannedUrlOpensWebScreen() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        WebView web = (WebView) main.findViewById(R.id.webView);
        ((QooJsBridge) shadowOf(web).getJavascriptInterface("sytador")).executeScan();
        // Lets the posted start of the scanner run before it is read.
        AppTestSupport.idleUntil(() -> false, 100);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = openScanner(scan);
        Intent next = scanUntilStarted(capture, frame(capture, "http://www.qstore.example/item/1"));
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.qstore.example/item/1", next.getStringExtra("url"));
        assertTrue(capture.isFinishing());
    }

    /** Frames without a code decode nothing; text that is no URL is shown, and scanning goes on after OK. */
    @Test
    public void noCodeDecodesNothingAndTextShowsDialog() throws Exception {
        AppTestSupport.install();
        CaptureActivity capture = openScanner(new Intent());

        byte[] blank = frame(capture, null);
        for (int i = 0; i < 20; i++) {
            // Twenty blank frames, with 30 ms of idling after each, give the decoder time to
            // answer if it were going to.
            shadowOf(capture.camera).invokePreviewCallback(blank);
            AppTestSupport.idleUntil(() -> false, 30);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(capture).getNextStartedActivity());

        byte[] text = frame(capture, "QSTORE-COUPON-42");
        // No dialog has shown yet, so there is none to skip.
        AlertDialog dialog = scanUntilDialog(capture, text, null);
        assertEquals("QSTORE-COUPON-42", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After OK the same text must show a new dialog, proving that scanning resumed instead of
        // stopping at the first result.
        scanUntilDialog(capture, text, dialog);
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    /** Builds the scanner as the app starts it and plays the surface's creation, which opens the camera. */
    private static CaptureActivity openScanner(Intent intent) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // capture.camera is opened here; frame() and every preview callback read it, so this must
        // come first.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        return capture;
    }

    /** An NV21 preview frame holding text as a QR code (black modules 0, the rest 255, UV 128), or blank. */
    private static byte[] frame(CaptureActivity capture, String text) throws Exception {
        Camera.Size size = capture.camera.getParameters().getPreviewSize();
        // NV21 is a full-size Y plane followed by interleaved VU at a quarter size each: 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // A chroma value of 128 carries no colour, so the frame is plain grey-scale.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            // The code takes three quarters of the shorter edge, leaving a white margin: 480 gives
            // a side of 360.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Centred in the Y plane only. With 640x480 and a side of 360, rows start
                        // at 60 and columns at 140.
                        frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /** Hands the frame in, as the camera does preview after preview, until an activity is started. */
    private static Intent scanUntilStarted(CaptureActivity capture, byte[] frame) throws Exception {
        // An array, so the lambda can hand back the intent it found.
        final Intent[] started = new Intent[1];
        assertTrue(AppTestSupport.idleUntil(() -> {
            // The same frame is handed in again on every pass until an activity is started, for up
            // to 5000 ms.
            shadowOf(capture.camera).invokePreviewCallback(frame);
            return (started[0] = shadowOf(capture).getNextStartedActivity()) != null;
        }, 5000));
        return started[0];
    }

    /** Hands the frame in until a dialog other than the one before shows. */
    private static AlertDialog scanUntilDialog(CaptureActivity capture, byte[] frame, AlertDialog before) throws Exception {
        assertTrue(AppTestSupport.idleUntil(() -> {
            shadowOf(capture.camera).invokePreviewCallback(frame);
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // isShowing excludes a dialog that has already been dismissed.
            return latest != null && latest != before && latest.isShowing();
        }, 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
