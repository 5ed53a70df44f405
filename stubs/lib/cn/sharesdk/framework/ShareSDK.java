/*
 * Stand-in for the ShareSDK class of an outside social-sharing library
 * (cn.sharesdk.framework). Start and stop only write to the log.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	private static final String TAG = "ShareSDK";

	public static void initSDK(Context context) {
		Log.i(TAG, "initSDK");
	}

	public static void stopSDK(Context context) {
		Log.i(TAG, "stopSDK");
	}
}
