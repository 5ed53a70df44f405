/*
 * Lists User pairs as rows, with getOne on the left and getTwo, formatted by position, on the
 * right, sized from the screen size in the "time" preferences. When yzid is one of the twelve
 * marked week positions of GvAdapter, all rows show with the layout's default background. For any
 * other yzid, rows 0 and 1 are hidden, and when there are more than three rows, row 2 and the last
 * row get rounded backgrounds.
 */
package yd.view.cjt.data.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import yd.view.cjt.R;
import yd.view.cjt.data.bean.User;
import yd.view.cjt.data.service.Seeion;
import yd.view.cjt.tools.CjtxActivity;

public class TwoAdapter extends BaseAdapter {
	private Context context;
	private int count,yzid;
	private List<User> list;

	public TwoAdapter(Context context, List<User> list,int yzid) {
		this.context = context;
		// The row count is fixed from the list size at construction.
		this.count = list.size();
		this.list = list;
		this.yzid=yzid;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row hidden (rows 0 and 1 of a week without a checkup) is not reused for a shown one.
		if (convertView == null || convertView.getVisibility() == View.GONE) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.onelist_item, null);
		}
		LinearLayout ly = (LinearLayout) convertView
				.findViewById(R.id.onelistitem_lyid);
		TextView item = (TextView) convertView.findViewById(R.id.onelistitem);
		TextView item2 = (TextView) convertView.findViewById(R.id.onelistitem_two);
		SharedPreferences sp = context.getSharedPreferences("time",
				context.MODE_PRIVATE);
		int height = sp.getInt("height", 0);
		int width = sp.getInt("width", 0);
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				(int) (width * 0.28f + 0.5f), (int) (height * 0.09f + 0.5f));
		LinearLayout.LayoutParams itemParam1 = new LinearLayout.LayoutParams(
				(int) (width * 0.28f + 0.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParam1.setMargins( (int) (width * 0.14f + 0.5f),0,0, 0);
		item2.setLayoutParams(itemParam1);
		item.setLayoutParams(itemParam);
		if(yzid==11 || yzid==15 || yzid==19 || yzid==23 || yzid==27 || yzid==29 || yzid==32 || yzid==34 || yzid==36 || yzid==37 || yzid==38 || yzid==39){
		}
		else{
		if(position==0||position==1){
			ly.setVisibility(View.GONE);
			ly.setPadding(0, -(int) (height * 0.1f + 0.5f), 0, 0);
		}
		// With three rows or fewer, only row 2 stays visible, and it keeps the layout's
		// background.
		if (count > 3) {
			if (position==2) {
				ly.setBackgroundResource(R.drawable.round_item1);
			} else if (position == count - 1)
				ly.setBackgroundResource(R.drawable.round_item2);
			else
				ly.setBackgroundColor(Color.WHITE);
			}
		}
		
		if (position == 0) {
			// Row 0 shows the first three characters of getTwo, so that value must hold at least
			// three.
			String date = list.get(position).getTwo().substring(0, 3);
			item2.setText(date+Seeion.kong);
		}

		else if (position != 1) {
			Date d = new Date();
			// Rows from 2 on must hold a millisecond timestamp in decimal; anything else makes
			// Long.valueOf throw NumberFormatException.
			d.setTime(Long.valueOf(list.get(position).getTwo()));
			String date = CjtxActivity.dateToStrLong(d);
			item2.setText(date+Seeion.kong);
		} else {
			// Row 1 shows getTwo unchanged.
			item2.setText(list.get(position).getTwo()+Seeion.kong);
		}
		item.setText(list.get(position).getOne());

		return convertView;
	}

}
