/*
 * Shows a pregnancy-week calendar: a grid of week cells plus a summary panel with the current
 * week, an image, a title and a countdown to the next checkup. onActivityCreated binds the views,
 * reads the stored start dates and screen size from the "time" preferences, and sizes the panels
 * as fractions of that screen size. Tapping a grid cell or the week panel calls setdb, which seeds
 * two database rows for that zero-based week index when none exist, builds that week's date list
 * and opens OneActivity. settext is static and uses the static view, array and preference fields,
 * so onActivityCreated must have run before it is called.
 */
package yd.view.cjt.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import yd.view.cjt.OneActivity;
import yd.view.cjt.R;
import yd.view.cjt.data.MyGview;
import yd.view.cjt.data.adapter.GvAdapter;
import yd.view.cjt.data.bean.User;
import yd.view.cjt.data.imgscroller.ImageViewWithCache;
import yd.view.cjt.tools.VfActivity;
import yd.view.cjt.wheelview.WheelView;

public class Fragment_one extends Fragment {

	TextView head;
	SharedPreferences.Editor editor;
	/**
	 * Static so that the static settext can update these views without an instance.
	 */
	static TextView one_text1, one_text2,two_text;
	static SharedPreferences sptime;
	String time1, time2;
	MyGview gv;
	GvAdapter gvadapter;
	ArrayList<String> list;
	static ImageViewWithCache two_img, two_bbyk;
	LinearLayout ly, ly2;
	/**
	 * Checkup ordinal worked out by setdb and passed to OneActivity as the "shuzhi" extra.
	 */
	int shuzhi;
	static TypedArray imgs;

	static String[] titles;

	/**
	 * Read from preferences with default 0; if the size was never stored, every size derived from
	 * it below becomes 0.
	 */
	static int displayHeight;
	int displayWidth;
	static ScrollView scr;
	static int dp;

	/**
	 * Starts the analytics page timer, and onPause ends it under the same page name, so the two
	 * names must stay identical.
	 */
	@Override
	public void onResume() {

		super.onResume();

		StatService.onPageStart(getActivity(), "孕期日历");

	}

	@Override
	public void onPause() {

		super.onPause();

		StatService.onPageEnd(getActivity(), "孕期日历");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_one, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		gv = (MyGview) getView().findViewById(R.id.one_gvid);

		two_bbyk = (ImageViewWithCache) getView().findViewById(R.id.two_bbyk);

		scr = (ScrollView) getView().findViewById(R.id.one_scrollview);

		one_text1 = (TextView) getView().findViewById(R.id.one_text1);
		one_text2 = (TextView) getView().findViewById(R.id.one_text2);

		two_text = (TextView) getView().findViewById(R.id.two_text);

		ly = (LinearLayout) getView().findViewById(R.id.one_lyid);
		ly2 = (LinearLayout) getView().findViewById(R.id.two_lyid);

		two_img = (ImageViewWithCache) getView().findViewById(R.id.two_img);

		sptime = getActivity().getSharedPreferences("time",
				Context.MODE_PRIVATE);
		time1 = sptime.getString("before1", "");
		time2 = sptime.getString("before2", "");

		displayHeight = sptime.getInt("height", 0);
		displayWidth = sptime.getInt("width", 0);

		// Sets a static value on WheelView, so it affects every wheel, not just this screen: 4% of
		// the height, e.g. 1920 gives 77.
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (0.04f * displayHeight + 0.5f);

		imgs = getResources().obtainTypedArray(R.array.ykimg);

		titles = getResources().getStringArray(R.array.yztitle);

		// The adapter is given a count of 40 and both stored dates.
		gvadapter = new GvAdapter(getActivity(), 40, time1, time2);
		gv.setAdapter(gvadapter);

		// The two top panels split the width 40/60 at a quarter of the height; with 1080x1920 this
		// one is 432x480.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (0.4f * displayWidth + 0.5f),
				(int) (0.25f * displayHeight + 0.5f));

		/** 第一行第一个 */
		ly.setPadding(10, 0, 5, 0);

		ly.setLayoutParams(params);

