package com.syverio.client.api.utils;

import android.util.Log;

/**
 * Every level logs under the tag "syverio", so one logcat filter shows all messages from this SDK.
 */
public class XGLog {
	public static final String XG_LOG_TAG = "syverio";

	public static void i(String msg) {
		Log.i(XG_LOG_TAG, msg);
	}

	public static void e(String msg, Throwable t) {
		Log.e(XG_LOG_TAG, msg, t);
	}

	public static void e(String msg) {
		Log.e(XG_LOG_TAG, msg);
	}

	public static void w(String msg) {
		Log.w(XG_LOG_TAG, msg);
	}

	public static void d(String msg) {
		Log.d(XG_LOG_TAG, msg);
	}

}
