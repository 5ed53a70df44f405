/*
 * Feeds a Gallery an endless item count so it can keep scrolling, mapping each position back onto
 * the url list by modulo.
 */
package yd.view.cjt.data.imgscroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播图适配器：条目数无限，position % urls.size()决定显示哪一张，图片按网址加载
 */
public class ImageAdapter extends BaseAdapter {

	private List<String> urls;
	private Context context;

	public ImageAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// urls must not be empty, since position % urls.size() would then divide by zero.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 urls, position 7 maps to 7 % 3 = 1, the second url.
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ImageLoader fills this new view from the url once the image is loaded.
		ImageViewWithCache imageView = new ImageViewWithCache(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(urls.get(position % urls.size()), imageView);
		return imageView;
	}
}