		// Same height as the left panel; 0.6 x 1080 gives 648 wide.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				(int) (0.6f * displayWidth + 0.5f),
				(int) (0.25f * displayHeight + 0.5f));

		/** 第一个第二个 */
		ly2.setLayoutParams(params1);

		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				(int) (0.6f * displayWidth + 0.5f),
				(int) (0.22f * displayHeight + 0.5f));

		two_img.setLayoutParams(params5);

		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
				(int) (0.6f * displayWidth + 0.5f),
				(int) (0.03f * displayHeight + 0.5f));

		two_text.setLayoutParams(params6);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A negative top margin of 24% of the height pulls two_bbyk up over the image panel; 1920
		// gives -461.
		params2.setMargins(0, -(int) (0.24f * displayHeight + 0.5f), 0, 0);

		two_bbyk.setLayoutParams(params2);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				setdb(position);

			}
		});

		ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// settext writes this text as a prefix, the week number and a suffix, so stripping
				// both characters leaves the bare number; any other text makes Integer.valueOf
				// throw.
				String text = one_text1.getText().toString();

				text = text.replace("孕", "");

				String text1 = text.replace("周", "");

				// Minus one turns the week number into the zero-based index that grid positions
				// use, e.g. week 12 gives 11.
				setdb(Integer.valueOf(text1).intValue() - 1);

			}
		});

		// 44dp in pixels; at density 3.0 that is 132.
		dp = Dp2Px(getActivity(), 44);
		Log.i("aa", "dpdpd" + Dp2Px(getActivity(), 44));

		ly2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String text = one_text1.getText().toString();

				text = text.replace("孕", "");

				text = text.replace("周", "");

				int imgid = Integer.valueOf(text).intValue();

				// Remaps the week to an image id: weeks above 12 shift by 2 (20 gives 22), week 1
				// gives 0, 11 gives 12, 12 gives 13, and weeks 2 to 10 stay as they are.
				if (imgid > 12) {
					imgid = imgid + 2;

				} else if (imgid == 1) {
					imgid = imgid - 1;

				} else if (imgid == 11) {
					imgid = imgid + 1;

				} else if (imgid == 12) {
					imgid = imgid + 1;
				}

				Log.i("cc", imgid + "imsgid");

				startActivity(new Intent(getActivity(),
						VfActivity.class).putExtra("id", imgid)
						.putExtra("yzstring", text));

			}
		});

	}

	/**
	 * Returns every date from time1 plus 7i days up to the first date not before time2 plus 7(i+1)
	 * days, both ends included. With equal dates and i 0 that is 8 dates, d through d+7. On a
	 * parse error it logs and returns the empty list. It also replaces the list field.
	 */
	private ArrayList<String> getDateList(String time1, String time2, int i) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		list = new ArrayList<String>();

		try {

			Date date1 = df.parse(time1);

			Date date2 = df.parse(time2);

			Calendar c = Calendar.getInstance();

			c.setTime(date1);

			c.add(Calendar.DAY_OF_MONTH, i * 7);

			Calendar c2 = Calendar.getInstance();

			c2.setTime(date2);

			c2.add(Calendar.DAY_OF_MONTH, (i + 1) * 7);

			list.add(df.format(c.getTime()));

			while (c.before(c2)) {

				c.add(Calendar.DATE, 1);

				list.add(df.format(c.getTime()));

				Log.i("aa", "*-==-*" + df.format(c.getTime()));

			}

		} catch (ParseException e) {

			e.printStackTrace();

		}

		return list;

	}

	/**
	 * one is a zero-based week index; the rows for it are created only when the query finds none,
	 * so repeated taps do not duplicate them.
	 */
	private void setdb(int one) {

		try {
			DbUtils db = DbUtils.create(getActivity());

			User user = new User();

			// Looks up the rows already stored for this week index in the yznum column.
			List<User> list = db

			.findAll(Selector.from(User.class).where("yznum", "=",
					Integer.valueOf(one)));

			// The cases are the checkup weeks in settext's table minus one (12→11 … 40→39), so
			// shuzhi is the checkup ordinal 1..12, and 0 for any other index.
			shuzhi = 0;
			switch (one) {

			case 11:
				shuzhi = 1;
				break;
			case 15:
				shuzhi = 2;
				break;
			case 19:
				shuzhi = 3;
				break;
			case 23:
				shuzhi = 4;
				break;
			case 27:
				shuzhi = 5;
				break;
			case 29:
				shuzhi = 6;
				break;
			case 32:
				shuzhi = 7;
				break;

			case 34:
				shuzhi = 8;
				break;
			case 36:
				shuzhi = 9;
				break;
			case 37:
				shuzhi = 10;
				break;
			case 38:
				shuzhi = 11;
				break;
			case 39:
				shuzhi = 12;
				break;

			}

			// Seeds a header row naming the checkup and a preparation row whose counter starts at
			// 0/7 for indexes 15, 23 and 36 and at 0/6 otherwise. The same User object is filled
			// and saved twice.
			if (list == null) {

				Log.i("aa", "userid" + list);

				for (int i = 0; i < 2; i++) {

					if (i == 0) {

						user.setOne("第" + shuzhi + "次产检");
						user.setTwo("未开启 ");
						user.setYznum(one);
						user.setIscheck("");

						db.save(user);

					} else {

						user.setOne("检查前准备");
						if (one == 15 || one == 23 || one == 36) {

							user.setTwo("0/7");
						} else {

							user.setTwo("0/6");
						}
						user.setYznum(one);
						user.setIscheck("");

						db.save(user);

					}

				}

			} else if (list.size() == 0) {

				for (int i = 0; i < 2; i++) {

					if (i == 0) {

						user.setOne("第" + shuzhi + "次产检");
						user.setTwo("未开启 ");
						user.setYznum(one);
						user.setIscheck("");

						db.save(user);

					} else {

						user.setOne("检查前准备");
						if (one == 15 || one == 23 || one == 36) {

							user.setTwo("0/7");
						} else {

							user.setTwo("0/6");
						}
						user.setYznum(one);
						user.setIscheck("");

						db.save(user);
					}

				}

			}

		} catch (DbException e) {

			e.printStackTrace();

		}
		// Runs even after a database error, so the activity still opens with the date list.
		list = getDateList(time1, time2, one);

		Intent intent = new Intent();
		intent.putExtra("oneid", one);
		intent.putExtra("shuzhi", shuzhi);

		intent.putStringArrayListExtra("list", list);

		intent.setClass(getActivity(), OneActivity.class);

		startActivity(intent);

	}

	/**
	 * i is a one-based week; saving it as "oneyznum" lets the booking form preselect that week.
	 */
	public static void settext(int i) {

		int[] a = { 12, 16, 20, 24, 28, 30, 33, 35, 37, 38, 39, 40 };

		SharedPreferences.Editor editor = sptime.edit();
		editor.putInt("oneyznum", i);
		editor.commit();

		// Posted so the scroll happens after the view is laid out. Weeks are grouped four to a
		// row, so to is ceil(num/4). Week 20 gives row 5, and with height 1920 the scroll is 288 x
		// 4 = 1152 pixels.
		scr.post(new Runnable() {

			@Override
			public void run() {

				int num = i;

				int to = 0;

				if (num <= 4) {
					to = 1;

				} else if (num <= 8) {
					to = 2;

				} else if (num <= 12) {
					to = 3;

				} else if (num <= 16) {
					to = 4;

				} else if (num <= 20) {
					to = 5;

				} else if (num <= 24) {
					to = 6;

				} else if (num <= 28) {
					to = 7;

				} else if (num <= 32) {
					to = 8;

				} else if (num <= 36) {
					to = 9;

				} else if (num <= 40) {
					to = 10;

				}

				scr.smoothScrollTo(0,
						(int) (displayHeight * 0.150f + 0.5f) * (to - 1));

			}

		});

		one_text1.setText("孕" + i + "周");

		// The week's image is taken from index i-1 of the ykimg array.
		two_img.setBackgroundResource(imgs.getResourceId(i - 1, i - 1));

		// Maps the week to a title index: 0 or 1 use 0, 2 to 9 use i, 10 and 11 use 10, 12 uses
		// 13, and later weeks use i+2, e.g. 20 gives 22.
		if (i == 1 || i == 0) {

			two_text.setText(titles[0]);
		} else if (i > 1 && i < 10) {
			two_text.setText(titles[i]);

		} else if (i == 11 || i == 10) {
			two_text.setText(titles[10]);

		} else if (i == 12) {
			two_text.setText(titles[13]);

		} else {
			two_text.setText(titles[i + 2]);

		}

		int b = 0;

		// From week 40 on, the final-checkup message is shown and stored as "car".
		if (i >= 40) {

			String car = "本周将进行最后一次产检";
			one_text2.setText(car);

			editor = sptime.edit();
			editor.putString("car", car);

			editor.commit();

		}

		// b counts the checkup weeks above i, and text is written only at the first one (b == 1).
		// So sxnum is the next checkup week and j is the number of checkups already reached. For
		// week 14, the first is 16 at j 1, giving 2 weeks to checkup 2. For week 16, which is
		// itself a checkup week, the next is 20 at j 2: this week is checkup 2 and checkup 3 is 4
		// weeks away. The values "i", "sxnum" and "car" are stored in preferences.
		for (int j = 0; j < a.length; j++) {

			if (a[j] > i) {

				b++;

				int[] s = new int[b];

				s[b - 1] = a[j];

				if (b == 1) {

					int sxnum = s[0];

					if (i >= 40) {

						String car = "本周将进行最后一次产检";
						one_text2.setText(car);

						editor = sptime.edit();
						editor.putString("car", car);

						editor.commit();
					} else if (i == 12 || i == 16 || i == 20 || i == 24
							|| i == 28 || i == 30 || i == 33 || i == 35
							|| i == 37 || i == 38 || i == 39) {

						String car = "本周将进行第" + j + "次产检，" + "距离第" + (j + 1)
								+ "次产检还有" + (sxnum - i) + "周";
						one_text2.setText(car);

						editor = sptime.edit();
						editor.putInt("i", j);
						editor.putInt("sxnum", sxnum);
						editor.putString("car", car);

						editor.commit();

					} else {

						String car = "距离第" + (j + 1) + "次产检还有"
								+ (sxnum - i) + "周";
						one_text2.setText(car);

						editor = sptime.edit();
						editor.putInt("i", j);
						editor.putInt("sxnum", sxnum);
						editor.putString("car", car);

						editor.commit();
					}

				}

			}

		}

	}

	// 根据手机的分辨率将dip 的单位 转成为像素
	public int Dp2Px(Context context, float dip) {

		// Pixels = dp x density, rounded by adding 0.5 before truncating; 44dp at density 2.0
		// gives 88.
		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dip * scale + 0.5f);

	}

}
