/*
 * Shows each string of yz as one row, sized from the screen width and height stored in the "time"
 * preferences, with rounded backgrounds on the first and last rows.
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

import yd.view.cjt.R;

public class OneAdapter extends BaseAdapter {
	private Context context;
	private int count;
	private String[] yz;
	

	public OneAdapter(Context context,String[] yz ) {
		this.context = context;
		// The row count is taken once from the array passed in.
		this.count = yz.length;
		this.yz = yz;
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
		// Recycled rows are not reset here, because every property below is set again on each
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.onelist_item, null);
		}
		LinearLayout ly=(LinearLayout) convertView.findViewById(R.id.onelistitem_lyid);
		TextView item = (TextView) convertView.findViewById(R.id.onelistitem);
		SharedPreferences sp = context.getSharedPreferences("time", context.MODE_PRIVATE);  
        int height = sp.getInt("height", 0);  
        int width = sp.getInt("width", 0); 
		// With a stored 1080 by 1920 screen, each row is 702 by 173 pixels (1080*0.65+0.5 and
		// 1920*0.09+0.5, truncated). Missing values give 0.
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams((int) (width * 0.65f + 0.5f), (int) (height * 0.09f + 0.5f));
		item.setLayoutParams(itemParam);
		// First and last rows get rounded ends, the others the plain white of the layout. With a
		// single item only the first-row background applies.
		if(position==0){
		ly.setBackgroundResource(R.drawable.round_item1);
		}
		else if(position==count-1)
		ly.setBackgroundResource(R.drawable.round_item2);
		else
		ly.setBackgroundColor(Color.WHITE);
		
		item.setText(yz[position]);
		
		return convertView;
	}


}
