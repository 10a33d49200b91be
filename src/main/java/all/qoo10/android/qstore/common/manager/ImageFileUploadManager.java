/*
 * Lets the user take a review image with the camera or pick one from the album, keeps it in a
 * private temp file, and uploads it as a multipart POST. The server reply is turned into a
 * javascript: call and handed to a listener. getInstance stores the calling activity and listener
 * in static fields that every later call shares. The setters supply the query params, callback
 * name and ID that the upload uses. showSelectImageDialog resets the temp file and starts the
 * camera or gallery. pickFromCamera uploads the captured file, while pickFromAlbum writes a
 * downsized, rotated copy into that same file.
 */
package all.qoo10.android.qstore.common.manager;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.widget.CommLoadingDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 이미지 업로드 처리 담당 - 이미지 선택 다이얼로그
 */
public class ImageFileUploadManager {

	/**
	 * onSuccess receives a ready-to-load javascript: string that calls the page callback.
	 * onFailure receives the HTTP client's error and the response body.
	 */
	public interface OnFileUploadEventListener {
		void onSuccess(String excuteJS);

		void onFailure(Throwable error, String content);
	}

	private static ImageFileUploadManager ourInstance = new ImageFileUploadManager();

	// local
	private static Activity _sActivity;
	/**
	 * Each getInstance call replaces the activity and listener used by every later dialog, file
	 * and upload call.
	 */
	private static OnFileUploadEventListener _sEventListener;

	// param
	private String _reviewImageUploadParams;
	private String _reviewImageUploadID;
	/**
	 * Name of the JavaScript function called with the upload result. It is inserted into the
	 * script unescaped.
	 */
	private String _reviewImageUploadCallback;

	/**
	 * Request codes passed to startActivityForResult so the two kinds of returning result can be
	 * told apart.
	 */
	public static final int PICK_FROM_CAMERA = 10;
	public static final int PICK_FROM_ALBUM = 11;
	/**
	 * Points at the temp JPEG. showSelectImageDialog and pickFromAlbum set it; the upload reads it
	 * and later deletes the file.
	 */
	private Uri _imageCaptureUri;

	public static ImageFileUploadManager getInstance(Activity activity,
													 OnFileUploadEventListener eventListener) {
		_sActivity = activity;
		_sEventListener = eventListener;

		return ourInstance;
	}

	private ImageFileUploadManager() { }

	public void setReviewImageUploadParams(String params)
	{
		_reviewImageUploadParams = params;
	}

	public void setReviewImageUploadCallback(String callback)
	{
		_reviewImageUploadCallback = callback;
	}

	public void setReviewImageUploadID(String id)
	{
		_reviewImageUploadID = id;
	}

	public void setImageCaptureUri(Uri uri) {
		_imageCaptureUri = uri;
	}

