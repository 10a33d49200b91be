package com.lorrovex.sdk.helper;

import android.util.Log;

/**
 * The SDK's log; a message may be null (for example an exception's getMessage()).
 */
public class Logger {

	/**
	 * The one instance is made when the class loads.
	 */
	private static final Logger sInstance = new Logger();

	private Logger() {
	}

	public static Logger getInstance() {
		return sInstance;
	}

	public void d(String tag, String msg) {
		// A null message is logged as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
