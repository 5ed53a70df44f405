/*
 * Feeds a list of BkBean items into rows that show a title, a description and an image fetched by
 * Universal Image Loader. While isShowProgress is set, one extra progress row follows the data.
 * Drawing the last data row calls listener.onFoot, so the owner can load the next page and append
 * it to list.
 */
package yd.view.cjt.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import yd.view.cjt.R;
import yd.view.cjt.data.module.BkBean;

public class BaikeAdapter extends MyBaseAdapter {
	private BitmapUtils bitmapUtils;
	private Context context;
	private View headgallery;
	private View progressBar;
	
	public BaikeAdapter(Context context, List<BkBean> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// With isShowProgress set, 10 items give 11 rows, and row 10 becomes the progress view;
		// getItem returns null for that row.
		return isShowProgress ? list.size() + 1 : list.size();
	}
	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == list.size()) {
			// The progress view is inflated once and reused. It has no tag, so if it comes back as
			// convertView the tag check below inflates a fresh item instead.
			if(progressBar == null) {
				progressBar = LayoutInflater.from(context).inflate(R.layout.load_next_page_layout, null);
			}
			return progressBar;
		}
		
		if (convertView == null || convertView.getTag() == null) {
			final Hooker holder = new Hooker();
			convertView = LayoutInflater.from(context).inflate(R.layout.bk_item,
					null);
			holder.litpic = (ImageView) convertView.findViewById(R.id.bkitem_tx);
			holder.title = (TextView) convertView
					.findViewById(R.id.bkitem_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.bkitem_content);
			convertView.setTag(holder);
		}
		final Hooker hooker = (Hooker) convertView.getTag();
		final BkBean bkb = (BkBean) list.get(position);
		hooker.title.setText(bkb.getTitle());
		hooker.description.setText(bkb.getDescription());

		// An image load error is only printed, and the row still shows its text.
		try {
			ImageLoader.getInstance().displayImage(bkb.getLitpic(),
					hooker.litpic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fires on every draw of the last data row, not once per page.
		if(position >= list.size() - 1 && listener != null){
			listener.onFoot();	//请求下一页
		}
		return convertView;
	}
	static class Hooker {
		ImageView litpic;
		TextView title;
		TextView description;
	}

}
