/*
 * A plain ImageView subclass with the code and XML constructors, adding no behavior of its own.
 */
package yd.view.cjt.data.imgscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示图片的ImageView（轮播图、布局和VfActivity里用）
 */
public class ImageViewWithCache extends ImageView {

	public ImageViewWithCache(Context context) {
		super(context);
	}

	public ImageViewWithCache(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
