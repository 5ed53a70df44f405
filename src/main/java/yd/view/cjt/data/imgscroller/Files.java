/*
 * Creates the image directory on external storage when CommonUtil reports a card, else under the
 * app files directory; mkdirs also creates a missing cjt parent.
 */
package yd.view.cjt.data.imgscroller;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import yd.view.cjt.data.constants.CommonUtil;

/**
 * 图片存放目录
 */
public class Files {

	/**
	 * 建好存图片的目录：有SD卡时为 SD卡/cjt/images，否则为 应用files目录/images
	 */
	public static void mkdir(Context context) {
		File dir;
		if (CommonUtil.sdCardIsAvailable()) {
			dir = new File(Environment.getExternalStorageDirectory(), "cjt/images");
		} else {
			dir = new File(context.getFilesDir(), "images");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