	/**
	 * 이미지 선택 다이얼로그
	 */
	public void showSelectImageDialog()
	{
		// Deleting any leftover file means the existence check in pickFromCamera passes only if
		// the camera wrote a new image.
		_imageCaptureUri =  Uri.fromFile(getReviewTempImageFile());
		File bitmapFile = new File(_imageCaptureUri.getPath());
		if(bitmapFile.exists())
		{
			bitmapFile.delete();
		}

		ArrayList<String> selectItemsList  = new ArrayList<>(Arrays.asList(
				_sActivity.getResources().getStringArray(R.array.items_upload_image)));
		ArrayAdapter<String> adapter = new ArrayAdapter<>(_sActivity,
				R.layout.upload_image_select_list_row, R.id.select_item_textview, selectItemsList);

		new AlertDialog.Builder(_sActivity)
				.setTitle(R.string.upload_image_title)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rows follow R.array.items_upload_image: row 0 opens the camera and row 1
						// opens the album. Any other row does nothing.
						switch (which) {
							case 0:
								doTakePhotoAction();
								break;
							case 1:
								doTakeAlbumAction();
								break;
						default:
							break;
						}
					}
				}).create().show();
	}

	private void doTakePhotoAction() {
		// 카메라 촬영으로 사진 가져오기
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// 촬영 결과를 저장할 임시 파일 경로 지정
		intent.putExtra(MediaStore.EXTRA_OUTPUT, _imageCaptureUri);
		// EXTRA_OUTPUT makes the camera app write the full-size photo to the temp URI instead of
		// returning a thumbnail.
		_sActivity.startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	private void doTakeAlbumAction() {
		// 앨범 선택
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		_sActivity.startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	private File getReviewTempImageFile()
	{
		// Resolves ReviewTemp/tempReview.jpg, creating the directory and a .nomedia marker so
		// media scanners skip it. Every image reuses this one path.
		final String imgDirName = "ReviewTemp";
		String dirPath = getReviewImageTempFileRootFile(imgDirName).getAbsolutePath();

		//파일 다루기 - 디렉토리 생성
		File saveDir = new File(dirPath);

		if(!saveDir.exists())
		{
			saveDir.mkdir();
		}

		//.nomedia 파일 생성
		String nomediaFilePath = dirPath + "/.nomedia";
		File nomediaFile = new File(nomediaFilePath);

		if(!nomediaFile.exists())
		{
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String filePath = dirPath + "/tempReview.jpg";
		return  new File(filePath);
	}

	/**
	 * 임시 저장 위치
	 */
	private File getReviewImageTempFileRootFile(String dirName)
	{
		Context context = _sActivity;
		File dirFile = context.getExternalFilesDir(dirName);

		// getExternalFilesDir returns null when shared storage is unavailable. The app's internal
		// files directory is used instead, without the subdirectory name.
		if (dirFile == null)
		{
			dirFile = context.getFilesDir();
		}

		return dirFile;
	}

	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column, a file system path, from the first row. BitmapFactory and
		// ExifInterface both use that path.
		Cursor cursor = _sActivity.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * EXIF 정보를 회전각도로 변환하는 메서드
	 *
	 * @param exifOrientation EXIF 회전각
	 * @return 실제 각도
	 */
	private int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		// Normal, undefined and mirrored orientations all map to 0, which means no rotation.
		return 0;
	}

	// 이미지 회전 함수
	private Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// Rotating around the centre with filtering yields a bitmap sized to the rotated
			// bounds: at 90 degrees, 400x300 becomes 300x400.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap may return the same object, so the source is recycled only when a
				// new bitmap was made.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch (OutOfMemoryError ex) {
				// 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
			}
		}
		return bitmap;
	}

	/**
	 * image 를 서버로 전송
	 */
	public void requestMobileAPIForImageUpload(File imageFile) {

		// Without server params there is nothing to send, so the call returns before the loading
		// dialog appears.
		if(_reviewImageUploadParams == null)
			return;

		final CommLoadingDialog loading = new CommLoadingDialog(_sActivity);
		loading.show();

		// Each backslash in the params becomes %5c, its percent-encoded form, before the params
		// are appended to the query string.
		String imageServerURL = "http://image-upload.example/FileUpload/Upload.aspx?" + _reviewImageUploadParams.replaceAll("\\\\", "%5c");
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(QApplication.getQApplicationInfo().getUserAgent());
		RequestParams params = new RequestParams();

		try {
			params.put("attachFile", imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		client.post(imageServerURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String strResult) {
				// A null body skips the callback and keeps the temp file, but the dialog is still
				// dismissed below.
				if( strResult != null )
				{
					HashMap<String,String> hmReturn = parsingReviewImageUploadResult(strResult);

					if(_sEventListener != null) {
						// Nine quoted arguments, in order: result, path, the caller's ID,
						// converted size, width, height, source file name, full path and log
						// number. A missing key becomes the text null.
						String excuteJS = String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');",
								_reviewImageUploadCallback, escapeJavaScriptString(hmReturn.get("result")),
								escapeJavaScriptString(hmReturn.get("path")),
								escapeJavaScriptString(_reviewImageUploadID),
								escapeJavaScriptString(hmReturn.get("conv_file_size")),
								escapeJavaScriptString(hmReturn.get("conv_width")),
								escapeJavaScriptString(hmReturn.get("conv_height")),
								escapeJavaScriptString(hmReturn.get("src_file_name")),
								escapeJavaScriptString(hmReturn.get("src_file_full_path")),
								escapeJavaScriptString(hmReturn.get("log_no")));

						_sEventListener.onSuccess(excuteJS);

					}

					// The temp file is removed only after a non-null response.
					File bitmapFile = new File(_imageCaptureUri.getPath());
					if(bitmapFile.exists())
					{
						bitmapFile.delete();
					}
				}
				loading.dismiss();
			}

			@Override
			public void onFailure(Throwable e, String str) {
				loading.dismiss();
				if(_sEventListener != null)
					_sEventListener.onFailure(e, str);
			}
		});
	}

	private static String escapeJavaScriptString(String value)
	{
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '%' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private HashMap<String,String> parsingReviewImageUploadResult(String strReturn)
	{
		HashMap<String,String> hmReturn = new HashMap<>();

		if(strReturn != null)
		{
			// Expects comma-separated key:value pairs, so result:0,path:/img/a.jpg gives two
			// entries. A pair whose value holds another colon is dropped. A repeated key keeps its
			// last value.
			String[] arrStrItemList = strReturn.split(",");

			for(String string : arrStrItemList)
			{
				if(string != null)
				{
					String[] arrStrItem = string.split(":");
					if(arrStrItem != null && arrStrItem.length == 2)
					{
						hmReturn.put(arrStrItem[0], arrStrItem[1]);
					}
				}
			}
		}

		return hmReturn;
	}

	public void pickFromAlbum(Intent data) {

		_imageCaptureUri =  Uri.fromFile(getReviewTempImageFile());
		File bitmapFile = new File(_imageCaptureUri.getPath());

		try {

			// Creates the empty target file; the decoded image is written into it below. Nothing
			// in this method uploads it.
			bitmapFile.createNewFile();

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 1;

	        // 이미지 크기만 먼저 읽기
	        options.inJustDecodeBounds = true;
	        // This first pass reads only the dimensions and allocates no pixels.
	        BitmapFactory.decodeFile(getRealPathFromURI(data.getData()),options);

	        int photoW = options.outWidth;
			int photoH = options.outHeight;

			//*****가로 세로 비율 계산하여 넘어가려는 사이즈 입력.*******//
			DisplayMetrics metrics = new DisplayMetrics();
			_sActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// The sample size is the integer ratio to the screen size. A 4000x3000 photo on a
			// 1080x1920 screen gives min(3, 1) = 1. A photo smaller than the screen gives 0, which
			// the decoder treats as 1.
			final int scaleFactor = Math.min(photoW / metrics.widthPixels, photoH / metrics.heightPixels);

			//*****.계산해서 얻은 해상도 적용 (비율)******//
			options.inSampleSize = scaleFactor;
			options.inJustDecodeBounds = false;

			//file resize returned below line
			Bitmap bitmap1 = BitmapFactory.decodeFile(getRealPathFromURI(data.getData()),options);

			// If decoding fails, the temp file stays empty.
			if (bitmap1 !=null){
				//***** 이미지 EXIF 정보 얻기(Orientation값 활용)*********//
				ExifInterface exif = new ExifInterface(getRealPathFromURI(data.getData()));
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int exifDegree = exifOrientationToDegrees(exifOrientation);
				//***** 회전정보 대로 이미지 회전이 필요한 경우 수행*******//
				bitmap1 = rotate(bitmap1, exifDegree);
				//***** 비트맵 파일을 이미지로 생성*******//
				FileOutputStream outputStream = new FileOutputStream(bitmapFile);
				try {
					// Writes JPEG at quality 90 over the temp file. The finally block closes the
					// stream even if compress or flush throws.
					bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

					outputStream.flush();
				} finally {
					outputStream.close();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pickFromCamera()
	{
		// Uploads only if the camera left a file at the URI that was set before capture.
		if(_imageCaptureUri != null)
		{
			File f = new File(_imageCaptureUri.getPath());
			if (f.exists()) {
				requestMobileAPIForImageUpload(f);
			}
		}
	}
}
