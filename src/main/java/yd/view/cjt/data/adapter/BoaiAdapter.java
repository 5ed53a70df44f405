/*
 * Lists OneBean entries with a title, content and the text of the first answer, alternating the
 * title background between two images by row parity. As in BaikeAdapter, an extra progress row
 * follows the data while isShowProgress is set. Drawing the last data row calls listener.onFoot to
 * ask for the next page.
 */
package yd.view.cjt.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import yd.view.cjt.R;
import yd.view.cjt.data.module.Answer;
import yd.view.cjt.data.module.OneBean;

public class BoaiAdapter extends MyBaseAdapter {
	private Context context;
	private View progressBar;
	
	public BoaiAdapter(Context context, List<OneBean> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// For 5 items with isShowProgress set there are 6 rows; getItem returns null for row 5.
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
		if(position == list.size()) {
			// Inflated once and shared; because it has no tag, it is never reused as a data row.
			if(progressBar == null) {
				progressBar = LayoutInflater.from(context).inflate(R.layout.load_next_page_layout, null);
			}
			return progressBar;
		}
		
		if (convertView == null || convertView.getTag() == null) {
			final Hooker holder = new Hooker();
			convertView = LayoutInflater.from(context).inflate(R.layout.wtlistitem,
					null);
			holder.week = (TextView) convertView
					.findViewById(R.id.wtlistitem_week);
			holder.title = (TextView) convertView
					.findViewById(R.id.wtlistitem_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.wtlistitem_content);

			convertView.setTag(holder);
		}
		final Hooker hooker = (Hooker) convertView.getTag();
		final OneBean ob = (OneBean) list.get(position);
		hooker.week.setText(ob.getTitle());
		hooker.title.setText(ob.getContent());
		// Only the first answer is shown; with an empty answer list the content text is empty.
		if (ob.getAnswer().size() != 0) {
			Answer a = ob.getAnswer().get(0);
			hooker.content.setText(a.getContent());
		} else {
			hooker.content.setText("");
		}
		// Runs on every draw of the last data row.
		if(position >= list.size() - 1 && listener != null){
			listener.onFoot();	//请求下一页
		}
		// Row 0 gets wdtitle_img, row 1 gets wdtitle_img2, and so on. Both branches set the
		// background, so a recycled row never keeps the other image.
		if(position % 2 == 0) {
			hooker.week.setBackgroundResource(R.drawable.wdtitle_img);
		} else {
			hooker.week.setBackgroundResource(R.drawable.wdtitle_img2);
		}
		
		return convertView;
	}
	static class Hooker {
		TextView week;
		TextView title;
		TextView content;
		
	}

}
