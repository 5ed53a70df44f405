/*
 * Thin wrappers: connectivity comes from HttpUtils, and phoneid reads the device ANDROID_ID, which
 * Tiwen posts as apid.
 */
package yd.view.cjt.data.constants;

import android.content.Context;
import android.provider.Settings;

import yd.view.cjt.data.util.HttpUtils;

public class NetWorkHelper {

	public static boolean isNetworkConnected(Context context) {
		return HttpUtils.isNetworkAvailable(context);
	}

	// 本机的标识,作为appid/apid发给服务器
	public static String phoneid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
