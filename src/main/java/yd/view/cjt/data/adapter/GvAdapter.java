/*
 * Builds a grid of count week cells, each numbered from 1 and labelled with a seven-day range
 * counted from the two start dates passed in. The cell whose range contains today is highlighted,
 * and its number is passed to Fragment_one.settext. Twelve fixed positions also carry a marker
 * image whose number badge turns red in the current week and stays green otherwise. Cell height
 * and top margin come from the screen height saved in the "time" preferences and are applied when
 * a cell is first inflated.
 */
package yd.view.cjt.data.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import yd.view.cjt.R;
import yd.view.cjt.fragment.Fragment_one;

public class GvAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Number of week cells shown; getItem and getItemId both return the position itself.
	 */
	private int count;
	/**
	 * Dates in yyyy-MM-dd form: time1 anchors the start of every cell's range and time2 its end.
	 */
	private String time1,time2;
	public static int pos;

	public GvAdapter(Context context, int count,String time1,String time2) {
		this.context = context;
		this.count = count;
		this.time1 = time1;
		this.time2 = time2;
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
		// The holder and the cell size are set up only for freshly inflated cells; recycled cells
		// keep theirs.
		if (convertView == null || convertView.getTag() == null) {
			Hooker holder = new Hooker();	
			convertView = LayoutInflater.from(context).inflate(
					R.layout.onegv_item, null);
			holder.ly = (LinearLayout) convertView.findViewById(R.id.onegv_ly);
			holder.week = (TextView) convertView.findViewById(R.id.onegv_week);
			holder.num = (TextView) convertView.findViewById(R.id.onegv_num);
			holder.jc_img1=(ImageView) convertView.findViewById(R.id.onegv_img1);
			holder.clock_img2=(ImageView) convertView.findViewById(R.id.onegv_img2);
			
			SharedPreferences sp = context.getSharedPreferences("time", context.MODE_PRIVATE);  
	        int height = sp.getInt("height", 0);  
			// With a stored height of 1920, the cell is 230 pixels tall (1920*0.12+0.5 = 230.9,
			// truncated) with a 29 pixel top margin (1920*0.015+0.5 = 29.3). With no stored
			// height, both are 0.
			RelativeLayout.LayoutParams itemParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (height * 0.12f + 0.5f));
			itemParam.setMargins(0,(int) (height * 0.015f + 0.5f),0, 0);
			holder.ly.setLayoutParams(itemParam);
			convertView.setTag(holder);
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		Date date2 = null;
		// A parse error is only printed, and the dates stay null.
		try {
			date1 = df.parse(time1);
			date2 = df.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Cell n runs from time1 plus 7n days to time2 plus 7(n+1) days. If both dates are the
		// same day D, cell 0 covers D to D+7 and cell 3 covers D+21 to D+28.
		Calendar c = Calendar.getInstance(); 
		c.setTime(date1);
		c.add(Calendar.DATE, 7 * position);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		c2.add(Calendar.DATE, 7 * (position + 1));
		Calendar c3 = Calendar.getInstance();
		Date date = new Date();
		c3.setTime(date);
		
		Hooker hooker = (Hooker) convertView.getTag();
		// The shown number is 1-based, so position 0 reads 1.
		hooker.num.setText(String.valueOf(position+1));
		// Characters 5 to 7 and 8 to 10 of a yyyy-MM-dd string are the month and the day, so the
		// label reads MM.dd--MM.dd.
		hooker.week.setText(
				df.format(c.getTime()).substring(5, 7) + "."
						+ df.format(c.getTime()).substring(8, 10) + "--"
						+ df.format(c2.getTime()).substring(5, 7) + "."
						+ df.format(c2.getTime()).substring(8, 10));
		// A cell is the current week when today lies strictly between its two ends, or falls on
		// the same calendar day as either end. Comparing the formatted strings ignores the time of
		// day. When one cell ends on the day the next begins, both cells pass this test.
		if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
				|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
			hooker.ly.setBackgroundResource(R.drawable.onegv_focus);
			hooker.num.setTextColor(Color.rgb(90, 174, 161));
			hooker.week.setTextColor(Color.rgb(90, 174, 161));
			// Called on every draw of a current-week cell, so it can run many times while
			// scrolling.
			Fragment_one.settext(position+1);
		} else {
			// A recycled cell may have been the current week: back to the layout's look.
			hooker.ly.setBackgroundResource(R.drawable.onegv_itembg);
			hooker.num.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			hooker.week.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		
		// Twelve positions (11, 15, 19, 23, 27, 29, 32, 34, 36, 37, 38 and 39) get the marker
		// images jc1_g to jc12_g in that order. Each of them repeats the current-week test to
		// choose the quan_r badge, and otherwise uses quan_g. TwoAdapter treats the same twelve
		// values of yzid specially.
		switch(position){
		case 11:
		     hooker.jc_img1.setImageResource(R.drawable.jc1_g);
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 15:
			 hooker.jc_img1.setImageResource(R.drawable.jc2_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 19:
			 hooker.jc_img1.setImageResource(R.drawable.jc3_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 23:
			 hooker.jc_img1.setImageResource(R.drawable.jc4_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 27:
			 hooker.jc_img1.setImageResource(R.drawable.jc5_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 29:
			 hooker.jc_img1.setImageResource(R.drawable.jc6_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 32:
			 hooker.jc_img1.setImageResource(R.drawable.jc7_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 34:
			 hooker.jc_img1.setImageResource(R.drawable.jc8_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 36:
			 hooker.jc_img1.setImageResource(R.drawable.jc9_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 37:
			 hooker.jc_img1.setImageResource(R.drawable.jc10_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 38:
			 hooker.jc_img1.setImageResource(R.drawable.jc11_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		case 39:
			 hooker.jc_img1.setImageResource(R.drawable.jc12_g); 
			 if ((c.before(c3) && c2.after(c3)) || df.format(c2.getTime()).equals(df.format(c3.getTime()))
						|| df.format(c.getTime()).equals(df.format(c3.getTime()))) {
				 hooker.num.setBackgroundResource(R.drawable.quan_r);
				}else{
				 hooker.num.setBackgroundResource(R.drawable.quan_g);
			 }
		 break;
		default:
			// no marker here, also when the cell is recycled from a marked week
			hooker.jc_img1.setImageResource(0);
			hooker.num.setBackgroundResource(0);
			break;
		}
		return convertView;
	}

	/**
	 * Views of one cell, cached in its tag so findViewById runs only once per inflation.
	 */
	static class Hooker {
		ImageView jc_img1;
		ImageView clock_img2;
		LinearLayout ly;
		TextView week;
		TextView num;
	}

}
