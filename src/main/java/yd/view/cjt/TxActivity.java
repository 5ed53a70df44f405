/*
 * Adds or edits a reminder made of a title and a date and time picked on three wheels, whose day
 * entries come from the intent's "list" extra. Saving writes a User row (one = title, two = epoch
 * millis as text, time = whether it lies in the future, yznum = the shared-preference number),
 * then reloads every active row for that yznum and sets an RTC_WAKEUP broadcast to Alarmreceiver
 * for each future one, with request code 50 + its position. When the "flag" extra is true, the row
 * at position listid is loaded for editing and the delete button is shown. Sizes of wheels,
 * buttons and dialog are scaled from the screen's pixel size.
 */
package yd.view.cjt;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yd.view.cjt.data.bean.User;
import yd.view.cjt.data.service.Alarmreceiver;
import yd.view.cjt.data.service.Seeion;
import yd.view.cjt.tools.CjtxActivity;
import yd.view.cjt.wheelview.ArrayWheelAdapter;
import yd.view.cjt.wheelview.NumericWheelAdapter;
import yd.view.cjt.wheelview.WheelView;

public class TxActivity extends Activity {
	Button btnno, btnok, btn, del;
	EditText tx_sj;
	TextView tx_time, head;
	WheelView days, hour, mins;
	ImageButton left;
	String hours, time, title;
	LinearLayout lyid;
	View time_dialog;
	int displayWidth, displayHeight;
	int listid, yznum;
	Boolean flag;
	User user;
	List<User> u;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tx);
		MyApplication.getInstance().addActivity(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// 获取屏幕宽和高的方法
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;
		// 主要的代码，通过屏幕高px来设置wheelview item的高度
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) ((displayHeight * 0.04f) + 0.5f);
		SharedPreferences sp = getSharedPreferences("yz_id", Context.MODE_PRIVATE);
		// Defaults to 0 when nothing is stored; this number scopes every query below and is
		// stamped on new rows.
		yznum = sp.getInt("yznum", 0);
		// listid is a position in the yznum query result, not a row id; edit and delete both index
		// into that list with it.
		listid = getIntent().getIntExtra("listid", 0);
		flag = getIntent().getBooleanExtra("flag", false);
		lyid = (LinearLayout) findViewById(R.id.tx_lyly);
		time_dialog = findViewById(R.id.time_dialog);
		btn = (Button) findViewById(R.id.tx_btn);
		btnok = (Button) findViewById(R.id.btn_nook);
		btnno = (Button) findViewById(R.id.btn_ok);
		del = (Button) findViewById(R.id.tx_del);
		tx_sj = (EditText) findViewById(R.id.tx_sj);
		tx_time = (TextView) findViewById(R.id.tx_time);
		head = (TextView) findViewById(R.id.head_titleName);
		head.setText("添加提醒");
		days = (WheelView) findViewById(R.id.days);
		hour = (WheelView) findViewById(R.id.hour);
		mins = (WheelView) findViewById(R.id.mins);
		left = (ImageButton) findViewById(R.id.head_BtnLeft);
		left.setBackgroundResource(R.drawable.back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The "list" extra must be present, or names.size() throws. Each entry must begin with a
		// yyyy-MM-dd date, since saving parses fixed character positions from it.
		ArrayList<String> names = getIntent().getStringArrayListExtra("list");
		String[] items = new String[names.size()];
		names.toArray(items);
		days.setAdapter(new ArrayWheelAdapter<String>(items));
		days.setCurrentItem(1);
		hour.setAdapter(new NumericWheelAdapter(0, 23));
		hour.setLabel("点");
		mins.setAdapter(new NumericWheelAdapter(0, 59));
		mins.setLabel("分");
		adjustView();
		if (flag) {
			del.setVisibility(View.VISIBLE);
			DbUtils db = DbUtils.create(this);
			try {
				List<User> list = db.findAll(Selector.from(User.class).where("yznum", "=", yznum));
				tx_sj.setText(list.get(listid).getOne());
				Date d = new Date();
				d.setTime(Long.valueOf(list.get(listid).getTwo()));
				tx_time.setText(CjtxActivity.dateToStrLong(d) + Seeion.kong);
				// The wheels start at the stored time, since saving reads them.
				days.setCurrentItem(names.indexOf(new SimpleDateFormat("yyyy-MM-dd").format(d)));
				// The hour and minute adapters start at 0, so a wheel index equals the value it
				// shows.
				hour.setCurrentItem(d.getHours());
				mins.setCurrentItem(d.getMinutes());
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		}
		lyid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("aa", "xianshichul ");
				time_dialog.setVisibility(View.VISIBLE);
			}
		});
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time_dialog.setVisibility(View.GONE);

			}
		});
		// Both dialog buttons share one size. For a 1080 px wide screen: width 1080 * 0.22 + 0.5 =
		// 238.1, giving 238, and side margins 1080 * 0.27 + 0.5 = 292.1, giving 292.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((displayWidth * 0.22f) + 0.5f), (int) ((displayHeight * 0.07f) + 0.5f));
		params.setMargins((int) ((displayWidth * 0.27f) + 0.5f), 0, (int) ((displayWidth * 0.27f) + 0.5f), 0);
		btnok.setLayoutParams(params);
		btnno.setLayoutParams(params);
		// The day wheel gets 35% of the width and the hour and minute wheels 30% each, all 30% of
		// the screen height.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) ((displayWidth * 0.35f) + 0.5f), (int) ((displayHeight * 0.3f) + 0.5f));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) ((displayWidth * 0.3f) + 0.5f), (int) ((displayHeight * 0.3f) + 0.5f));
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.setMargins(0, (int) ((displayHeight * 0.08f) + 0.5f), 0, 0);
		time_dialog.setLayoutParams(params3);
		days.setLayoutParams(params1);
		hour.setLayoutParams(params2);
		mins.setLayoutParams(params2);
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tx_time only shows the choice and tells the save check that a time was picked;
				// saving reads the wheels again instead of this text.
				tx_time.setText(new StringBuilder().append(days.getAdapter().getItem(days.getCurrentItem())).append(" ")
						.append(hour.getAdapter().getItem(hour.getCurrentItem())).append(":").append(mins.getAdapter().getItem(mins.getCurrentItem())).toString());
				time_dialog.setVisibility(View.GONE);

			}
		});
		// This db and the list u are loaded once here and used by both the save and delete
		// listeners; u is not reloaded after a save.
		DbUtils db = DbUtils.create(this);
		try {
			u = db.findAll(Selector.from(User.class).where("yznum", "=", yznum));
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank text or the "未设定" placeholder both count as no time chosen.
				if (tx_time.getText().toString().trim().equals("") || tx_time.getText().toString().trim().equals("未设定"))

				{
					Toast.makeText(TxActivity.this, "请选择提醒时间", Toast.LENGTH_SHORT).show();
				} else if (tx_sj.getText().toString().trim().equals("")) {
					Toast.makeText(TxActivity.this, "请输入事件名称", Toast.LENGTH_SHORT).show();
				} else {
					title = tx_sj.getText().toString().trim();
					time = new StringBuilder().append(days.getAdapter().getItem(days.getCurrentItem())).append("  ")
							.append(hour.getAdapter().getItem(hour.getCurrentItem())).append(":").append(mins.getAdapter().getItem(mins.getCurrentItem())).toString();

					if (title.equals("")) {
						title = "(null)";
					}
					// Year, month and day come from character positions 0–3, 5–6 and 8–9 of the
					// chosen day entry.
					int year = Integer.parseInt(days.getAdapter().getItem(days.getCurrentItem()).substring(0, 4));
					int month = Integer.parseInt(days.getAdapter().getItem(days.getCurrentItem()).substring(5, 7));
					int day = Integer.parseInt(days.getAdapter().getItem(days.getCurrentItem()).substring(8, 10));

					int hourOfDay = Integer.parseInt(hour.getAdapter().getItem(hour.getCurrentItem()));
					int minute = Integer.parseInt(mins.getAdapter().getItem(mins.getCurrentItem()));
					// The deprecated Date constructor counts years from 1900 and months from 0,
					// hence the offsets; the time is in the device's local zone.
					Date date = new Date(year - 1900, month - 1, day, hourOfDay, minute);
					// d2 decides whether the row is active; rows in the past are stored with time
					// false and so drop out of the active queries below.
					Date d2 = new Date();
					Date d = new Date();
					if (flag) {

						try {

							// Edit keeps the row's yznum and identity; only title, time string and
							// active flag change before update.
							user = u.get(listid);
							user.setOne(title);
							if (date.getTime() < d2.getTime()) {
								Log.i("aa", "时间选择不对");
								user.setTime(false);
							} else {
								Log.i("aa", "时间选择对了");
								user.setTime(true);

							}
							user.setTwo(date.getTime() + "");
							db.update(user);
							// Alarms are set again for every active row, not only the edited one.
							// Request code 50 + i ties each alarm to a position in this query, and
							// FLAG_UPDATE_CURRENT with the same code replaces the earlier alarm in
							// that slot.
							List<User> lu = db.findAll(Selector.from(User.class).where("time", "=", true).and("yznum", "=", yznum));
							if (lu.size() == 0) {
								Log.i("aa", "什么也没找到");
							} else {

								for (int i = 0; i < lu.size(); i++) {
									// Rows whose two begins with "已开启" are not scheduled again.
									if (lu.get(i).getTwo().substring(0, 3).equals("已开启")) {
										String aa = lu.get(i).getTwo().substring(3);
									} else {
										String aa = lu.get(i).getTwo();
										// two must parse as a long; only times still ahead of now
										// get an alarm.
										if (Long.valueOf(aa) > d.getTime()) {
											int num = lu.get(i).getYznum();
											cjclock(Long.valueOf(aa), 50 + i, num, lu.get(i).getOne());
										} else {
											Log.i("aa", "时间超过i类");
										}

									}
								}
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else

					{

						try {

							user = new User();
							user.setOne(title);
							if (date.getTime() < d2.getTime()) {
								Log.i("aa", "时间选择不对");
								user.setTime(false);
							} else {
								Log.i("aa", "时间选择对了");
								user.setTime(true);

							}
							user.setTwo(date.getTime() + "");
							user.setYznum(yznum);
							db.save(user);
							List<User> lu = db.findAll(Selector.from(User.class).where("time", "=", true).and("yznum", "=", yznum));
							if (lu.size() == 0) {
								Log.i("aa", "什么也没找到");
							} else {

								for (int i = 0; i < lu.size(); i++) {
									String aa;
									if (lu.get(i).getTwo().substring(0, 3).equals("已开启")) {
										aa = lu.get(i).getTwo().substring(3);
									} else {
										aa = lu.get(i).getTwo();
										if (Long.valueOf(aa) > d.getTime()) {
											int num = lu.get(i).getYznum();
											cjclock(Long.valueOf(aa), 50 + i, num, lu.get(i).getOne());
										} else {
											Log.i("aa", "时间超过i类");
										}
									}
									// For rows with the "已开启" prefix, aa holds the text after it,
									// so the date still parses.
									Log.i("aa", "--------" + new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(aa)));
								}
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					// The screen closes after either branch, even when the database call threw.
					finish();

				}
			}
		});
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by position in u as loaded at creation, then closes the screen whether
				// or not the delete threw. The row's alarm, set with request code 50 + its
				// position among the active rows, is cancelled first.
				user = u.get(listid);
				try {
					List<User> lu = db.findAll(Selector.from(User.class).where("time", "=", true).and("yznum", "=", yznum));
					for (int i = 0; i < lu.size(); i++) {
						// Rows are matched by title and time text, not by id. The cancel intent
						// carries no extras, but PendingIntent matching ignores extras, so request
						// code 50 + i finds the alarm set in that slot.
						if (lu.get(i).getOne().equals(user.getOne()) && lu.get(i).getTwo().equals(user.getTwo())) {
							((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(TxActivity.this, 50 + i, new Intent(TxActivity.this, Alarmreceiver.class), 0));
						}
					}
					db.delete(user);
				} catch (DbException e) {
					e.printStackTrace();
				}
				finish();

			}
		});

	}

	/**
	 * Sets each wheel's text size to 15 dp in pixels before the wheels are shown; on a density of
	 * 3.0 that is 15 * 3 + 0.5 = 45.5, giving 45.
	 */
	private void adjustView() {
		int textSize = dipToPixels(getResources(), 15);
		days.TEXT_SIZE = textSize;
		hour.TEXT_SIZE = textSize;
		mins.TEXT_SIZE = textSize;
	}

	public static int dipToPixels(Resources res, int dip) {
		final float scale = res.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * triggerAtMillis is wall-clock epoch milliseconds, as RTC_WAKEUP requires. id is the
	 * PendingIntent request code; title is that row's own title.
	 */
	private void cjclock(long triggerAtMillis, int id, int num, String title) {
		try {

			// The intent carries the row's yznum as "alnum", a fixed "sli" of 2 and the title for
			// the receiver.
			Intent intent = new Intent(TxActivity.this, Alarmreceiver.class);
			intent.putExtra("alnum", num);
			intent.putExtra("sli", 2);
			intent.putExtra("title", title);
			PendingIntent sender = PendingIntent.getBroadcast(TxActivity.this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
			alarm.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPageEnd so the statistics service can pair start
		// and end.
		StatService.onPageStart(this, "+号提醒页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "+号提醒页面");
	}
}
