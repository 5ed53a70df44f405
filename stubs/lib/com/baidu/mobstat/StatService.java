/*
 * Stand-in for the StatService class of an outside usage-statistics library
 * (com.baidu.mobstat). Only the calls the app makes; they write to the log and
 * nothing is sent anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void onPageStart(Context context, String pageName) {
		Log.i(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		Log.i(TAG, "onPageEnd " + pageName);
	}

	public static void onEvent(Context context, String eventId, String label,
			int count) {
		Log.i(TAG, "onEvent " + eventId + " " + label + " " + count);
	}
}
