/*
 * Reports whether external storage is currently mounted with read and write access.
 */
package yd.view.cjt.data.constants;

import android.os.Environment;

public class CommonUtil {

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean sdCardIsAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
