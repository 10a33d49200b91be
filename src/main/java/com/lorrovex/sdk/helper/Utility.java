package com.lorrovex.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorrovex.sdk.R;
import com.lorrovex.sdk.exception.ErrorCode;

public class Utility {

	private static final String TAG = "Utility";

	/**
	 * Reads a <meta-data> value of the calling app's manifest; null when the key is not there.
	 */
	public static String getMetadata(Context context, String key) {
		try {
			// Without GET_META_DATA, metaData is not filled in.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null && metaData.containsKey(key)) {
				// Numeric-looking values come as numbers, so they are turned back into text.
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getInstance().e(TAG, "getMetadata() >> " + e.getMessage());
		}
		// Reached both when the key is missing and when the package lookup fails.
		Logger.getInstance().e(TAG, "getMetadata() >> " + key + " / ErrorCode : " + ErrorCode.NOT_REGISTERED_PROPERTY_KEY_CODE);
		return null;
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The SDK's own version, sent to the shopping app as sdkVersion.
	 */
	public static int getSDKVersionCode(Context context) {
		// Throws NumberFormatException if the version_code resource is not a whole number.
		return Integer.parseInt(context.getString(R.string.version_code));
	}

	/**
	 * The calling app's signing certificate in the form Signature.toCharsString() gives; null
	 * when it can't be read.
	 */
	public static String getAppSignature(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (pi.signatures != null && pi.signatures.length > 0) {
				// Only the first signature is used.
				return pi.signatures[0].toCharsString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getInstance().e(TAG, "getAppSignature() >> " + e.getMessage());
		}
		return null;
	}

	public static ResolveInfo resolveIntent(Context context, Intent intent) {
		// Null when no activity handles the intent.
		return context.getPackageManager().resolveActivity(intent, 0);
	}

	/**
	 * OK/Cancel dialog; only OK runs okListener.
	 */
	public static void showDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
		// Cancel has no listener, so it only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			// A context that is not an Activity has no window to show the dialog in.
			Logger.getInstance().e(TAG, "showDialog() >> " + e.getMessage());
		}
	}

	/**
	 * Opens the store page of packageName; when no store app is there it is only logged.
	 */
	public static void moveToMarketForAppDownload(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.getInstance().e(TAG, "moveToMarketForAppDownload() >> " + e.getMessage());
		}
	}
}
