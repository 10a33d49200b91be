package all.qoo10.android.qstore.widget.zxing;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * Scans QR codes from the camera preview. It is started without a result, so it acts on what it
 * reads: a web URL opens in the web screen, any other text is shown in a dialog.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Null whenever no camera is open; onPostExecute checks this.
     */
    Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    /**
     * Tracks the surface callbacks, because the surface can already exist when onResume runs.
     */
    private boolean hasSurface;
    /**
     * Set while a frame is decoded or a result is shown; preview frames are skipped meanwhile.
     */
    private boolean decoding;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is turned by 90 degrees for the preview, which fits portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_capture);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera needs the surface; without it, surfaceCreated opens the camera.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Only one client can hold the camera, so it is released whenever this screen leaves the
        // foreground.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera() {
        // Both onResume and surfaceCreated may call this. A finishing activity, for example after
        // a camera error, does not reopen it.
        if (camera != null || isFinishing()) {
            return;
        }
        try {
            // Camera.open gives the first back camera, or null without one.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where it is supported; otherwise the default focus mode
            // stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after the parameters are set, so it is the size of the frames that will arrive.
            previewSize = camera.getParameters().getPreviewSize();
            // This turns only the displayed preview. The frames keep the sensor orientation, so
            // they are decoded with the unrotated width and height.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            // A reopened camera starts scanning again.
            decoding = false;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releases a camera that was opened but not fully set up.
            closeCamera();
            showCameraError();
        }
    }

    private void showCameraError() {
        Toast.makeText(this, R.string.capture_camera_error, Toast.LENGTH_LONG).show();
        finish();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame reaches a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Preview frames come in the default NV21 format, whose first width * height bytes are the
     * luminance that the reader needs.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (decoding || data == null) {
            return;
        }
        // Only one frame is decoded at a time; later frames are dropped until decoding is cleared.
        decoding = true;
        new DecodeTask(previewSize.width, previewSize.height).execute(data);
    }

    private void handleDecode(String text) {
        // Only http and https URLs open in the web screen.
        if (URLUtil.isNetworkUrl(text)) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("url", text);
            startActivity(intent);
            finish();
        } else {
            // Scanning goes on once the text is confirmed.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.capture_result_title)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            decoding = false;
                        }
                    }).show();
        }
    }

    private class DecodeTask extends AsyncTask<byte[], Void, Result> {
        private final int width;
        private final int height;

        DecodeTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Result doInBackground(byte[]... frames) {
            // The crop is the whole frame and is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], width, height, 0, 0, width, height, false);
            try {
                return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // No code in this frame.
                return null;
            } finally {
                // The reader is shared between tasks; it is reset after every frame so that no
                // state carries over.
                reader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // A result that arrives after the camera was closed is dropped.
            if (result == null || camera == null) {
                decoding = false;
            } else {
                // Whitespace around the scanned text is trimmed before the URL check.
                handleDecode(result.getText().trim());
            }
        }
    }
}
